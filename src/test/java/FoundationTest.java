import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {
    @Test
    public void appNameResolves() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Direct", app.getString(com.mm.android.direct.EasyViewerPro.R.string.app_name));
    }
}
