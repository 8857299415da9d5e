/*
 * Confirms removal of one cloud channel message row: the positive button closes the dialog, shows
 * the presenter's progress dialog and starts a channel request whose reply goes to
 * DeleteResultHandler.
 */
package alarm.message;

import android.os.Looper;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

class DeleteConfirmListener implements CommonAlertDialog.OnClickListener {
    final MessageListPresenter presenter;
    final UniChannelLatestMessageInfo info;
    final int position;

    DeleteConfirmListener (MessageListPresenter presenter, UniChannelLatestMessageInfo info, int position) {
        this.presenter = presenter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        dialog.dismiss();
        presenter.showLoadingDialog();
        // The handler is bound to the current thread's looper, so the reply is handled on the
        // thread that clicked.
        presenter.messageModel.startChannelQuery(info.getChildType(),
            info.getDeviceId(), info.getChildId(),
            new DeleteResultHandler(this, Looper.myLooper()));
    }
}
