/*
 * Shows the detail screen for a permission-request message. initView binds every view,
 * initPresenter stores a PersonalMessagePresenter as T, and initData attaches the device-list
 * adapter before passing the launching Intent to the presenter. The presenter then calls back
 * through the ApplyPermissionView methods, which show or hide the device list, button area, time
 * area, deposit info and detail sections and fill their text. The OK and cancel buttons forward to
 * confirmEdit and startEdit, and onDestroy ends with cancelEdit. initData and all the callbacks
 * use the bound fields, so views must be bound before any of them run.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes;
import resourceids.StringResources;

import java.util.List;

import adapter.ApplyPermissionAdapter;
import app.message.mvp.ApplyPermissionView;
import app.message.mvp.MessageEditPresenter;

import alarm.message.PersonalMessagePresenter;

/**
 * T is only enforced by casts: the stored presenter is always a PersonalMessagePresenter, and
 * every presenter call goes through a MessageEditPresenter cast.
 */
public class ApplyPermissionDetailActivity<T extends MessageEditPresenter>
        extends BaseMvpActivity<T>
        implements View.OnClickListener, ApplyPermissionView {

    private TextView messageTitle;
    private TextView timeText;
    private ListView deviceList;
    private TextView deviceListTip;
    /**
     * Created in initData rather than initView; showApplyList calls setData on it, so that
     * callback must not arrive before initData.
     */
    private ApplyPermissionAdapter adapter;
    /**
     * Its visibility is set directly from the int given to showApplyCount.
     */
    private View buttonArea;
    private LinearLayout timeArea;
    private LinearLayout detailArea;
    private TextView detailTip;
    private TextView snText;
    private TextView modelText;
    private LinearLayout browPeriodArea;
    private TextView browPeriodText;
    private LinearLayout depositInfoArea;
    private TextView depositExpiryText;
    private TextView depositEntrustText;

    @Override
    protected void initView() {
        ImageView backImageView = (ImageView) findViewById(IdRes2.title_left_image);
        backImageView.setBackgroundResource(DrawableRes2.title_btn_back);
        backImageView.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(StringResources.push_detail);
        messageTitle = (TextView) findViewById(IdRes2.msg_title);
        timeText = (TextView) findViewById(IdRes2.time_text);
        findViewById(IdRes2.ok_btn).setOnClickListener(this);
        findViewById(IdRes2.cancel_btn).setOnClickListener(this);
        deviceList = (ListView) findViewById(IdRes2.device_list);
        deviceListTip = (TextView) findViewById(IdRes2.device_list_tip);
        buttonArea = findViewById(IdRes2.btn_area);

        timeArea = (LinearLayout) findViewById(IdRes2.time_area);
        depositInfoArea = (LinearLayout) findViewById(IdRes2.ll_deposit_info);
        depositExpiryText = (TextView) findViewById(IdRes2.tv_deposit_expiry_date);
        depositEntrustText = (TextView) findViewById(IdRes2.tv_deposit_entrust_permission);

        detailArea = (LinearLayout) findViewById(IdRes2.ll_detail);
        detailTip = (TextView) findViewById(IdRes2.tv_detail_tip);
        snText = (TextView) findViewById(IdRes2.tv_sn);
        modelText = (TextView) findViewById(IdRes2.tv_model);
        browPeriodArea = (LinearLayout) findViewById(IdRes2.ll_brow_period);
        browPeriodText = (TextView) findViewById(IdRes2.tv_brow_period);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_moudle_apply_permission_detail);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast, so whatever T is, mPresenter holds a
        // PersonalMessagePresenter; this activity is passed for both constructor arguments.
        mPresenter = (T) new PersonalMessagePresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The adapter is attached before dispatchIntentData, so a showApplyList call made during
        // dispatch finds a non-null adapter.
        adapter = new ApplyPermissionAdapter(this, LayoutRes.message_module_apply_detail_item);
        deviceList.setAdapter(adapter);
        ((MessageEditPresenter) mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    public void showApplyList(boolean isShow, List<ApplyPermissionBean> list) {
        if (isShow) {
            deviceList.setVisibility(View.VISIBLE);
            // The list is handed to the adapter as given; hiding the list leaves the adapter's
            // previous data in place.
            adapter.setData(list);
        } else {
            deviceList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 together with RESULT_OK closes this screen; a cancelled result or
        // any other code leaves it open.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void startApplyActivity(Intent intent, int requestCode) {
        // Lets the presenter start a screen for a result, so that screen's outcome comes back
        // through onActivityResult above.
        goToActivityForResult(intent, requestCode);
    }

    @Override
    public void showApplyCount(int visibility) {
        // The int is used directly as a View visibility value, so callers must pass VISIBLE,
        // INVISIBLE or GONE.
        buttonArea.setVisibility(visibility);
    }

    @Override
    public void showApplyTitle(String title) {
        // The title string is written into the time_text view.
        timeText.setText(title);
    }

    @Override
    public void setApplyEnabled(boolean enable) {
        if (enable) {
            timeArea.setVisibility(View.VISIBLE);
        } else {
            timeArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void showApplyError(String error) {
        // Error text replaces the message title instead of going into a separate error view.
        messageTitle.setText(error);
    }

    @Override
    public void showApplyStatus(boolean isShow, String expiryDate, String entrustDate) {
        // When the section is hidden, the two text views keep whatever text they had before.
        if (isShow) {
            depositInfoArea.setVisibility(View.VISIBLE);
            depositExpiryText.setText(expiryDate);
            depositEntrustText.setText(entrustDate);
        } else {
            depositInfoArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void showApplyResult(String sn, String model, String browPeriod) {
        // The detail area is made visible on every call; only the brow-period row depends on the
        // input.
        detailArea.setVisibility(View.VISIBLE);
        snText.setText(sn);
        modelText.setText(model);
        // A null or empty browPeriod hides the row. Otherwise the value fills the placeholder of
        // the device_brow_days format string; for example, "7" is inserted where that string's
        // format specifier sits.
        if (TextUtils.isEmpty(browPeriod)) {
            browPeriodArea.setVisibility(View.GONE);
        } else {
            browPeriodArea.setVisibility(View.VISIBLE);
            browPeriodText.setText(String.format(getString(StringResources.device_brow_days), browPeriod));
        }
    }

    @Override
    public void clearApplyList() {
        //通知状态发生变化
        new MessageCenterEvent("message_center_person_msg_refresh").notifyEvent();
        // The refresh event goes out before finishing, so listeners of the person-message list can
        // reload once this screen closes.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.ok_btn) {
            ((MessageEditPresenter) mPresenter).confirmEdit();

        } else if (id == IdRes2.cancel_btn) {
            ((MessageEditPresenter) mPresenter).startEdit();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelEdit runs on every destroy where a presenter exists, including after
        // clearApplyList has finished the screen.
        if (mPresenter != null) {
            ((MessageEditPresenter) mPresenter).cancelEdit();
        }
    }

}
