package core2.maz.com.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.google.gson.Gson;
import core2.maz.com.core2.data.model.CountryList;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The manifest, an app resource and a bundled asset load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {

  @Test
  public void manifestResourceAndAssetLoad() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals("core2.maz.com.core2", context.getPackageName());
    assertEquals("Combo", context.getString(R.string.app_name));
    CountryList countries = new Gson().fromJson(
        new InputStreamReader(context.getAssets().open("Country-code.json"), "UTF-8"), CountryList.class);
    assertTrue(countries.getCountries().size() > 200);
    assertEquals("AF", countries.getCountries().get(0).getAlpha_2());
  }
}
