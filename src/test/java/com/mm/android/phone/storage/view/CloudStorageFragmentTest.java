package com.mm.android.phone.storage.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.mm.android.phone.main.ContainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud storage page (ContainActivity page 5) asks a user who is not signed in to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageFragmentTest {

    @Test
    public void withoutASignInTheCloudStoragePageOpensTheSignInPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class).putExtra("index_type", 5);
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("index_type", -1));
        assertEquals(3, next.getBundleExtra("index_params").getInt("from"));
    }
}
