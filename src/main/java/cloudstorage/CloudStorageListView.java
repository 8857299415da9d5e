package cloudstorage;

import android.view.KeyEvent;

/**
 * A page of the main screen with its own back handling (record and file lists leave their edit
 * mode first); the activity hands key presses to it.
 */
public interface CloudStorageListView {

    /** Returns true when the page used the key; false lets the activity handle it. */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
