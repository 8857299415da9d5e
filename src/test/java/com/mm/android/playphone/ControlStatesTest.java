package com.mm.android.playphone;

import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.views.popwindow.DeletePopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopMessageControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Play keys whose on state the code sets (setSelected) look other than when off. */
@RunWith(RobolectricTestRunner.class)
public class ControlStatesTest {

    /** Fails when the key's drawable looks the same selected and not. */
    private static void showsItsState(View key, boolean background) {
        Drawable drawable = background ? key.getBackground() : ((ImageView) key).getDrawable();
        key.setSelected(false);
        Drawable off = drawable.getCurrent();
        key.setSelected(true);
        assertNotSame(off, drawable.getCurrent());
    }

    @Test
    public void keysShowWhetherTheyAreOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // a key of a bar built in code (landscape live view: record)
        java.lang.reflect.Field record = PlayBottomControlViewHor.class.getDeclaredField("record");
        record.setAccessible(true);
        showsItsState((View) record.get(new PlayBottomControlViewHor(host)), true);
        // the alarm-message video's play and talk keys
        PlayTopMessageControlView message = new PlayTopMessageControlView(host);
        showsItsState(message.findViewById(R.id.menu_start), false);
        showsItsState(message.findViewById(R.id.menu_talk), false);
        // the door station's talk key (portrait)
        showsItsState(new com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView(host).findViewById(R.id.talk_btn), false);
        // the strip a dragged window is closed on
        showsItsState(new DeletePopWindow(host, true, null).getContentView(), true);
    }
}
