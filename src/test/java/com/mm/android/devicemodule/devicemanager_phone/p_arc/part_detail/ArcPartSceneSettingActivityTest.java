/*
 * Walks the relay from its status page through its settings to the scene list, then adds an
 * arm/disarm link scene. The scene's name and area are set on child pages started for a result,
 * and answer hands their results back. The test saves the scene, checks that the hub keeps exactly
 * one scene with the new name, and reopens the scene list to see it listed. next and answer are
 * the two steps that join the screens.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.SceneListBean;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** Scenes of the hub's relay: made from its settings page and kept by the hub. */
@RunWith(RobolectricTestRunner.class)
public class ArcPartSceneSettingActivityTest {

    /** Starts the screen of the intent that from started last. */
    static <A extends Activity> A next(Activity from, Class<A> screen) {
        // Takes, and so removes, the last started intent, so a second call reads the next start
        // and not this one again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the screen that from started for a result and hands its result back. */
    static void answer(Activity from, Class<? extends Activity> screen, java.util.function.Consumer<Activity> drive) throws Exception {
        // The request is peeked before next takes the started intent, so this same intent can be
        // passed to receiveResult, which pairs the result with it.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity child = next(from, screen);
        // drive works the child screen; it must make the child finish, or the wait below never
        // ends.
        drive.accept(child);
        await(child::isFinishing);
        // Hands the child's result code and intent back to from's onActivityResult as if the child
        // had returned.
        shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void armDisarmSceneOfTheRelayIsKept() throws Exception {
        ArcPartActivity status = Robolectric.buildActivity(ArcPartActivity.class, ArcPartActivityTest.tapAccessory(home(), "Relay")).setup().get();
        TextView temperature = status.findViewById(R.id.arc_tv_temp_value);
        // The edit icon needs the relay's info loaded, and the temperature showing means it has
        // arrived.
        await(() -> temperature.getText().toString().endsWith("\u2103"));
        status.findViewById(R.id.title_right_image).performClick();
        await(() -> shadowOf(status).peekNextStartedActivity() != null);
        ArcPartEditActivity2 edit = next(status, ArcPartEditActivity2.class);
        edit.findViewById(R.id.scene_setting).performClick();
        ArcPartSceneSettingActivity scenes = next(edit, ArcPartSceneSettingActivity.class);
        scenes.findViewById(R.id.scene_setting_add_button).performClick();
        CreateNewSceneActivity kinds = next(scenes, CreateNewSceneActivity.class);
        kinds.findViewById(R.id.defence_disarm_link_scene).performClick();
        ArcPartDefenceDisarmLinkSceneActivity scene = next(kinds, ArcPartDefenceDisarmLinkSceneActivity.class);

        scene.findViewById(R.id.defence_disarm_scene_name_item).performClick();
        answer(scene, SceneNameEditActivity.class, name -> {
            ((EditText) name.findViewById(R.id.scene_name_edit_scene_name_edit)).setText(" ");
            name.findViewById(R.id.title_right_text).performClick();
            // A name of a single space is refused, so the name page stays open until a real name
            // is confirmed.
            assertEquals(false, name.isFinishing());
            ((EditText) name.findViewById(R.id.scene_name_edit_scene_name_edit)).setText("Night");
            name.findViewById(R.id.title_right_text).performClick();
        });
        scene.findViewById(R.id.defence_disarm_link_area_item).performClick();
        // The Consumer's accept cannot throw checked exceptions, so the InterruptedException from
        // await is wrapped in an AssertionError.
        answer(scene, LinkAreaSelectActivity.class, areas -> {
            RecyclerView rows = areas.findViewById(R.id.link_area_recycler_view);
            try {
                // The relay's hub has one area to link, so the list must show exactly one row.
                await(() -> rows.getAdapter().getItemCount() == 1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            areas.findViewById(R.id.title_right_text).performClick();
            areas.findViewById(R.id.link_area_save_button).performClick();
        });
        TextView save = scene.findViewById(R.id.title_right_text);
        // A name and an area alone leave save disabled; picking a trigger is what enables it.
        assertEquals(false, save.isEnabled());
        scene.findViewById(R.id.defence_disarm_trigger_one_first_item).performClick();
        assertEquals(true, save.isEnabled());
        save.performClick();
        await(scene::isFinishing);

        // Read from the hub by the relay's sn; exactly one scene means the save added it once and
        // added nothing else.
        List<SceneListBean> kept = AppContext.getDeviceService().getSceneList(HUB, "admin", "admin123", "ARM7011W2A05", java.util.Arrays.asList(1, 2, 3, 4), 15000);
        assertEquals(1, kept.size());
        assertEquals("Night", kept.get(0).getName());
        // Reuses the intent the first scene list was started with, so the new page loads its rows
        // from the hub.
        ArcPartSceneSettingActivity again = Robolectric.buildActivity(ArcPartSceneSettingActivity.class, scenes.getIntent()).setup().get();
        RecyclerView list = again.findViewById(R.id.scene_setting_scene_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1);
    }
}
