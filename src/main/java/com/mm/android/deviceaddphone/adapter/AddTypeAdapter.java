/*
 * Shows each add-device choice as a row with an icon and a label, where the item is a String key
 * from DeviceAddManager. bindDataToViewHolder compares the key with category, model and type
 * constants in one fixed chain of equals checks. On the first match it sets the row's icon as a
 * background drawable and its label from a string resource. AddTypeViewHolder keeps the two views
 * found in each row, and the base adapter gets it from buildViewHolder and passes it back to each
 * bind.
 */
package com.mm.android.deviceaddphone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;

import app.data.DeviceAddManager;

import app.res.DrawableRes2;
import app.res.IdRes2;
import app.res.StringRes;

public class AddTypeAdapter extends BaseSingleTypeAdapter<String,AddTypeAdapter.AddTypeViewHolder> {
    /**
     * layoutId goes to the base adapter; the rows built from it must contain the type_img and
     * type_text ids that AddTypeViewHolder looks up.
     */
    public AddTypeAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(AddTypeViewHolder viewHoder, String data, int position) {
        // The category keys come first: wired camera, NVR, DVR/XVR, IVSS, wireless camera, door
        // devices, doorbell, door access, alarm box and alarm host each pick their own drawable
        // and label.
        if (data.equals(DeviceAddManager.CATEGORY_WIRED_CAMERA)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_wired_camera_n);
            viewHoder.typeText.setText(StringRes.device_type_wired_camera);

        } else if (data.equals(DeviceAddManager.CATEGORY_NVR_DEVICES)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_nvr_n);
            viewHoder.typeText.setText(StringRes.device_type_dvr);

        } else if (data.equals(DeviceAddManager.CATEGORY_DVR_XVR_DEVICES)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_xvr_n);
            viewHoder.typeText.setText(StringRes.device_type_xvr);

        } else if (data.equals(DeviceAddManager.CATEGORY_IVSS)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_ivss_n);
            viewHoder.typeText.setText(StringRes.device_type_ivss);

        } else if (data.equals(DeviceAddManager.CATEGORY_WIRELESS_CAMERA)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_wifi_camera_n);
            viewHoder.typeText.setText(StringRes.device_type_wiless_camera);

        }else if (data.equals(DeviceAddManager.CATEGORY_DOOR_DEVICES)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_vto_n);
            viewHoder.typeText.setText(StringRes.device_add_type_vto);

        } else if(data.equals(DeviceAddManager.CATEGORY_DOORBELL)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_2kdoorbell_n);
            viewHoder.typeText.setText(StringRes.push_type_door_bell);

        }else if(data.equals(DeviceAddManager.CATEGORY_DOOR_ACCESS)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_access_n);
            viewHoder.typeText.setText(StringRes.device_type_door_access);

        }else if (data.equals(DeviceAddManager.CATEGORY_ALARM_BOX)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_alarmbox_n);
            viewHoder.typeText.setText(StringRes.device_type_alarm_hub);

        } else if (data.equals(DeviceAddManager.CATEGORY_ALARM_HOST)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_alarm_host_n);
            viewHoder.typeText.setText(StringRes.device_type_alarm_main);

        } else if(data.equals(DeviceAddManager.MODEL_L26)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_l46_n);
            viewHoder.typeText.setText(StringRes.device_type_floodlight);

        }else if(data.equals(DeviceAddManager.MODEL_C26)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_c26_n);
            viewHoder.typeText.setText(StringRes.device_type_c26);

        }else if (data.equals(DeviceAddManager.CATEGORY_BELL_RING)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_ds11_n);
            viewHoder.typeText.setText(StringRes.device_add_bellring);

        }
        else if(data.equals(DeviceAddManager.MODEL_ARD323)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_gatemagnetism_n);
            viewHoder.typeText.setText(StringRes.gatemagnetism_detector);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARD1233)){
            // MODEL_ARD1233 and MODEL_ARD2231 further down use the same pir drawable, so only the
            // label, gatepir_detector or arc_dual, tells those two rows apart.
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_pir_n);
            viewHoder.typeText.setText(StringRes.gatepir_detector);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARA12)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_warning_n);
            viewHoder.typeText.setText(StringRes.gatewarning_detector);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARA24)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_control_n);
            viewHoder.typeText.setText(StringRes.gatecontrol_detector);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARA13)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_piroutdoor_n);
            viewHoder.typeText.setText(StringRes.gateoutwarning_detector);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARA43)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_repeater_n);
            viewHoder.typeText.setText(StringRes.gaterepeater_detector);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARM310)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_inputmodule_n);
            viewHoder.typeText.setText(StringRes.single_channel_detector);

        }
        else if(data.equals(DeviceAddManager.MODEL_ARD821)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_emergencybutton_single_n);
            viewHoder.typeText.setText(StringRes.single_emergency_button);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARK30T)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_wireless_keyboard_n);
            viewHoder.typeText.setText(StringRes.arc_wireless_keyboard);
        }
        else if(data.equals(DeviceAddManager.MODEL_HY_SA21A)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_smoke_detector_n);
            viewHoder.typeText.setText(StringRes.arc_smoke);
        }
        else if(data.equals(DeviceAddManager.MODEL_ARD822)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_emergencybutton_double_n);
            viewHoder.typeText.setText(StringRes.double_button);
        }
        else if(data.equals(DeviceAddManager.MODEL_IPC_F26F)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_f46f_n);
            viewHoder.typeText.setText(StringRes.device_type_f46);
        }
        else if(data.equals(DeviceAddManager.MODEL_HY_SAV849HA)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_smoke_n);
            viewHoder.typeText.setText(StringRes.device_type_smoke);
        }
        else if (data.equals(DeviceAddManager.CATEGORY_BALL)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_ball_n);
            viewHoder.typeText.setText(StringRes.device_type_ball);
        }
        else if (data.equals((DeviceAddManager.MODEL_ARD1731))){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_pircam_n);
            viewHoder.typeText.setText(StringRes.gatepircam_detector);
        }

        else if (data.equals((DeviceAddManager.MODEL_VTH))){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_vth_n);
            viewHoder.typeText.setText(StringRes.device_type_vth);
        }
        else if (data.equals(DeviceAddManager.MODEL_ARM7012))
        {
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_wallswitch_n);
            viewHoder.typeText.setText(StringRes.arc_wall_switch);
        }
        else if (data.equals(DeviceAddManager.MODEL_ARM7011)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_relay_n);
            viewHoder.typeText.setText(StringRes.arc_relay);
        }
        else if (data.equals(DeviceAddManager.TYPE_ASC)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_asc_n);
            viewHoder.typeText.setText(StringRes.device_type_asc);
        }
        else if (data.equals(DeviceAddManager.MODEL_ARD912)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_immersion_n);
            viewHoder.typeText.setText(StringRes.arc_water);
        }
        else if (data.equals(DeviceAddManager.MODEL_ARD2231)){
            viewHoder.typeImage.setBackgroundResource(DrawableRes2.devicemanager_manual_choice_pir_n);
            viewHoder.typeText.setText(StringRes.arc_dual);
        }
    }

    @Override
    public AddTypeViewHolder buildViewHolder(View view) {
        return new AddTypeViewHolder(view);
    }


    /**
     * Caches the icon and label views of one row. The fields are private, but the enclosing
     * adapter can still reach them because Java lets an outer class read a nested class's private
     * members.
     */
    public static class AddTypeViewHolder extends BaseViewHolder{
        private ImageView typeImage;
        private TextView typeText;
        public AddTypeViewHolder(View itemView) {
            super(itemView);
            // The adapter only ever sets a background on typeImage, so an src image set in the
            // layout would be drawn on top of that icon.
            typeImage = (ImageView) itemView.findViewById(IdRes2.type_img);
            typeText = (TextView) itemView.findViewById(IdRes2.type_text);
        }

    }

}
