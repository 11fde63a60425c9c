package core2.maz.com.core2.browse;

import static core2.maz.com.core2.browse.BrowseHarness.*;

import androidx.fragment.app.Fragment;
import backend.BackendServer;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SectionLayoutsTest {

  private BackendServer backend;

  @Before
  public void setUp() throws Exception {
    backend = startBackend(DATA);
    loadFeed();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void explore() throws Exception {
    long t0 = System.currentTimeMillis();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    System.out.println("EXPLORE setup " + (System.currentTimeMillis() - t0));
    for (int i = 0; i < main.sectionFragment.size(); i++) {
      main.viewPager.setCurrentItem(i);
      idle(2000);
      Fragment host = main.sectionFragment.get(i);
      Fragment screen = host instanceof BaseFragment
          ? host.getChildFragmentManager().findFragmentById(R.id.fragment_container) : host;
      System.out.println("EXPLORE " + i + " " + CachingManager.getSections().get(i).getLayout() + " " + host.getClass().getSimpleName()
          + " -> " + (screen == null ? null : screen.getClass().getSimpleName()) + " "
          + (screen == null || screen.getView() == null ? "noview" : texts(screen.getView())));
    }
    System.out.println("EXPLORE total " + (System.currentTimeMillis() - t0));
  }
}
