/*
 * Turns a deposit notice's intent extras into view calls. dispatchIntentData parses the JSON text
 * once, then hands the title, the end time and the two device arrays to the view. devices converts
 * each array into a list of MultiDepositBean.
 */
package alarm.message;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.message.mvp.BasePushPresenter;
import app.message.mvp.DepositView;

/**
 * Presenter of a device deposit notice (msgType "equipmentEntrusting"). The notice's JSON body
 * ("detailContent") names its title, the end of the deposit ("endTime") and the devices handed
 * over ("successList") and those that could not be ("failedList"), each with deviceSN,
 * deviceName, deviceModel and deviceCatalog.
 */
public class DepositMessagePresenterImpl<T extends DepositView> extends BasePresenter<T> implements BasePushPresenter {

    public DepositMessagePresenterImpl(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        T view = mView.get();
        // Returns after super has already seen the intent, so nothing is shown when the view is
        // gone or there is no intent.
        if (view == null || intent == null) {
            return;
        }
        String content = intent.getStringExtra("detailContent");
        JSONObject body;
        try {
            // A null extra becomes "", which JSONObject rejects. A missing body therefore takes
            // the error path and shows an empty error text.
            body = new JSONObject(content == null ? "" : content);
        } catch (JSONException e) {
            view.showError(content == null ? "" : content);
            return;
        }
        // optString gives "" for an absent key, so a body without a title or end time shows empty
        // text instead of failing.
        view.showError(body.optString("title"));
        view.showTip(body.optString("endTime"));
        view.showDeposits(devices(body.optJSONArray("successList")), devices(body.optJSONArray("failedList")));
    }

    /**
     * A missing array gives an empty list, so the view always receives two non-null lists.
     */
    private static List<MultiDepositBean> devices(JSONArray array) {
        List<MultiDepositBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (item == null) {
                continue;
            }
            MultiDepositBean bean = new MultiDepositBean();
            bean.setDeviceSN(item.optString("deviceSN"));
            bean.setDeviceName(item.optString("deviceName"));
            bean.setDeviceModel(item.optString("deviceModel"));
            bean.setDeviceCatalog(item.optString("deviceCatalog"));
            list.add(bean);
        }
        return list;
    }
}
