/*
 * Binds a device whose stored password is wrong, opens the access-control home page, and waits for
 * the load-failure toast. It also checks that the door-count text stays hidden, so no count is
 * shown for a failed load.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.sdk.CloudAccountForTests;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web access-control home of a door controller whose stored password is wrong: the load failure the code shows. */
@RunWith(RobolectricTestRunner.class)
public class ASCHomeActivityWrongPasswordTest {

    @Test
    public void aWrongDevicePasswordShowsTheLoadFailure() throws Exception {
        // The account is separate from the other access-control test, so its bindings do not
        // overlap with it.
        CloudAccountForTests.signIn("asc2@example.com", "Asc12345");
        // The extra last argument is the password stored with the binding, and the test name
        // states the device does not accept it.
        DeviceEntity entity = CloudAccountForTests.bind("STANDINNVR0001", "Gate", 20, 4, "wrong-password");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASCHomeActivity.class)
                .putExtra(AppConstant.DEVICE, entity.toDevice());
        ASCHomeActivity activity = Robolectric.buildActivity(ASCHomeActivity.class, intent).setup().get();
        // The failure is reported asynchronously, so the test polls for the toast rather than
        // checking it right after setup.
        app.sdk.ScreensForTests.await(() -> activity.getString(R.string.text_get_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.text_get_failed), ShadowToast.getTextOfLatestToast());
        // On a failed load the door-count view is left GONE.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.door_num_tv).getVisibility());
    }
}
