package com.mm.android.playphone.preview.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.camera.PreviewFragmentTest;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Access-control preview, opened as the home tab opens an access device: it plays and opens the door. */
@RunWith(RobolectricTestRunner.class)
public class AccessPreviewFragmentTest {

    static <V extends View> V first(View v, Class<V> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void accessDevicePlaysAndOpensTheDoor() throws Exception {
        PreviewFragmentTest.onWifi();
        Device d = new Device();
        d.setDeviceName("Entrance");
        d.setType(4);
        d.setIp("127.0.0.1");
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("admin123");
        d.setChannelCount(1);
        DeviceManager.instance().insertCloudDevice(d, "Channel ", "Out ");

        // HomeFragment.playDeviceByType / startPlay for type 4
        Bundle bundle = new Bundle();
        bundle.putInt("gIds", d.getId());
        bundle.putSerializable("device", d);
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayProviderImpl().startPlay(bundle, AppDefine.PlayType.access.ordinal(), home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(14, intent.getIntExtra("index_type", -1));

        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        PlayWindow window = PreviewFragmentTest.find(page.getWindow().getDecorView());
        assertNotNull(window);
        for (int i = 0; i < 30 && window.getPlayerStatus(0) != PlayWindow.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));

        PlayBottomControlView bar = first(page.getWindow().getDecorView(), PlayBottomControlView.class);
        ImageView unlock = first(bar, ImageView.class); // the bar's first key: open door
        unlock.performClick();
        String success = page.getString(resources.StringRes.open_access_success);
        for (int i = 0; i < 30 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle(1);
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
    }
}
