/*
 * Shows the settings screen for one cloud device handed over in the launching Intent: serial
 * number, name, password, time zone, PIR area and linked channels. onCreate inflates the layout,
 * then initData reads the extras. initView wires each row's listener and enables, dims or hides
 * rows from the device's fields. onCreate then creates the defence checker and fills the channel
 * list from the local channel store. Name edits return through onActivityResult and are written
 * into the same deviceEntity object and the visible text views.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.CopyExtKt;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.List;

import app.devices.adapter.ChannelEntityAdapter;
import sdk.AppContext;
import callback.ChannelQueryArgs;
import app.device.status.DefenceStatusChecker;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

/**
 * 类描述： 编辑云设备的界面
 */
public class CloudDeviceEditActivity extends BaseActivity {
    /**
     * Request code for the name-editing screen; onActivityResult checks it to pick up the new
     * name.
     */
    private static final int REQUESTCODE_NAME = 111;

    private RelativeLayout nameTextLayout;
    private RelativeLayout modifyPwdLayout;

    private TextView snText;
    private TextView nameText;
    private TextView saveText;
    private ImageView titleLeftImage;
    private ImageView copyImage;
    private TextView titleCenterText;

    private TextView linkChannelTitle;
    private ListView linkChannelList;

    /**
     * May be null when the extra is missing; the text, visibility and PIR-extra code checks for
     * null before reading it.
     */
    private DeviceEntity deviceEntity;
    private Device localDevice;
    /**
     * Compared against the names of the AppConstant.Defence constants; a value matching none of
     * them makes the password row do nothing on click.
     */
    private String defenceState;
    private View startView;
    private View pirAreaView;
    /**
     * Created in onCreate after initView, so it is set before the password listener can run on a
     * user click.
     */
    private DefenceStatusChecker defenceStatusChecker;

    /**
     * Must run before initView, because the listeners and the visibility rules there read these
     * fields.
     */
    private void initData() {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
        localDevice = (Device) getIntent().getSerializableExtra("device_arc");
        defenceState = getIntent().getStringExtra("defence");
    }

