package core2.maz.com.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.CountryList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app from its manifest: MyApplication reads its bundled settings and countries, and its resources load. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

  @Test
  public void applicationReadsItsAssetsAndResources() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof MyApplication);
    assertEquals(app.getString(R.string.app_name), MyApplication.configurationObject.getkAppName());
    CountryList countries = null;
    for (int i = 0; i < 100 && countries == null; i++) {
      countries = ApplicationCache.getInstance().getCountryList();
      Thread.sleep(50);
    }
    assertTrue(countries.getCountries().size() > 200);
    assertEquals("AF", countries.getCountries().get(0).getAlpha_2());
  }
}
