/*
 * Picks and builds the view holder for one home-screen device row from the adapter's display mode
 * and the row's view type. In list mode, types 9 to 12 map to local device, cloud device, channel
 * and gateway holders. In image mode, types 0 to 8 and 13 to 18 map to local or cloud holders.
 * Each holder gets the adapter, a layout inflated through the adapter's inflater against parent,
 * and the view type.
 */
package app.devicehome;

import android.view.ViewGroup;

import app.res2.LayoutRes;

import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.BaseHomeDeviceViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudARCViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudASCViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudDoorAccessViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudMoreChannelViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudNoChannelViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudOneChannelViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudSolarIPCViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudVTHViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceCloudXVRViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceLocalAccessViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceLocalAlarmBoxViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceLocalMoreChannelViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceLocalNoChannelViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceLocalOneChannelViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ImageDeviceLocalXVRViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ListDeviceChannelViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ListDeviceCloudDeviceViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ListDeviceGateWayViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.home_device.ListDeviceLocalDeviceViewHolder;

public class HomeDeviceViewHolderFactory {
        /**
         * Never returns null: an unknown type falls back to a local device holder in list mode or
         * to a cloud more-channel holder in image mode.
         */
        public static BaseHomeDeviceViewHolder createViewHolder(HomeDeviceAdapter adapter, ViewGroup parent, int viewType) {
		// Defaults to image mode, so a null mode or any string other than home_mode_list selects
		// the image layouts.
		boolean isListMode = false;
		// The mode is read on each call, so a mode change only affects holders created afterwards.
		String mode = adapter.getMode();
		if(mode != null)
			isListMode = mode.equals("home_mode_list");

		// viewType values are the adapter's item view types
		if(isListMode){
			// Only types 9 to 12 have their own list holders; image types that reach this branch
			// are not rejected.
			if (viewType == 9) {
				// Passing false for attachToRoot leaves adding the view to parent to the caller,
				// while parent still supplies the layout params.
				return new ListDeviceLocalDeviceViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_list_local_device, parent, false), viewType);
			} else if (viewType == 10) {
				return new ListDeviceCloudDeviceViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_list_cloud_device, parent, false), viewType);
			} else if (viewType == 11) {
				return new ListDeviceChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_list_channel, parent, false), viewType);
			} else if (viewType == 12) {
				// The gateway holder reuses the channel row layout instead of having one of its
				// own.
				return new ListDeviceGateWayViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_list_channel, parent, false), viewType);
			} else {
				// Example: with mode home_mode_list and viewType 2, no test matches, so the row
				// gets a local device list holder with the local device layout.
				return new ListDeviceLocalDeviceViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_list_local_device, parent, false), viewType);
			}
		}else{
			// Each test compares one distinct type, so branch order does not matter. Types 0 to 2
			// and 6 to 8 give local holders, and types 3 to 5 and 13 to 18 give cloud holders.
			if (viewType == 2) {
				return new ImageDeviceLocalMoreChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_local_more_channel, parent, false), viewType);
			} else if (viewType == 1) {
				return new ImageDeviceLocalOneChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_local_one_channel, parent, false), viewType);
			} else if (viewType == 0) {
				return new ImageDeviceLocalNoChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_local_no_channel, parent, false), viewType);
			} else if (viewType == 6) {
				return new ImageDeviceLocalAlarmBoxViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_local_alarmbox_have_parts, parent, false), viewType);
			} else if (viewType == 7) {
				return new ImageDeviceLocalXVRViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_local_xvr_have_parts, parent, false), viewType);
			} else if (viewType == 8) {
				return new ImageDeviceLocalAccessViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_local_access, parent, false), viewType);
			} else if (viewType == 14) {
				return new ImageDeviceCloudARCViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_arc_have_parts_new, parent, false), viewType);
			} else if (viewType == 3) {
				return new ImageDeviceCloudNoChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_no_channel, parent, false), viewType);
			} else if (viewType == 4) {
				return new ImageDeviceCloudOneChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_one_channel, parent, false), viewType);
			} else if (viewType == 5) {
				// Type 5 and the final fallback build the same holder with the same layout.
				return new ImageDeviceCloudMoreChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_more_channel, parent, false), viewType);
			} else if (viewType == 13) {
				return new ImageDeviceCloudXVRViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_xvr_have_parts, parent, false), viewType);
			} else if (viewType == 15) {
				return new ImageDeviceCloudDoorAccessViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_door_access, parent, false), viewType);
			} else if (viewType == 17) {
			return new ImageDeviceCloudSolarIPCViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_solar_ipc, parent, false), viewType);
		} else if (viewType == 16) {
				return new ImageDeviceCloudVTHViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_vth, parent, false), viewType);
			} else if (viewType == 18) {
				return new ImageDeviceCloudASCViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_web_asc, parent, false), viewType);
			} else {
				// Example: in image mode, viewType 9, a list type, matches no test and gets the
				// cloud more-channel holder. An adapter with a null mode gets the same holder for
				// any unknown type.
				return new ImageDeviceCloudMoreChannelViewHolder(adapter, adapter.getInflater().inflate(LayoutRes.device_module_item_cloud_more_channel, parent, false), viewType);
			}
		}
    }
}
