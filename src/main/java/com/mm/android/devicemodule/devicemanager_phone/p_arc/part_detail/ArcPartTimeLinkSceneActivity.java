/*
 * Builds one time scene in a SceneBeanInfo held by the screen, then saves it through the view
 * model. The scene is filled from the loaded scene in modify mode, and then from the name editor,
 * the time picker and the repeat picker. onCreate inflates the binding and reads the bundle before
 * the title, the view model and the listeners are set up, because those steps read the binding,
 * modify and device. The save button is enabled only when updateSaveButton finds a name, a time
 * and a selected action, and it is checked again after every change. The view model's live data
 * drive the rest: a loaded scene refills the views, a save result closes the screen, errors become
 * toasts, and the loading state shows or hides the progress dialog.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.ActivityTimeLinkSceneBinding;
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartTimeLinkSceneViewModel;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.OperationItem;
import com.mm.android.mobilecommon.entity.arc.SceneBeanInfo;
import com.mm.android.mobilecommon.entity.arc.SceneListBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import state.UiState;

/**
 * The time scene (type 3) of an accessory: at a time ("HH:mm"), on the repeat days picked with
 * RepeatSelectActivity, the part's output is switched on (action 1) or off (action 0). Opened with
 * "flag" = "add" from CreateNewSceneActivity, or "modify" with the list's "modifybean" from
 * ArcPartSceneSettingActivity; the bundle holds "device", "device_part" and "ArcPartInfo".
 * Saved like the other scenes, through ArcPartTimeLinkSceneViewModel.
 */
public class ArcPartTimeLinkSceneActivity extends BaseActivity {
    /**
     * Request codes matched in onActivityResult: the name editor answers under 1 and the repeat
     * picker under 2.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_REPEAT = 2;

    /**
     * The hub; its serial, user name and getRealPwd value go with every view model call.
     */
    private DeviceEntity device;
    /**
     * Only its serial is read, and only when adding, to tie a new scene to this part.
     */
    private ArcPartInfo arcPartInfo;
    /**
     * True only when the "flag" extra is exactly "modify"; any other or missing flag means add
     * mode.
     */
    private boolean modify;

    private ArcPartTimeLinkSceneViewModel viewModel;
    private ActivityTimeLinkSceneBinding binding;

