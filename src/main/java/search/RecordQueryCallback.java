package search;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import java.util.List;

/**
 * Receives a paged record query (RecordProvider.query*Records). Each page arrives as what 1 with
 * the list: it goes to onUpdate, then a full page asks for the next one through requestNext (the
 * caller sends the next query from there) and a short page ends the query with onFinish(0).
 * An error arrives as what 2 and ends the query with onFinish(error code).
 */
public abstract class RecordQueryCallback<T> extends LCBusinessHandler {

    /** Records per page; a page this long means more may follow. */
    public abstract int getPageSize();

    public abstract void onFinish(int errorCode);

    /** Sends the query for the page after the given one (null: from the start again). */
    public abstract void requestNext(List<T> list);

    public abstract void onUpdate(List<T> list);

    @SuppressWarnings("unchecked")
    @Override
    protected void handleBusiness(Message msg) {
        if (msg.what == 1) {
            List<T> list = (List<T>) msg.obj;
            if (list != null && !list.isEmpty()) {
                onUpdate(list);
            }
            if (list != null && list.size() >= getPageSize()) {
                requestNext(list);
            } else {
                onFinish(0);
            }
        } else {
            onFinish(msg.arg1);
        }
    }
}
