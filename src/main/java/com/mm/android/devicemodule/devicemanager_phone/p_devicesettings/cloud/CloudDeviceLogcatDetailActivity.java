/*
 * Shows either device logs or app logs for one device in a pull-to-refresh list, choosing the mode
 * from the "type" intent extra. initView calls initTitle, which reads that mode and sets the
 * title; initView then attaches the matching one of the two nested adapters to the RecyclerView.
 * initData then asks a DeviceLogPresenter for data and starts the refresh spinner. The presenter
 * answers through the DeviceLogView callbacks, which stop the spinner and either fill the active
 * adapter or show the empty layout. Because initData reads logType, it relies on initView having
 * run first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceLogPresenter;
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo;
import com.mm.android.mobilecommon.entity.device.DeviceLogInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.widget.recyclerview.widget.DefaultItemDecoration;

import app.contract.ConfigPresenter;
import app.contract.DeviceLogView;
import app.res2.ColorRes;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import sdk.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is only used to fill the generic mPresenter field in initPresenter; every presenter call casts
 * mPresenter back to ConfigPresenter.
 */
public class CloudDeviceLogcatDetailActivity<T extends ConfigPresenter> extends BaseMvpActivity<T> implements View.OnClickListener ,DeviceLogView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AppLogRecyclerAdapter appLogAdapter;
    private DeviceLogRecyclerAdapter deviceLogAdapter;
    private List<String> logTypes = new ArrayList<>();
    private DeviceEntity deviceEntity;
    /**
     * Holds "device" or "app" from the intent; any other value leaves the title text, the attached
     * adapter and the load request unset.
     */
    private String logType;
    private void initTitle() {
        // logType is first set here, so everything later that branches on it depends on initTitle
        // having run.
        logType = getIntent().getStringExtra("type");
        TextView title = (TextView) findViewById(IdRes2.title_center);
        if ("device".equals(logType)) {
            title.setText(StringRes.device_logcat);
        } else if ("app".equals(logType)) {
            title.setText(StringRes.app_logcat);
        }
        ImageView leftImg = (ImageView) findViewById(IdRes2.title_left_image);
        leftImg.setBackgroundResource(DrawableRes2.title_back_btn_s);
        leftImg.setOnClickListener(this);

        ImageView rightImg = (ImageView) findViewById(IdRes2.title_right_image);
        // Resizes the right image to a 26dp square with a 10dp right margin, converted to pixels
        // for the current screen density by editing the existing layout params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightImg.getLayoutParams();
        layoutParams.width= DisplayUtil.dip2px(CloudDeviceLogcatDetailActivity.this,26);
        layoutParams.height=DisplayUtil.dip2px(CloudDeviceLogcatDetailActivity.this,26);
        layoutParams.rightMargin=DisplayUtil.dip2px(CloudDeviceLogcatDetailActivity.this,10);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setBackgroundResource(DrawableRes2.common_body_editor_n);
        rightImg.setOnClickListener(this);
    }
    @Override
    public void showAppLogs(List<DeviceAppLogInfo> logs) {
        // Every result callback ends the spinner, whether it was started by initData or by a pull.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null or empty list shows the empty layout instead of handing rows to the adapter.
        if(logs != null && logs.size() !=0){
            findViewById(IdRes2.emptyRL).setVisibility(View.GONE);
            appLogAdapter.setData(logs);
        }else {
            findViewById(IdRes2.emptyRL).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The device's serial number from this extra is the key for every presenter request on
        // this screen.
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        // Device mode calls saveSetting with 250 and app mode calls removeConfig; the refresh
        // listener repeats the same branch, so a pull reloads the same kind of list.
        if ("device".equals(logType)) {
            ((ConfigPresenter) mPresenter).saveSetting(250,deviceEntity.getSN());
        } else if("app".equals(logType)){
          ((ConfigPresenter) mPresenter).removeConfig(deviceEntity.getSN());
        }


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if ("device".equals(logType)) {
                    ((ConfigPresenter) mPresenter).saveSetting(250,deviceEntity.getSN());
                } else if("app".equals(logType)){
                    ((ConfigPresenter) mPresenter).removeConfig(deviceEntity.getSN());
                }
            }
        });
        // Turns the spinner on by hand for the first load, because setRefreshing(true) does not
        // invoke the refresh listener.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_logcat);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this activity as its view and again as its context.
        mPresenter = (T)(new DeviceLogPresenter(this,CloudDeviceLogcatDetailActivity.this));
    }

    @Override
    protected void initView() {
        // Must come first so logType is set before the adapter choice below.
        initTitle();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(IdRes2.swipe_refresh_layout);
        recyclerView = (RecyclerView)findViewById(IdRes2.recyclerView_log);
        appLogAdapter = new AppLogRecyclerAdapter(this);
        deviceLogAdapter = new DeviceLogRecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(ColorRes.divider_color), DisplayUtil.getScreenWidth(this), 1));
        // Both adapters are built, but only the one matching logType is attached; the other never
        // receives rows on screen.
        if ("device".equals(logType)) {
            recyclerView.setAdapter(deviceLogAdapter);
        } else if("app".equals(logType)){
            recyclerView.setAdapter(appLogAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_image) {
// The dialog is in edit mode; its onEditClick calls applyConfig with the account email, 400 and
// the device serial.
CommonEnterPasswordDialog dialog = new CommonEnterPasswordDialog.Builder(this).setMessage(getResources().getString(StringRes.common_alert_hint))
        .setPositiveButton(StringRes.mobile_common_confirm,new CommonEnterPasswordDialog.OnClickListener() {
            @Override
            public void onClick(CommonEnterPasswordDialog dialog, int which) {

            }

            @Override
            public void onEditClick(String editText) {
                ((ConfigPresenter) mPresenter).applyConfig(AppContext.getUserProvider().getUserInfo().getEmail(), 400,deviceEntity.getSN());
            }

        }).setNegativeButton(StringRes.mobile_common_cancel).setIsEditMode(true).create();
    dialog.setReportLog(getResources().getString(StringRes.report_log_tip));
    dialog.show();
        }
    }
    /**
     * Only stops the spinner; the list and the empty layout keep whatever state they had.
     */
    @Override
    public void showNoLogs() {
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showDeviceLogs(List<DeviceLogInfo> logs) {
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        if(logs != null && logs.size() !=0){
            findViewById(IdRes2.emptyRL).setVisibility(View.GONE);
            deviceLogAdapter.setData(logs);
        }else {
            findViewById(IdRes2.emptyRL).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps its own list of rows, so later changes to a list passed to setData do not reach the
     * adapter.
     */
    public static class DeviceLogRecyclerAdapter extends RecyclerView.Adapter<DeviceLogRecyclerAdapter.ViewHolder>{
        private LayoutInflater inflater;
        private List<DeviceLogInfo> logs = new ArrayList<>();
        public DeviceLogRecyclerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows are recycled, so all four fields are cleared first; each is then filled only
            // when its value is non-empty, so null or empty values show blank instead of a
            // previous row's text.
            holder.timeView.setText("");
            holder.descriptionView.setText("");
            holder.nameView.setText("");
            holder.typeView.setText("");
            if (!TextUtils.isEmpty(logs.get(position).getTime())) {
                holder.timeView.setText(logs.get(position).getTime());
            }
            if (!TextUtils.isEmpty(logs.get(position).getUser())) {
                holder.nameView.setText(logs.get(position).getUser());
            }
            if (!TextUtils.isEmpty(logs.get(position).getType())) {
                holder.typeView.setText(logs.get(position).getType());
            }
            // The description lives in the nested Detail, which may be null; either case leaves
            // the field blank.
            DeviceLogInfo.Detail detail = logs.get(position).getDetail();
            if (detail != null && !TextUtils.isEmpty(detail.getDesc())) {
                holder.descriptionView.setText(detail.getDesc());
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both adapters inflate the same row layout and find the same view ids in it.
            View view = inflater.inflate(LayoutRes.layout_arc_log, parent,false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }

        /**
         * Replaces all rows and redraws the whole list; an empty list clears it, and a null list
         * makes addAll throw.
         */
        public void setData (List<DeviceLogInfo> data) {
            logs.clear();
            logs.addAll(data);
            notifyDataSetChanged();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView timeView;
            private final TextView nameView;
            private final TextView typeView;
            private final TextView descriptionView;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(IdRes2.timeTv);
                nameView = (TextView) itemView.findViewById(IdRes2.nameValueTv);
                typeView = (TextView) itemView.findViewById(IdRes2.typeValueTv);
                descriptionView = (TextView) itemView.findViewById(IdRes2.descriptioneValueTv);
            }
        }

    }
/**
 * Same structure as the device adapter but for DeviceAppLogInfo rows, whose time is a creation
 * timestamp rather than ready-made text.
 */
public static class AppLogRecyclerAdapter extends RecyclerView.Adapter<AppLogRecyclerAdapter.ViewHolder>{

    private LayoutInflater inflater;
    private List<DeviceAppLogInfo> logs = new ArrayList<>();
    public AppLogRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameView.setText("");
        holder.typeView.setText("");
        holder.timeView.setText("");
        // The description row is hidden for every app log row.
        holder.descriptionLayout.setVisibility(View.GONE);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getCreateTime is parsed as milliseconds since the epoch and shown in the default time
        // zone, e.g. "60000" is one minute after the epoch; a null or non-numeric value makes
        // Long.parseLong throw.
        String paramTime = simpleDateFormat.format(new Date(Long.parseLong(logs.get(position).getCreateTime())));
        holder.timeView.setText(paramTime);
        // Unlike the device adapter these values are set without an empty check; a null shows as
        // blank text.
        holder.nameView.setText(logs.get(position).getOperateUserName());
        holder.typeView.setText(logs.get(position).getOperateType());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.layout_arc_log, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    public void setData (List<DeviceAppLogInfo> data) {
        logs.clear();
        logs.addAll(data);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView nameView;
        private final TextView typeView;
        private final TextView descriptionView;
        private final View descriptionLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(IdRes2.timeTv);
            nameView = (TextView) itemView.findViewById(IdRes2.nameValueTv);
            typeView = (TextView) itemView.findViewById(IdRes2.typeValueTv);
            descriptionView = (TextView) itemView.findViewById(IdRes2.descriptioneValueTv);
            descriptionLayout = itemView.findViewById(IdRes2.descriptionRL);
        }
    }

}

}
