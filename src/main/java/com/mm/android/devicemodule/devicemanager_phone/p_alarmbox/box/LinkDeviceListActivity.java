/*
 * Lets the user choose which camera is linked to a hub accessory. initData reads the hub and the
 * part from the bundle. It then lists every device in the account's DeviceDao whose serial is not
 * in its ARC device list, and asks the device service, off the UI thread, for the serial of the
 * camera already linked. Both background calls post to one handler: a BusinessException shows an
 * error tip, MSG_LOADED checks the matching camera, and MSG_SAVED finishes the page on success or
 * shows a failure toast. Tapping a row saves that camera straight away.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.StringRes;
import sdk.AppContext;

/**
 * Video channel of a hub accessory: the account's cameras (hubs and door devices left out), one
 * of which is linked to the part, so its alarms come with that camera's video. Opened from the
 * part's settings page with the part bundle (device, device_part).
 */
public class LinkDeviceListActivity extends BaseMvpActivity {

    /**
     * These two codes tell the handler whether msg.obj holds a loaded serial or a saved result.
     */
    private static final int MSG_LOADED = 1;
    private static final int MSG_SAVED = 2;

    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    /**
     * cameras and names are filled together, so index i in the list view, names and cameras is the
     * same device. The click handler and the MSG_LOADED handler both rely on this.
     */
    private final List<DeviceEntity> cameras = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ListView list;
    private DHBaseHandler handler;

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_arc_part_common_list_item);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (ListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.arc_part_common_list);
        // Single-choice mode lets setItemChecked mark one camera as the linked one.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
        }
        // The filter compares serials, and the hub serials are collected before the device list is
        // scanned. For example, devices A, B and H, where H is in the ARC list, yield A and B.
        DeviceDao dao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
        List<String> hubs = new ArrayList<>();
        for (DeviceEntity hub : dao.getARCDeviceList()) {
            hubs.add(hub.getSN());
        }
        for (DeviceEntity camera : dao.getDeviceList()) {
            if (!hubs.contains(camera.getSN())) {
                cameras.add(camera);
                names.add(camera.getDeviceName());
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                link(cameras.get(position).getSN());
            }
        });
        // The handler is created before either background task starts, because both doTask bodies
        // post through it. hideProgressDialog runs first for every message it receives, so the
        // wait dialog closes after an error as well as after a result.
        handler = new DHBaseHandler(new WeakReference<>(this)) {
            @Override
            protected void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.obj instanceof BusinessException) {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, LinkDeviceListActivity.this),
                            Toast.LENGTH_SHORT);
                } else if (msg.what == MSG_LOADED) {
                    for (int i = 0; i < cameras.size(); i++) {
                        // If the loaded serial is null or matches no camera, no row is checked.
                        if (cameras.get(i).getSN().equals(msg.obj)) {
                            list.setItemChecked(i, true);
                        }
                    }
                } else if (msg.what == MSG_SAVED) {
                    // Only a true result closes the page. A false result keeps it open with a
                    // toast, so the user can choose another camera.
                    if (Boolean.TRUE.equals(msg.obj)) {
                        finish();
                    } else {
                        showToastInfo(StringRes.device_function_control_failed);
                    }
                }
            }
        };
        // Without both a hub and a part, no load runs and the list stays unchecked.
        if (device != null && devicePart != null) {
            showProgressDialog(StringRes.common_msg_wait, false);
            new RxThread().createThread(new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // The hub's serial, user name and password, together with the part's serial,
                    // identify the part on the hub. This call runs inside the RxThread task, not
                    // on the UI thread.
                    String linked = AppContext.getDeviceService().getPartLinkDevice(device.getSN(), device.getUserName(),
                            device.getRealPwd(), devicePart.getSn(), 15000);
                    handler.obtainMessage(MSG_LOADED, linked).sendToTarget();
                }
            });
        }
    }

    private void link(final String cameraSn) {
        // Without a hub or a part, a tap only checks the row in the list and saves nothing.
        if (device == null || devicePart == null) {
            return;
        }
        showProgressDialog(StringRes.common_msg_wait, false);
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ok = AppContext.getDeviceService().setPartLinkDevice(device.getSN(), device.getUserName(), device.getRealPwd(),
                        devicePart.getSn(), cameraSn, 15000);
                handler.obtainMessage(MSG_SAVED, ok).sendToTarget();
            }
        });
    }
}
