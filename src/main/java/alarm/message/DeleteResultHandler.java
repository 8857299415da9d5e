/*
 * Handles the reply to the channel request started by DeleteConfirmListener, reading the row, its
 * position and the presenter back from that listener. A reply with what 1 drops the row from the
 * adapter data, hands it to messageModel.addMessage and the badge manager, posts an unread change
 * and reselects; any other reply shows a failure toast.
 */
package alarm.message;

import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import app.message.badge.MessageBadgeManager;
import app.message.mvp.PushCenterView;
import resourceids.StringResources;

class DeleteResultHandler extends LCBusinessHandler {
    final DeleteConfirmListener listener;

    DeleteResultHandler(DeleteConfirmListener listener, Looper looper) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleBusiness(Message msg) {
        // When the view is no longer active nothing runs, not even hiding the progress dialog.
        if (!((PushCenterView) listener.presenter.getView()).isViewActive()) {
            return;
        }
        listener.presenter.hideProgressDialog();
        if (msg.what == 1) {
            listener.presenter.adapter.getData().remove(listener.info);
            listener.presenter.messageModel.addMessage(listener.info);
            listener.presenter.postUnreadChange();
            listener.presenter.selectAfterDelete(listener.presenter.adapter.getData(),
                listener.position, ((PushCenterView) listener.presenter.getView()).getSelectedTab());
            MessageBadgeManager.getInstance().onChannelDeleted(listener.info);
        } else {
            ((PushCenterView) listener.presenter.getView())
                .showToastInfo(StringResources.message_message_deletefailed, Toast.LENGTH_SHORT);
        }
    }
}
