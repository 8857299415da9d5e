/*
 * Shows the outcome of a multi-device deposit message. After the views are bound, a
 * DepositMessagePresenterImpl is created as T and handed the launching Intent, and it reports back
 * through showError, showTip and showDeposits. showDeposits fills two separate lists, one of
 * successful devices and one of failed devices, each with its own adapter on the same item layout.
 * The header above the success list changes depending on whether any failures exist.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes;
import resourceids.StringResources;

import java.util.List;

import adapter.DepositDeviceAdapter;
import app.message.mvp.BasePushPresenter;
import app.message.mvp.DepositView;

import alarm.message.DepositMessagePresenterImpl;

public class DepositMessageDetailActivity<T extends BasePushPresenter>
        extends BaseMvpActivity<T>
        implements DepositView, View.OnClickListener {

    private TextView messageTitle;
    private TextView timeText, successTip;
    private ListView successDeviceList, failedDeviceList;
    /**
     * Both adapters use the same item layout, but each keeps its own data so the two ListViews can
     * show different devices.
     */
    private DepositDeviceAdapter successAdapter, failedAdapter;
    private View failedTipArea;

    @Override
    protected void initView() {
        ImageView backImageView = (ImageView) findViewById(IdRes2.title_left_image);
        backImageView.setBackgroundResource(DrawableRes2.title_btn_back);
        backImageView.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(StringResources.push_detail);
        messageTitle = (TextView) findViewById(IdRes2.msg_title);
        timeText = (TextView) findViewById(IdRes2.deposit_end_time_text);
        successTip = (TextView) findViewById(IdRes2.success_tip);
        failedTipArea = findViewById(IdRes2.failed_tip);
        successDeviceList = (ListView) findViewById(IdRes2.device_list_success);
        failedDeviceList = (ListView) findViewById(IdRes2.device_list_failed);
        timeText = (TextView) findViewById(IdRes2.deposit_end_time_text);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_deposit_detail);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast: mPresenter always holds a DepositMessagePresenterImpl, and
        // this activity is passed for both arguments.
        mPresenter = (T) new DepositMessagePresenterImpl<>(this, this);
    }

    @Override
    protected void initData() {
        // Adapters are attached before dispatchIntentData, so a showDeposits call made during
        // dispatch has somewhere to put data.
        successAdapter = new DepositDeviceAdapter(this, LayoutRes.message_module_deposit_detail_item);
        successDeviceList.setAdapter(successAdapter);
        failedAdapter = new DepositDeviceAdapter(this, LayoutRes.message_module_deposit_detail_item);
        failedDeviceList.setAdapter(failedAdapter);
        ((BasePushPresenter) mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        }
    }

    @Override
    public void showError(String error) {
        messageTitle.setText(error);
    }

    @Override
    public void showTip(String tip) {
        // The tip is written into the deposit end-time text view.
        timeText.setText(tip);
    }

    @Override
    public void showDeposits(List<MultiDepositBean> successList, List<MultiDepositBean> failedList) {
        // Both lists must be non-null, and an empty list counts as no entries. For example, with 2
        // successes and 1 failure, both lists show and the header reads deposit_success. With 2
        // and 0, the failed area is hidden and the header reads common_dev_list.
        if (failedList.size() > 0) {
            failedTipArea.setVisibility(View.VISIBLE);
            failedDeviceList.setVisibility(View.VISIBLE);
            failedAdapter.setData(failedList);
            successTip.setText(StringResources.deposit_success);
        } else {
            failedTipArea.setVisibility(View.GONE);
            failedDeviceList.setVisibility(View.GONE);
            successTip.setText(StringResources.common_dev_list);
        }
        // With no successes, the header and success list are hidden, so the header text chosen
        // above stays invisible; for example, 0 successes and 1 failure shows only the failed
        // section.
        if (successList.size() > 0) {
            successTip.setVisibility(View.VISIBLE);
            successDeviceList.setVisibility(View.VISIBLE);
            successAdapter.setData(successList);
        } else {
            successTip.setVisibility(View.GONE);
            successDeviceList.setVisibility(View.GONE);
        }
    }
}
