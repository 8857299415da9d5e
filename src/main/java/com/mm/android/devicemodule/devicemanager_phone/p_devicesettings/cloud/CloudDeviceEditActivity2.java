/*
 * Runs the edit screen for one cloud device. It reads a device entity, a second device record and
 * a defence-state string from the launching intent. From that record it picks a channel-loading
 * strategy, then wires the name, password, time-zone, PIR and linked-channel rows. For device type
 * 3, each resume loads linked channels on an IO thread, shows the enabled ones in a swipe list and
 * announces their count. Swipe actions on a row either open an edit screen or delete the channel
 * remotely and reload. initData must run before initView, because the view setup hides the channel
 * section when no strategy was chosen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import callback.ChannelQueryArgs;
import app.device.status.DefenceStatusChecker;
import app.res2.ColorRes;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceManagerLinedChannelAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceNvrIpEditActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.LinkedChanelBeans;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.CopyExtKt;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CloudDeviceEditActivity2 extends BaseActivity {

    private RelativeLayout modifyPwdLayout;
    /**
     * Entity from the "device" extra; it may be null, and every view setup below checks for that
     * before reading it.
     */
    private DeviceEntity deviceEntity;
    private ImageView titleLeftImage;
    private TextView titleCenter, snText, nameText;
    private TextView titleRight;
    private ImageView copyIcon;
    private RelativeLayout nameTextLayout;
    /**
     * Record from the "device_arc" extra; its cloud device decides the channel strategy and
     * supplies the credentials and SN for deleting a channel.
     */
    private Device arcDevice;
    /**
     * Defence state compared by enum name ("defence", "unDefence", "unKnown") when the password
     * row is clicked; any other value, null included, makes that click do nothing.
     */
    private String defence;
    private DefenceStatusChecker presenter;
    private View startView;

    private TextView addChannel;

    private SwipeRecyclerView linkChannelList; //关联通道列表
    private TextView linkChannelNum; // 关联通道个数, 格式为:(已关联 / 可关联)
    private TextView linkChannelTitle; //关联通道提示文字

    private DeviceManagerLinedChannelAdapter channelAdapter;
    private ArrayList<LinkedChanelBeans> unLinkedChannels;
    /**
     * Stays null unless the cloud device type is 3; a null value hides the whole linked-channel
     * section in initView.
     */
    private ChannelLoader deviceStrategy;
    private View pirArea;
    /**
     * Enabled-channel count from the last non-empty load, returned to the caller on back; it stays
     * 0 if no load has filled it.
     */
    private int enabledChannelCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_cloud_device_edit2);
        initData();
        initView();
        // Created after initView but only used inside the password-row click handler, so it exists
        // before any click can happen.
        presenter = new DefenceStatusChecker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same type-3 test as in initData, so deviceStrategy is set whenever this loads; reloading
        // on every resume picks up changes made in the channel list or edit screens.
        if (arcDevice != null && arcDevice.getCloudDevice() != null && arcDevice.getCloudDevice().getDeviceType() == 3)
            loadLinkedChannels();
    }

    private void initData() {
        Intent intent = getIntent();
        deviceEntity = (DeviceEntity) intent.getSerializableExtra("device");
        arcDevice = (Device) intent.getSerializableExtra("device_arc");
        defence = intent.getStringExtra("defence");

        // Picks the strategy only for device type 3. An XVR model, matched case-insensitively (for
        // example "nvr-xvr" becomes "NVR-XVR"), always gets LocalChannelBuilder, whatever its
        // share state.
        if (arcDevice != null && arcDevice.getCloudDevice() != null && arcDevice.getCloudDevice().getDeviceType() == 3) {
            if (!TextUtils.isEmpty(arcDevice.getCloudDevice().getDeviceModel()) && arcDevice.getCloudDevice().getDeviceModel().toUpperCase().contains("XVR")) {
                deviceStrategy = new LocalChannelBuilder();
                return;
            }

            // Otherwise the choice follows isShared and the "DHPenetrate" ability: 0 with it gives
            // CloudChannelLoader, 0 without it gives LocalChannelLoader, 1 with it gives
            // CloudOnlyChannelLoader, and every other combination falls back to
            // LocalChannelBuilder.
            if (arcDevice.getCloudDevice().getIsShared() == 0 && arcDevice.getCloudDevice().hasAbility("DHPenetrate")) {
                deviceStrategy = new CloudChannelLoader();
            } else if (arcDevice.getCloudDevice().getIsShared() == 0 && !arcDevice.getCloudDevice().hasAbility("DHPenetrate")) {
                deviceStrategy = new LocalChannelLoader();
            } else if (arcDevice.getCloudDevice().getIsShared() == 1 && arcDevice.getCloudDevice().hasAbility("DHPenetrate")) {
                deviceStrategy = new CloudOnlyChannelLoader();
            } else {
                deviceStrategy = new LocalChannelBuilder();
            }
        }
    }

    private void initView() {

        titleLeftImage = findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back reports the current enabled-channel count under result code 403, so
                        // the caller can refresh its count without reloading.
                        Intent intent = new Intent();
                        intent.putExtra("linkChannelNum", enabledChannelCount);
                        setResult(403, intent);
                        finish();
                    }
                }
        );
        titleCenter = findViewById(IdRes2.title_center);
        titleCenter.setText(StringRes.device_function_edit);

        linkChannelNum = findViewById(IdRes2.link_channel_num);

        titleRight = findViewById(IdRes2.title_right_text);
        titleRight.setText(getResources().getString(StringRes.common_save));
        // The save button starts hidden; its click only closes the screen.
        titleRight.setVisibility(View.GONE);
        titleRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        copyIcon = findViewById(IdRes2.copy_iv);
        // snText is looked up further below, but this listener reads it only on click, after
        // initView has finished; an empty SN copies nothing.
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sn = snText.getText().toString().trim();
                if (StringUtils.notNullNorEmpty(sn)) {
                    CopyExtKt.copyStr(CloudDeviceEditActivity2.this, sn);
                    showToast(StringRes.copy_success);
                }
            }
        });

        snText = findViewById(IdRes2.sn_text);
        nameText = findViewById(IdRes2.name_text);
        findViewById(IdRes2.cloud_device_timearea_setting).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("deviceEntity", deviceEntity);
                        intent.putExtra("type", 1);
                        intent.setClass(CloudDeviceEditActivity2.this, CloudDeviceTimeZoneActivity.class);
                        goToActivity(intent);
                    }
                });
        modifyPwdLayout = findViewById(IdRes2.modify_pwd);
        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Password change is blocked while armed. "unDefence" opens the change screen
                // directly, and "unKnown" asks the device again before deciding.
                if (AppConstant.Defence.defence.name().equals(defence)) {
                    showToast(StringRes.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                    return;
                }
                //如果设防状态为“未知”，再调用一次接口，查询设防状态
                else if (AppConstant.Defence.unDefence.name().equals(defence)) {
                    Intent intent = new Intent();
                    intent.putExtra("device", deviceEntity);
                    intent.setClass(CloudDeviceEditActivity2.this, CloudDeviceModifyPwdActivity.class);
                    goToActivity(intent);
                } else if (AppConstant.Defence.unKnown.name().equals(defence)) {
                    // The callback repeats the same three-way decision using the freshly queried
                    // state, and falls back to a generic error toast if the state is still
                    // unknown.
                    presenter.queryDefenceStatus(arcDevice, null, new ChannelQueryArgs() {
                        @Override
                        public void onDefenceState(AppConstant.Defence defence) {
                            if (AppConstant.Defence.defence.equals(defence)) {
                                showToast(StringRes.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                            } else if (AppConstant.Defence.unDefence.equals(defence)) {
                                Intent intent = new Intent();
                                intent.putExtra("device", deviceEntity);
                                intent.setClass(CloudDeviceEditActivity2.this, CloudDeviceModifyPwdActivity.class);
                                goToActivity(intent);
                            } else if (AppConstant.Defence.unKnown.equals(defence)) {
                                showToast(StringRes.common_msg_unknow_error, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }

            }
        });
        // Device type 19 never shows the password row.
        if (deviceEntity != null && deviceEntity.getDeviceType() == 19) {
            modifyPwdLayout.setVisibility(View.GONE);
        }

        snText.setText(deviceEntity == null ? "" : deviceEntity.getSN());
        nameText.setText(deviceEntity == null ? "" : deviceEntity.getDeviceName());

        nameTextLayout = (RelativeLayout) findViewById(IdRes2.name_text_layout);
        nameTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("device", deviceEntity);
                intent.setClass(CloudDeviceEditActivity2.this, CloudDeviceNameActivity.class);
                // Request code 111 is matched in onActivityResult, which writes the new name back
                // into the entity and the label.
                goToActivityForResult(intent, 111);
            }
        });
        startView = findViewById(IdRes2.start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pirArea = findViewById(IdRes2.pir_area);
        pirArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("sn", deviceEntity == null ? "" : deviceEntity.getSN());
                intent.setClass(CloudDeviceEditActivity2.this, VTOMotionActivity.class);
                goToActivity(intent);
            }
        });

        // Platform 0 hides both time zone and PIR. Platform 2 hides only PIR, except for device
        // type 5. Any other platform shows both.
        if (deviceEntity != null && deviceEntity.getDevPlatform() == 0) {
            findViewById(IdRes2.cloud_device_timearea_setting).setVisibility(View.GONE);
            pirArea.setVisibility(View.GONE);
        } else if (deviceEntity != null && deviceEntity.getDevPlatform() == 2 && deviceEntity.getDeviceType() != 5) {
            pirArea.setVisibility(View.GONE);
        }

        linkChannelTitle = findViewById(IdRes2.link_channel_title);
        linkChannelList = findViewById(IdRes2.link_channel_list);
        channelAdapter = new DeviceManagerLinedChannelAdapter(linkChannelList, LayoutRes.device_manager_link_channel);
        linkChannelList.setLayoutManager(new LinearLayoutManager(this));

        addChannel = findViewById(IdRes2.add_channel);
        addChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a load has created unLinkedChannels; the "data" extra is
                // added only when at least one enabled channel is listed.
                if (unLinkedChannels != null) {
                    Intent intent = new Intent(CloudDeviceEditActivity2.this, DeviceManagerListActivity.class);
                    intent.putExtra("device", deviceEntity);
                    ArrayList<LinkedChanelBeans> linkedChannels = (ArrayList<LinkedChanelBeans>) channelAdapter.getData();
                    if (linkedChannels != null && linkedChannels.size() > 0)
                        intent.putExtra("data", linkedChannels);

                    intent.putExtra("unLinked", unLinkedChannels);
                    startActivity(intent);
                }
            }
        });

        // Without a strategy the title, count, add button and list are all hidden; otherwise the
        // strategy configures the add button and attaches the swipe menu and its handler to the
        // list.
        if (deviceStrategy == null) {
            linkChannelTitle.setVisibility(View.GONE);
            linkChannelNum.setVisibility(View.GONE);
            addChannel.setVisibility(View.GONE);
            linkChannelList.setVisibility(View.GONE);
        } else {
            deviceStrategy.initAddChannelView(addChannel);
            deviceStrategy.initChannelList(linkChannelList, channelAdapter, menuCreator, menuClickListener);
        }

        if (deviceEntity != null) {
            // Only the exact string "false", in any case, counts as offline; null or other values
            // leave the rows enabled.
            boolean disEnable = "false".equalsIgnoreCase(deviceEntity.getIsOnline());
            if (disEnable) {
                nameTextLayout.setEnabled(false);
                nameTextLayout.setAlpha(0.5f);
                modifyPwdLayout.setEnabled(false);
                modifyPwdLayout.setAlpha(0.5f);
                titleRight.setEnabled(false);
                titleRight.setAlpha(0.5f);
            }
        }

        // Shared devices get the name and password rows dimmed and disabled.
        if (deviceEntity != null && deviceEntity.getIsShared() == 1) {
            nameTextLayout.setEnabled(false);
            nameTextLayout.setAlpha(0.5f);
            modifyPwdLayout.setEnabled(false);
            modifyPwdLayout.setAlpha(0.5f);
        }

        // Runs last, so a shareEnable of 0 re-enables name and password even after the offline or
        // shared blocks dimmed them. The save button is not touched here: an offline device with
        // shareEnable 0 ends with both rows active but save still dimmed.
        if (deviceEntity != null && deviceEntity.getShareEnable() == 0) {
            nameTextLayout.setEnabled(true);
            nameTextLayout.setAlpha(1f);
            modifyPwdLayout.setEnabled(true);
            modifyPwdLayout.setAlpha(1f);
        }
    }

    /**
     * 加载关联通道
     */
    private void loadLinkedChannels() {
        // The dialog is closed in the worker's finally block, so it closes whether loading
        // succeeds or throws.
        showProgressDialog(StringRes.common_msg_wait, false);
        Observable.just(1).map(new Func1<Integer, List<LinkedChanelBeans>>() {
            @Override
            public List<LinkedChanelBeans> call(Integer integer) {
                List<LinkedChanelBeans> channels = null;
                try {
                    // On BusinessException channels stays null, and updateLinkedChannels then only
                    // disables the add button.
                    channels = deviceStrategy.loadChannels(arcDevice);
                } catch (BusinessException e) {
                    e.printStackTrace();
                } finally {
                    hindProgressDialog();
                }
                return channels;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LinkedChanelBeans>>() {
            @Override
            public void call(List<LinkedChanelBeans> linkedChannels) {
                updateLinkedChannels(linkedChannels);
            }
        });
    }

    /**
     * Splits the loaded channels by DeviceInfo.Enable. For example, 5 channels with 3 enabled
     * shows "(3 / 5)", lists 3 rows, stores 3 in enabledChannelCount, keeps 2 as unlinked and
     * broadcasts 3 under "accessChannelNum". A null or empty result only disables the add button
     * and leaves the previous list and count as they were.
     */
    private void updateLinkedChannels(List<LinkedChanelBeans> linkedChannels) {
        if (linkedChannels != null && linkedChannels.size() > 0) {
            List<LinkedChanelBeans> enabledChannels = new ArrayList<>();
            if (unLinkedChannels == null) {
                unLinkedChannels = new ArrayList<>();
            } else {
                // The existing list is cleared, not appended to, so each load replaces the
                // previous unlinked set.
                unLinkedChannels.clear();
            }
            for (LinkedChanelBeans linkedChannel : linkedChannels) {
                if (linkedChannel.DeviceInfo.Enable)
                    enabledChannels.add(linkedChannel);
                else
                    unLinkedChannels.add(linkedChannel);

            }

            String str = "(" + enabledChannels.size() + " / " + linkedChannels.size() + ")";
            enabledChannelCount = enabledChannels.size();
            linkChannelNum.setText(str);
            channelAdapter.setData(enabledChannels);
            addChannel.setEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putInt("accessChannelNum", enabledChannels.size());
            DeviceManagerCommonEvent dmsConfig = new DeviceManagerCommonEvent("access_channel_num", bundle);
            dmsConfig.notifyEvent();
        } else {
            findViewById(IdRes2.add_channel).setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the rename screen (request 111) updates the stored name
        // and the label.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            String nameTemp = data.getStringExtra("deviceName");
            deviceEntity.setDeviceName(nameTemp);
            nameText.setText(nameTemp);
        }
    }

    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
            // Closes the swipe menu first so the row does not stay open after an action or a
            // blocked toast.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the right-side menu is handled. Its positions follow the order in menuCreator:
            // 0 is edit, 1 is delete.
            if (direction == -1) {
                final LinkedChanelBeans channel = channelAdapter.getData().get(adapterPosition);
                if (menuPosition == 0) {
                    // Enabled PoE channels cannot be edited, and by the matching check below they
                    // cannot be deleted either; both cases show a toast and return.
                    if (channel.DeviceInfo.Enable && channel.DeviceInfo.PoE) {
                        showToast(getResources().getString(StringRes.lock_nvr_edit_tips));
                        return;
                    }

                    Intent intent = new Intent(CloudDeviceEditActivity2.this, DeviceNvrIpEditActivity.class);
                    intent.putExtra("data", channel);
                    intent.putExtra("deviceEntity", deviceEntity);
                    startActivity(intent);
                } else if (menuPosition == 1) {
                    if (channel.DeviceInfo.Enable && channel.DeviceInfo.PoE) {
                        showToast(getResources().getString(StringRes.lock_nvr_delete));
                        return;
                    }

                    final AlertDialog dialog = new AlertDialog.Builder(CloudDeviceEditActivity2.this)
                            .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setContentView(LayoutRes.common_alertdialog_add_delete_layout).setCancelable(false).create();
                    dialog.setText(IdRes2.common_alertdialog_msg, getResources().getString(StringRes.dev_msg_delete));
                    dialog.setText(IdRes2.common_alertdialog_title, getResources().getString(StringRes.common_title_del));
                    dialog.getView(IdRes2.common_alertdialog_title).setVisibility(View.VISIBLE);
                    dialog.setOnClickListener(IdRes2.common_alertdialog_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnClickListener(IdRes2.common_alertdialog_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showProgressDialog(StringRes.common_msg_wait, false);
                            // Deletes by the channel's UniqueChannel using the device's
                            // credentials and SN, with a 30000 timeout. Any BusinessException
                            // leaves the result false, which shows the failure toast; success
                            // reloads the list so the counts update.
                            Observable.just(channel.UniqueChannel).map(new Func1<Integer, Boolean>() {
                                @Override
                                public Boolean call(Integer uniqueChannel) {
                                    Boolean isDeleteSuccess = false;
                                    try {

                                        isDeleteSuccess = AppContext.getDeviceService().deleteLinkedChannel(arcDevice.getUserName(),
                                                arcDevice.getPassWord(),
                                                arcDevice.getCloudDevice().getSN(),
                                                uniqueChannel, 30000);

                                    } catch (BusinessException e) {
                                        e.printStackTrace();
                                    } finally {
                                        hindProgressDialog();
                                    }
                                    return isDeleteSuccess;
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean isSuccess) {
                                    if (isSuccess) {
                                        loadLinkedChannels();
                                    } else {
                                        Toast.makeText(CloudDeviceEditActivity2.this, StringRes.message_message_deletefailed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });

                    dialog.show();
                }
            }
        }
    };

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int i) {
            // 70 dp converted to pixels, used as the width of each menu item.
            int height = UIUtils.dip2px(CloudDeviceEditActivity2.this, 70);

            // 注意：哪边不想要菜单，那么不要添加即可。

            SwipeMenuItem closeItem = new SwipeMenuItem(CloudDeviceEditActivity2.this)
                    .setBackground(ColorRes.color_common_btn_delete_bg_h)
                    .setImage(DrawableRes2.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(height)
                    .setHeight(-1);
            // 最右侧添加编辑和删除两个菜单。
            SwipeMenuItem item = new SwipeMenuItem(CloudDeviceEditActivity2.this).setBackground(ColorRes.permissionBgColorBlue)
                    .setImage(DrawableRes2.devicemanager_body_leftslide_dedit_n).setTextColor(Color.WHITE)
                    .setWidth(height).setHeight(-1);
            // The edit item is added before the delete item, giving positions 0 and 1 as expected
            // by menuClickListener; swapping these lines would swap the actions.
            swipeRightMenu.addMenuItem(item); // 添加一个按钮到右侧菜单。

            swipeRightMenu.addMenuItem(closeItem);
        }
    };
}
