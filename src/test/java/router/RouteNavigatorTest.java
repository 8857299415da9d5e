package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A route path starts the class its table names, with the extras the caller gave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteNavigatorTest {
    @Test
    public void pathStartsItsActivityWithExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNavigator.getInstance().build("/UserModule/activity/UserVerificationActivity")
                .withInt("type", 1).withString("account", "a@b.c").navigation(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.mm.android.usermodule.register.UserVerificationActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals("a@b.c", started.getStringExtra("account"));
    }

    @Test
    public void pathsKeepTheirSpacesAndUnknownPathsStartNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("com.mm.android.direct.gdmssphone.FaqActvivity", RouteNavigator.getClassName("/MainModule/activity/ FagActivity"));
        assertNull(RouteNavigator.getClassName("/MainModule/activity/FagActivity"));
        assertNull(RouteNavigator.getInstance().build("/NoModule/activity/Nothing").navigation(from));
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
