/*
 * Lets the user tick up to ten locally added devices and export them, either through
 * DeviceManagerDeviceCardPwdActivity or as an encoded string shown by QRCodeActivity. initView
 * binds the title bar, list and export button and starts the button disabled. initData reads the
 * "devices" extra, keeps the non-cloud entries and builds the adapter; it uses deviceListView, so
 * initView must already have run. Row taps and the select-all label both flip Device check flags
 * and then resync the title count, the select-all text and the export button. The export button
 * asks in a dialog which form to produce and starts that screen for a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.GenerateDevicecardAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import encoder.DeviceListEncoder;

import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class GenerateDevicecardActivity
  extends BaseMvpActivity
  implements View.OnClickListener
{
  private View deviceCardButton;
  private GenerateDevicecardAdapter adapter;
  private RecyclerView deviceListView;
  private TextView titleView;
  private ImageView backView;
  private TextView selectAllView;
  /**
   * Replaced in initData by the intent extra; if that extra is absent it becomes null, initData
   * returns early and adapter stays null.
   */
  private List<Device> devices = new ArrayList();
  
  /**
   * Builds a new list without cloud entries and keeps their order, e.g. [local A, cloud B, local
   * C] gives [A, C].
   */
  private List<Device> filterLocalDevices(List<Device> deviceList)
  {
    ArrayList localDevices = new ArrayList();
    Iterator iterator = deviceList.iterator();
    while (iterator.hasNext())
    {
      Device device = (Device)iterator.next();
      if (!device.isFromCloud()) {
        localDevices.add(device);
      }
    }
    return localDevices;
  }
  
  /**
   * A disabled button is also drawn at half opacity, so the enabled state is visible.
   */
  private void setExportEnabled(boolean enabled)
  {
    this.deviceCardButton.setEnabled(enabled);
    float alpha;
    if (enabled) {
      alpha = 1.0F;
    } else {
      alpha = 0.5F;
    }
    this.deviceCardButton.setAlpha(alpha);
  }
  
  @Override
  protected void initData()
  {
    Intent intent = getIntent();
    if (intent != null) {
      // getSerializableExtra returns null when the key is missing, which the next check handles.
      this.devices = ((List)intent.getSerializableExtra("devices"));
    }
    if (this.devices == null) {
      return;
    }
    this.devices = filterLocalDevices(this.devices);
    GenerateDevicecardAdapter deviceAdapter = new GenerateDevicecardAdapter(this, this.devices);
    this.adapter = deviceAdapter;
    this.deviceListView.setAdapter(deviceAdapter);
    // A span count of 1 lays the grid out as a single column.
    this.deviceListView.setLayoutManager(new GridLayoutManager(getApplication(), 1));
    this.adapter.setOnItemClickListener(new GenerateDevicecardAdapter.OnItemClickListener2()
    {
      @Override
      public void onItemClick(int position)
      {
        // The position is used as an index into devices, so adapter rows must map one-to-one onto
        // this list.
        Device device = GenerateDevicecardActivity.this.devices.get(position);
        if (device.isFromCloud()) {
          return;
        }
        // At most 10 devices can be checked; unchecking stays possible at the limit
        if (GenerateDevicecardActivity.this.adapter.getCheckedCount() >= 10) {
          if (device.isCheck()) {
            device.setCheck(!device.isCheck());
          } else {
            GenerateDevicecardActivity.this.showToastInfo(StringRes.dev_ouput_max);
          }
        } else {
          device.setCheck(!device.isCheck());
        }
        int titleRes = StringRes.dev_device_card_title;
        // The title gets the count in brackets, e.g. three checked gives "<title> (3)"; zero
        // checked falls back to the bare title below.
        String countTitle = String.format(GenerateDevicecardActivity.this.getResources().getString(titleRes) + " (%s)", new Object[] { Integer.valueOf(GenerateDevicecardActivity.this.adapter.getCheckedCount()) });
        String title;
        if (GenerateDevicecardActivity.this.adapter.getCheckedCount() == 0) {
          title = GenerateDevicecardActivity.this.getResources().getString(titleRes);
        } else {
          title = countTitle;
        }
        GenerateDevicecardActivity.this.titleView.setText(title);
        GenerateDevicecardActivity.this.adapter.notifyDataSetChanged();
        boolean allChecked = GenerateDevicecardActivity.this.isAllChecked();
        // backView's selected state mirrors whether every countable entry is checked.
        GenerateDevicecardActivity.this.backView.setSelected(allChecked);
        if (allChecked) {
          GenerateDevicecardActivity.this.selectAllView.setText(GenerateDevicecardActivity.this.getResources().getText(StringRes.device_module_unselect_all));
        } else {
          GenerateDevicecardActivity.this.selectAllView.setText(GenerateDevicecardActivity.this.getResources().getText(StringRes.device_module_select_all));
        }
        // Recounts the selection from the adapter's list; entries with id -1 or -2 are never
        // counted, as in isAllChecked and the export handler.
        List checkedDevices = new ArrayList();
        Iterator iterator = GenerateDevicecardActivity.this.adapter.getDevices().iterator();
        while (iterator.hasNext())
        {
          Device checkedDevice = (Device)iterator.next();
          if ((checkedDevice.getId() == -1) || (checkedDevice.getId() == -2)) {
            continue;
          }
          if (checkedDevice.isCheck()) {
            checkedDevices.add(checkedDevice);
          }
        }
        // Export is enabled only while at least one counted entry is checked.
        if (checkedDevices.size() > 0) {
          GenerateDevicecardActivity.this.setExportEnabled(true);
        } else {
          GenerateDevicecardActivity.this.setExportEnabled(false);
        }
      }
    });
  }
  
  @Override
  protected void initLayout()
  {
    setContentView(LayoutRes.activity_generate_devicecard);
  }
  
  @Override
  protected void initView()
  {
    findViewById(IdRes2.title_left_image).setVisibility(View.GONE);
    this.titleView = ((TextView)findViewById(IdRes2.title_center));
    this.titleView.setText(StringRes.dev_device_card_title);
    this.backView = ((ImageView)findViewById(IdRes2.title_leftex_txt));
    this.backView.setOnClickListener(this);
    this.selectAllView = ((TextView)findViewById(IdRes2.title_rightex_image));
    this.selectAllView.setOnClickListener(this);
    this.deviceCardButton = findViewById(IdRes2.device_manager_device_card);
    this.deviceCardButton.setOnClickListener(this);
    this.deviceListView = ((RecyclerView)findViewById(IdRes2.device_listview));
    setExportEnabled(false);
  }
  
  /**
   * Sets the flag on every non-cloud entry, including ids -1 and -2, then redraws the list.
   */
  public void setAllChecked(boolean checked)
  {
    Iterator iterator = this.devices.iterator();
    while (iterator.hasNext())
    {
      Device device = (Device)iterator.next();
      if (!device.isFromCloud()) {
        device.setCheck(checked);
      }
    }
    this.adapter.notifyDataSetChanged();
  }
  
  /**
   * Ignores ids -1 and -2 and cloud entries, so an empty list or one holding only such entries
   * returns true.
   */
  public boolean isAllChecked()
  {
    Iterator iterator = this.devices.iterator();
    while (iterator.hasNext())
    {
      Device device = (Device)iterator.next();
      if ((device.getId() != -1) && (device.getId() != -2) && (!device.isFromCloud()) && (!device.isCheck())) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Close once the export screen returns RESULT_OK
    if (resultCode == Activity.RESULT_OK) {
      finish();
    }
  }
  
  @Override
  public void onClick(View view)
  {
    if (view.getId() == IdRes2.device_manager_device_card)
    {
      // Collects the checked entries, skipping ids -1 and -2, in adapter order.
      ArrayList checkedDevices = new ArrayList();
      Iterator iterator = this.adapter.getDevices().iterator();
      while (iterator.hasNext())
      {
        Device device = (Device)iterator.next();
        if ((device.getId() == -1) || (device.getId() == -2)) {
          continue;
        }
        if (device.isCheck()) {
          checkedDevices.add(device);
        }
      }
      if (checkedDevices.isEmpty()) {
        return;
      }
      // Rejects a selection of more than ten with the max toast and starts nothing.
      if (checkedDevices.size() > 10)
      {
        showToastInfo(StringRes.dev_ouput_max, 0);
        return;
      }
      // A final copy so the anonymous dialog listeners below can use the selection.
      final ArrayList selectedDevices = new ArrayList();
      selectedDevices.addAll(checkedDevices);
      new CommonAlertDialog.Builder(this).setMessage(StringRes.device_manager_export_device_tips).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener()
      {
        @Override
        public void onClick(CommonAlertDialog dialog, int which)
        {
          Intent intent = new Intent();
          intent.putExtra("allDevice", selectedDevices);
          intent.setClass(GenerateDevicecardActivity.this, DeviceManagerDeviceCardPwdActivity.class);
          // Both dialog choices use request code 10001; onActivityResult does not check the code,
          // only RESULT_OK.
          GenerateDevicecardActivity.this.goToActivityForResult(intent, 10001);
        }
      }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener()
      {
        @Override
        public void onClick(CommonAlertDialog dialog, int which)
        {
          // Encodes the selection into one string and passes it to QRCodeActivity under
          // "encodeResult".
          String encodeResult = DeviceListEncoder.getInstance().encode(selectedDevices, "");
          Intent intent = new Intent(GenerateDevicecardActivity.this, QRCodeActivity.class);
          intent.putExtra("encodeResult", encodeResult);
          GenerateDevicecardActivity.this.goToActivityForResult(intent, 10001);
        }
      }).show();
    }
    else if (view.getId() == IdRes2.title_rightex_image)
    {
      // adapter is null when initData returned early because no device list arrived.
      if (this.adapter == null) {
        return;
      }
      // Counts the entries select-all would tick, skipping ids -1 and -2 and cloud entries.
      ArrayList localDevices = new ArrayList();
      Iterator iterator = this.adapter.getDevices().iterator();
      while (iterator.hasNext())
      {
        Device device = (Device)iterator.next();
        if ((device.getId() == -1) || (device.getId() == -2)) {
          continue;
        }
        if (!device.isFromCloud()) {
          localDevices.add(device);
        }
      }
      if (localDevices.isEmpty()) {
        return;
      }
      // With more than ten eligible entries select-all is refused, e.g. twelve local devices show
      // the toast and nothing is ticked, so the ten limit holds.
      if (localDevices.size() > 10)
      {
        showToastInfo(StringRes.dev_ouput_max);
        return;
      }
      // The current label decides the direction: showing "select all" ticks everything and flips
      // the label, otherwise everything is unticked.
      if (getResources().getText(StringRes.device_module_select_all).equals(this.selectAllView.getText().toString()))
      {
        this.selectAllView.setText(getResources().getText(StringRes.device_module_unselect_all));
        setExportEnabled(true);
        setAllChecked(true);
      }
      else
      {
        this.selectAllView.setText(getResources().getText(StringRes.device_module_select_all));
        setExportEnabled(false);
        setAllChecked(false);
      }
      // Same title rule as a row tap: the bracketed count, or the bare title when nothing is
      // checked.
      String countTitle = String.format(getResources().getString(StringRes.dev_device_card_title) + " (%s)", new Object[] { Integer.valueOf(this.adapter.getCheckedCount()) });
      String title;
      if (this.adapter.getCheckedCount() == 0) {
        title = getResources().getString(StringRes.dev_device_card_title);
      } else {
        title = countTitle;
      }
      this.titleView.setText(title);
    }
    else if (view.getId() == IdRes2.title_leftex_txt)
    {
      finish();
    }
  }
  
  /**
   * No presenter is created for this screen.
   */
  @Override
  protected void initPresenter() {}
}