    /**
     * Starts empty so add mode can fill it field by field; onSceneLoaded replaces it whole, so
     * edits made before the load arrives are overwritten.
     */
    private SceneBeanInfo sceneInfo = new SceneBeanInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTimeLinkSceneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initBundle();
        initTitle();
        initViewModel();
        initListeners();
        // Runs last, after the observers are registered, and needs modify and device from
        // initBundle.
        loadScene();
    }

    private void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        modify = "modify".equals(getIntent().getStringExtra("flag"));
    }

    private void initTitle() {
        binding.title.titleLeftImage.setImageResource(R.drawable.title_manage_back_btn);
        binding.title.titleCenterText.setText(R.string.time_link_scene);
        binding.title.titleLeftImage.setOnClickListener(v -> finish());
        binding.title.titleRightText.setText(R.string.common_save);
        binding.title.titleRightText.setVisibility(View.VISIBLE);
        binding.title.titleRightText.setOnClickListener(v -> onSaveClick());
        binding.sceneNameItem.setLeftText(getString(R.string.text_scene_name));
        binding.timeItem.setLeftText(getString(R.string.arc_scene_time));
        binding.repeatItem.setLeftText(getString(R.string.arc_scene_repeat));
        binding.actionText.setText(R.string.arc_scene_output_action);
        // With the empty scene this shows the once label and leaves Save disabled until a name, a
        // time and an action are set.
        showWeekDays();
        updateSaveButton();
    }

    private void initListeners() {
        binding.sceneNameItem.setOnClickListener(v -> openNameEdit());
        binding.timeItem.setOnClickListener(v -> openTimePicker());
        binding.repeatItem.setOnClickListener(v -> goToActivityForResult(new Intent(this, RepeatSelectActivity.class), REQUEST_REPEAT));
        binding.openItem.setOnClickListener(v -> selectAction(true));
        binding.closeItem.setOnClickListener(v -> selectAction(false));
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ArcPartTimeLinkSceneViewModel.class);
        // The emitted value is ignored: any emission runs onSaveResult and closes the screen.
        viewModel.getSaveResult().observe(this, saved -> onSaveResult());
        viewModel.getSceneInfo().observe(this, this::onSceneLoaded);
        // An error only shows a toast, so the screen stays open for another try.
        viewModel.getExceptionLiveData().observe(this, e -> showToast(UniBusinessErrorTip.getErrorTip(e, this)));
        viewModel.getStateLiveData().observe(this, this::handleUiState);
    }

    /** Only modify mode loads the scene (by the list's sceneId); add mode starts from an empty one. */
    private void loadScene() {
        if (modify) {
            SceneListBean info = (SceneListBean) getIntent().getSerializableExtra("modifybean");
            // Modify mode requires the "modifybean" extra; its sceneId names the scene to fetch.
            viewModel.getSceneModeDetails(device.getSN(), device.getUserName(), device.getRealPwd(), info.getSceneId());
        }
    }

    private void onSceneLoaded(SceneBeanInfo info) {
        sceneInfo = info;
        binding.sceneNameItem.setRightTvViewText(sceneInfo.getName());
        binding.timeItem.setRightTvViewText(sceneInfo.getTime());
        showWeekDays();
        // Only the first operation's action is read: 1 selects Open, 0 selects Close, and null or
        // any other value leaves both unselected, which keeps Save disabled.
        if (sceneInfo.getOperationList() != null && !sceneInfo.getOperationList().isEmpty()) {
            Integer action = sceneInfo.getOperationList().get(0).getAction();
            binding.openImage.setSelected(action != null && action == 1);
            binding.closeImage.setSelected(action != null && action == 0);
        }
        updateSaveButton();
    }

    /** A new scene posts the create event (closing the type picker); the screen closes either way. */
    private void onSaveResult() {
        if (!modify) {
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_create_scene"));
        }
        finish();
    }

    /** The scene keeps its name, time and days; its one operation is the picked output action. */
    private void onSaveClick() {
        OperationItem item = new OperationItem();
        // The operation list is rebuilt on every save, so any operations the loaded scene had are
        // replaced by this single one.
        item.setTrigger(1);
        // Close (0) is sent whenever Open is not selected; Save can only be tapped once one of the
        // two is selected.
        item.setAction(binding.openImage.isSelected() ? 1 : 0);
        ArrayList<OperationItem> operations = new ArrayList<>();
        operations.add(item);
        sceneInfo.setOperationList(operations);
        // A scene with no repeat days is sent with an empty day string, not null.
        if (sceneInfo.getWeekDays() == null) {
            sceneInfo.setWeekDays("");
        }
        if (modify) {
            viewModel.modifyTimeLinkScene(device.getSN(), device.getUserName(), device.getRealPwd(), sceneInfo);
        } else {
            // Only adding passes the part's serial and scene type 3; modify sends just the edited
            // scene.
            viewModel.addTimeLinkScene(device.getSN(), device.getUserName(), device.getRealPwd(), sceneInfo, arcPartInfo.getSn(), 3);
        }
    }

    private void selectAction(boolean open) {
        binding.openImage.setSelected(open);
        binding.closeImage.setSelected(!open);
        updateSaveButton();
    }

    /** The days as RepeatSelectActivity returned them; none means the scene runs once. */
    private void showWeekDays() {
        // Null and blank day strings both show the once label; for example, "  " trims to empty.
        String days = sceneInfo.getWeekDays() == null ? "" : sceneInfo.getWeekDays().trim();
        binding.repeatItem.setRightTvViewText(days.isEmpty() ? getString(R.string.arc_scene_repeat_once) : days);
    }

    /** Save needs a name, a time and an output action. */
    private void updateSaveButton() {
        boolean ready = !TextUtils.isEmpty(sceneInfo.getName()) && !TextUtils.isEmpty(sceneInfo.getTime())
                && (binding.openImage.isSelected() || binding.closeImage.isSelected());
        binding.title.titleRightText.setEnabled(ready);
        // A disabled Save is drawn at half opacity.
        binding.title.titleRightText.setAlpha(ready ? 1.0f : 0.5f);
    }

    private void openNameEdit() {
        Intent intent = new Intent(this, SceneNameEditActivity.class);
        // A null name is passed as an empty string, so the editor starts blank.
        intent.putExtra("scene_name", TextUtils.isEmpty(sceneInfo.getName()) ? "" : sceneInfo.getName());
        goToActivityForResult(intent, REQUEST_NAME);
    }

    /** The picker opens on the scene's time ("HH:mm"), or 00:00 for a new scene. */
    private void openTimePicker() {
        int hour = 0;
        int minute = 0;
        String time = sceneInfo.getTime();
        // Only a digits:digits string is parsed, so "7:05" gives hour 7 and minute 5; a null time
        // or any other form opens the picker at 00:00 without a parse error.
        if (time != null && time.matches("\\d{1,2}:\\d{1,2}")) {
            hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
            minute = Integer.parseInt(time.substring(time.indexOf(':') + 1));
        }
        new TimePickerDialog(this, (view, h, m) -> {
            // Stored zero-padded in 24-hour form with Locale.US so the digits stay ASCII; for
            // example, 9 and 5 become "09:05".
            sceneInfo.setTime(String.format(Locale.US, "%02d:%02d", h, m));
            binding.timeItem.setRightTvViewText(sceneInfo.getTime());
            updateSaveButton();
        }, hour, minute, true).show();
    }

    private void handleUiState(UiState state) {
        // Every state other than Loading hides the progress dialog.
        if (state instanceof UiState.Loading) {
            showProgressDialog(R.string.common_msg_wait, false);
        } else {
            hindProgressDialog();
        }
    }

    /** Request 1 returns the scene name, request 2 the repeat days ("week_selected"). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the scene unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_NAME) {
            // The name may come back null, which keeps Save disabled.
            sceneInfo.setName(data.getStringExtra("scene_name"));
            binding.sceneNameItem.setRightTvViewText(sceneInfo.getName());
        } else if (requestCode == REQUEST_REPEAT) {
            String days = data.getStringExtra("week_selected");
            // A null result is stored as no days, which shows as running once.
            sceneInfo.setWeekDays(days == null ? "" : days);
            showWeekDays();
        }
        updateSaveButton();
    }
}
