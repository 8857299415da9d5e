package contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * What DialogActivity asks of its presenter (app.presenter.DialogPresenter): name checks and
 * saves for the channel (type 2), e-map (3) and group (5 add, 6 rename) dialogs, and the delayed
 * close of the dialog.
 */
public interface DialogContract extends IBasePresenter {

    /** Closes the dialog with RESULT_OK. */
    void confirm();

    /** Closes the dialog with RESULT_CANCELED. */
    void cancel();

    /** Closes the dialog with RESULT_OK and the given data. */
    void deliverResult(Intent intent);

    /** The text without the characters a name may not hold. */
    String filterIllegalChars(String text);

    boolean isNameValid(String name);

    boolean isEmapNameAvailable(String name);

    boolean isGroupNameAvailable(String name);

    boolean isChannelNameAvailable(int deviceId, String name);

    /** Renames alarm-out channel channelId (its number) of the local device. */
    void saveName(String name, int deviceId, int channelId);

    /** Adds a favourite group of that name holding the channel (when channelId is not -1). */
    void addGroup(String name, int channelId, int devType);

    void renameGroup(String oldName, String newName);
}
