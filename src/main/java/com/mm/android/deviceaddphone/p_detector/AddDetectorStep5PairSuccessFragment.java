/*
 * Shows the pair-success tip page and ends the add flow. The part given to newInstance names the
 * accessory in the message. The back arrow, the OK button and a DETECTOR_PAIR_SUCCESS_BACK event
 * all lead to finishAdding(), which posts two refresh events and closes the host activity.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.views.TipPage;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import event.AddDetectorEvent;

/**
 * Detector adding, step 5: the accessory is paired with the hub (or was paired already). Done, or
 * Back (AddDeviceActivity posts DETECTOR_PAIR_SUCCESS_BACK), closes the add page and has the hub's
 * lists reload.
 */
public class AddDetectorStep5PairSuccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The argument key shared by newInstance() and onCreateView().
     */
    private static final String KEY_PART = "existedPart";

    public static Fragment newInstance(AlarmPartEntity existedPart) {
        AddDetectorStep5PairSuccessFragment fragment = new AddDetectorStep5PairSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PART, existedPart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.device_add_tip_phone, container, false);
        TipPage.tip(rootView, R.string.device_add_pair_success_title, 0, this);
        // With no arguments or no part, the layout keeps its own tip text.
        AlarmPartEntity part = getArguments() == null ? null : (AlarmPartEntity) getArguments().getSerializable(KEY_PART);
        if (part != null) {
            // The name falls back from the part's name to its model and then to its serial. For
            // example, an empty name with model X shows X.
            String name = !TextUtils.isEmpty(part.getName()) ? part.getName() : !TextUtils.isEmpty(part.getModel()) ? part.getModel() : part.getSn();
            ((TextView) rootView.findViewById(R.id.tip_text)).setText(getString(R.string.device_add_pair_success_text, name));
        }
        TipPage.button(rootView, R.string.device_add_ok, this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the OK button end the flow the same way; neither just pops this
        // fragment.
        if (id == R.id.title_left_image || id == R.id.tip_button) {
            finishAdding();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDetectorEvent && AddDetectorEvent.DETECTOR_PAIR_SUCCESS_BACK.equals(event.getCode())) {
            finishAdding();
        }
    }

    private void finishAdding() {
        // An event can arrive after the fragment has left its activity. In that case nothing is
        // posted or finished.
        if (getActivity() == null) {
            return;
        }
        // The refresh events go out before the activity closes, so the hub's accessory list and
        // area list reload.
        new DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent();
        new DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent();
        getActivity().finish();
    }
}