    private void initView() {
        titleLeftImage = (ImageView) findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        titleCenterText = (TextView) findViewById(IdRes2.title_center);
        titleCenterText.setText(StringRes.device_function_edit);

        saveText = (TextView) findViewById(IdRes2.title_right_text);
        saveText.setText(getResources().getString(StringRes.common_save));
        saveText.setVisibility(View.VISIBLE);
        // Save only closes the screen; name and password changes are made on their own screens.
        saveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        copyImage = (ImageView) findViewById(IdRes2.copy_iv);
        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the serial number as displayed, which is an empty string when
                // deviceEntity is null, so nothing is copied then.
                String str = snText.getText().toString().trim();
                if (StringUtils.notNullNorEmpty(str)) {
                    CopyExtKt.copyStr(CloudDeviceEditActivity.this, str);
                    showToast(StringRes.copy_success);
                }
            }
        });


        snText = (TextView) findViewById(IdRes2.sn_text);
        nameText = (TextView) findViewById(IdRes2.name_text);
        findViewById(IdRes2.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("deviceEntity", deviceEntity);
                intent.putExtra("type", 1);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceTimeZoneActivity.class);
                goToActivity(intent);
            }
        });
        modifyPwdLayout = (RelativeLayout) findViewById(IdRes2.modify_pwd);
        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three-way branch on the passed-in state. Armed shows a toast asking to disarm
                // first, disarmed opens the password screen, and unknown asks the checker for the
                // current state.
                if (AppConstant.Defence.defence.name().equals(defenceState)) {
                    //布防修改密码toast提示
                    showToast(StringRes.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                } else if (AppConstant.Defence.unDefence.name().equals(defenceState)) {
                    Intent intent = new Intent();
                    intent.putExtra("device", deviceEntity);
                    intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
                    goToActivity(intent);
                } else if (AppConstant.Defence.unKnown.name().equals(defenceState)) {
                    //请求布防状态
                    defenceStatusChecker.queryDefenceStatus(localDevice, null, new ChannelQueryArgs() {
                        @Override
                        public void onDefenceState(AppConstant.Defence defence) {
                            // The live answer follows the same rules as the stored string, with an
                            // error toast added when the state is still unknown.
                            if (AppConstant.Defence.defence.equals(defence)) {
                                //布防修改密码toast提示
                                showToast(StringRes.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                            } else if (AppConstant.Defence.unDefence.equals(defence)) {
                                //跳转到修改密码界面
                                Intent intent = new Intent();
                                intent.putExtra("device", deviceEntity);
                                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
                                goToActivity(intent);
                            } else if (AppConstant.Defence.unKnown.equals(defence)) {
                                //未知错误
                                showToast(StringRes.common_msg_unknow_error, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });

        // Fills the texts that the copy listener above reads later; a missing entity leaves both
        // empty.
        snText.setText(deviceEntity == null ? "" : deviceEntity.getSN());
        nameText.setText(deviceEntity == null ? "" : deviceEntity.getDeviceName());
        //设置名称按钮
        nameTextLayout = (RelativeLayout) findViewById(IdRes2.name_text_layout);
        nameTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("device", deviceEntity);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceNameActivity.class);
                // Started for a result so the new name can come back through onActivityResult with
                // REQUESTCODE_NAME.
                goToActivityForResult(intent, REQUESTCODE_NAME);
            }
        });

        startView = findViewById(IdRes2.start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pirAreaView = findViewById(IdRes2.pir_area);
        pirAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The PIR screen receives only the serial number, or an empty string when there is
                // no entity.
                intent.putExtra("sn", deviceEntity == null ? "" : deviceEntity.getSN());
                intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
                goToActivity(intent);
            }
        });

        // Platform 0 hides both the time zone and PIR rows. Platform 2 hides only the PIR row
        // unless the device type is 5. For example, platform 2 with type 5 keeps both rows, and
        // any other platform keeps both.
        if (deviceEntity != null && deviceEntity.getDevPlatform() == 0) {
            findViewById(IdRes2.cloud_device_timearea_setting).setVisibility(View.GONE);
            pirAreaView.setVisibility(View.GONE);
        } else if (deviceEntity != null && deviceEntity.getDevPlatform() == 2 && deviceEntity.getDeviceType() != 5) {
            pirAreaView.setVisibility(View.GONE);
        }
        // The online flag is a string; only a case-insensitive "false" disables and dims the name,
        // password and save controls to half opacity.
        if (deviceEntity != null && "false".equalsIgnoreCase(deviceEntity.getIsOnline())) {
            nameTextLayout.setEnabled(false);
            nameTextLayout.setAlpha(0.5f);
            modifyPwdLayout.setEnabled(false);
            modifyPwdLayout.setAlpha(0.5f);
            saveText.setEnabled(false);
            saveText.setAlpha(0.5f);
        }

        // A shared device locks the name and password rows but leaves save as the online check set
        // it.
        if (deviceEntity != null && deviceEntity.getIsShared() == 1) {
            nameTextLayout.setEnabled(false);
            nameTextLayout.setAlpha(0.5f);
            modifyPwdLayout.setEnabled(false);
            modifyPwdLayout.setAlpha(0.5f);
        }

        // Runs last, so shareEnable 0 re-enables the name and password rows even after the offline
        // or shared checks disabled them. For example, an offline device with shareEnable 0 ends
        // with both rows active while save stays disabled.
        if(deviceEntity != null && deviceEntity.getShareEnable()==0){
        	nameTextLayout.setEnabled(true);
            nameTextLayout.setAlpha(1f);
            modifyPwdLayout.setEnabled(true);
            modifyPwdLayout.setAlpha(1f);
        }

        linkChannelTitle = (TextView) findViewById(IdRes2.link_channel_title);
        linkChannelList = (ListView) findViewById(IdRes2.link_channel_list);
    }

    /**
     * Needs the views found in initView. Only a device with more than one channel shows the list,
     * so a count of 0 or 1 hides both title and list. Channels are read from ChannelDao for this
     * serial number, in a store opened with the current account's user name.
     */
    private void loadChannelList() {
        if (deviceEntity != null && deviceEntity.getChannelCount() > 1) {
            linkChannelTitle.setVisibility(View.VISIBLE);
            linkChannelList.setVisibility(View.VISIBLE);
            ChannelDao dao = ChannelDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
            List<ChannelEntity> linkList = dao.getChannelListBySN(deviceEntity.getSN());

            DHBaseAdapter<ChannelEntity>  adapter = new ChannelEntityAdapter(this, LayoutRes.link_channel_cloud_item);
            adapter.setData(linkList);
            linkChannelList.setAdapter(adapter);
        } else {
            linkChannelTitle.setVisibility(View.GONE);
            linkChannelList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the name screen is handled; other request codes or
        // cancellations leave the name unchanged.
        if (requestCode == REQUESTCODE_NAME && resultCode == RESULT_OK) {
            String deviceName = data.getStringExtra("deviceName");
            // Updating the shared entity means screens opened from here afterwards receive the new
            // name.
            deviceEntity.setDeviceName(deviceName);
            nameText.setText(deviceName);
            // The title also switches from the fixed edit label to the device name.
            titleCenterText.setText(deviceName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_cloud_device_edit);
        initData();
        initView();
        defenceStatusChecker = new DefenceStatusChecker();
        // Runs after initView, since it uses the channel title and list views found there.
        loadChannelList();
    }
}
