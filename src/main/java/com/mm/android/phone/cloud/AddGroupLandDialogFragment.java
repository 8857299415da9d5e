/*
 * A landscape dialog that asks for a group name and creates a group. onCreate reads the arguments
 * bundle (datas, type, deviceType); the confirm button stays disabled until the name is non-empty,
 * and a text watcher strips listed punctuation as the user types. On confirm, saveGroup rejects
 * names already in use, then either creates a group with at most one channel taken from the
 * "channel_id" argument (types 51 and 52) or creates a group and fills its channel map from the
 * leaf entries of datas. Both paths send PlayEvent.GROUP_CHANGED and dismiss, the first after a
 * 200 ms delay.
 */
package com.mm.android.phone.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.AppContext;
import event.PlayEvent;

/**
 * Description 横屏状态下弹出添加场景的Dialog
 */
public class AddGroupLandDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    private ClearPasswordEditText nameEdit;
    /**
     * Read from the "type" argument with default 0; the values 51 and 52 are turned into group
     * types 0 and 1 by saveGroup.
     */
    private int groupType;
    /**
     * Only entries without children are added to the new group's channel map.
     */
    private List<ListElement> datas;
    private View cancelButton;
    private View confirmButton;
    private int deviceType;

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Used only for types 51 and 52; the stored group type is the mapped value passed in, not
     * groupType.
     */
    private void createGroupOfType(String name, int type) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
            return;
        }
        // A missing "channel_id" gives -1, which makes saveGroupToManager create the group with no
        // channels.
        saveGroupToManager(name, getArguments().getInt("channel_id", -1), type);
        Intent data = new Intent();
        data.putExtra("groupName", name);
        // The event and dismiss run 200 ms later on this thread's Handler, so the dialog stays
        // open briefly after the save.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayHelper.sendEvent(PlayEvent.GROUP_CHANGED);
                dismiss();
            }
        }, 200);

    }

    /**
     * The name is not trimmed, so a name of spaces passes the length check.
     */
    private void saveGroup() {
        String name = nameEdit.getText().toString();
        if (name.length() > 0) {
            // A false result is reported as an existing name and stops the save before anything is
            // written.
            if (!GroupManager.instance().volidateGroupName(name)) {
                Toast.makeText(AddGroupLandDialogFragment.this.getActivity(), R.string.common_name_exist, Toast.LENGTH_LONG).show();
                return;
            }

            // For example type 51 creates a group of type 0 and type 52 creates one of type 1;
            // both skip the channel-map path below.
            if (groupType == 51) {
                createGroupOfType(name, 0);
                return;
            } else if (groupType == 52) {
                createGroupOfType(name, 1);
                return;
            }

            Group group = new Group();
            group.setGroupName(name);
            group.setDevType(groupType);

            // The new group is read back by its returned id for the current account, and the
            // channels are added to that copy.
            int id = GroupManager.instance().addGroupBackId(group);
            Group mGroup = GroupManager.instance().getGroupById(id, getContext(), AppContext.getAccountProvider().getUsername(3));
            if (datas != null) {
                for (int i = 0, size = datas.size(); i < size; i++) {
                    ListElement element = datas.get(i);
                    // Each leaf is stored under its id with a value of name, dash and parent name,
                    // e.g. "Ch1" under "NVR" becomes "Ch1-NVR".
                    if (!element.isMhasChild()) {
                        mGroup.getChannelMap().put(element.getId(), element.getName() + "-" + element.getParentName());
                    }
                }
            }

            GroupManager.instance().updateGroup(mGroup);
            PlayHelper.sendEvent(PlayEvent.GROUP_CHANGED);
            dismiss();
        } else {
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onCreate, so the fields are set before onCreateView builds the views; without a
     * bundle, groupType stays 0 and datas stays null.
     */
    private void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            datas = (List<ListElement>) bundle.getSerializable("datas");
            groupType = bundle.getInt("type", 0);
            deviceType = bundle.getInt("deviceType", 0);
        }
    }

    private void initView(View view) {
        confirmButton = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        // Starts disabled at half opacity; the text watcher enables it once any text exists.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        nameEdit = (ClearPasswordEditText) view.findViewById(R.id.name_text);
        nameEdit.setNeedEye(false);
        showSoftKeyBoardWidthViewFocus(nameEdit);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = nameEdit.getText().toString();
                if (text.length() > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1f);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.5f);
                }
                // Setting the filtered text fires this watcher again, but the new text already
                // passes the filter, so that second pass changes nothing and stops.
                String filterText = filterIllegalChars(text);
                if (!text.equals(filterText)) {
                    nameEdit.setText(filterText);
                    Toast.makeText(AddGroupLandDialogFragment.this.getActivity(), R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                // Moves the caret to the end after every change, including the reset above, which
                // would otherwise leave it at the start.
                nameEdit.setSelection(nameEdit.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelButton = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.cancel_btn);
        cancelButton.setOnClickListener(this);


    }

    /**
     * Removes every character that matches the bracket class, e.g. "a#b" becomes "ab"; the pattern
     * is compiled again on each call.
     */
    private String filterIllegalChars(String str) {
        Pattern pattern = Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~\uFF01@#\uFFE5%\u2026\u2026&*\uFF08\uFF09\u2014\u2014+|{}\u3010\u3011\u2018\uFF1B\uFF1A\u201D\u201C\u2019\u3002\uFF0C\u3001\uFF1F]");
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

    /**
     * Does nothing unless the dialog has a focused view; any exception is printed and swallowed.
     */
    protected void hideSoftKeyboard() {
        try {
            if (getContext() != null && getDialog() != null) {
                View v = getDialog().getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the host activity's window alpha; onDismiss calls it with 1.0 so the activity is
     * back at full opacity.
     */
    public void setWindowAlpha(float value) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = value;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Clicks that come too soon after the previous one are ignored, so one tap cannot save
        // twice.
        if (UIUtils.isFastDoubleClick())
            return;
        int id = view.getId();
        if (id == com.mm.android.direct.EasyViewerPro.R.id.cancel_btn) {
            hideSoftKeyboard();
            // Dismissal is posted so it runs after the keyboard-hide request in a later pass of
            // the message loop.
            cancelButton.post(() -> {
                dismissDialog();
            });
        } else if (id == com.mm.android.direct.EasyViewerPro.R.id.confirm_btn) {
            saveGroup();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches never close the dialog; the back key is handled in onKey instead.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.add_group_land_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        // Registers this fragment so onDismiss below restores window alpha and hides the keyboard.
        getDialog().setOnDismissListener(this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
        hideSoftKeyboard();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only this dismiss runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The 100 ms post on the decor view lets focus and the keyboard request run after the dialog's
     * view is in place.
     */
    public void showSoftKeyBoardWidthViewFocus(final EditText mEditText) {
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    mEditText.requestFocus();
                    inputManager.showSoftInput(mEditText, 0);
                }
            }
        }, 100);
    }

    /**
     * A channelId of -1 creates an empty group; any other value creates the group with a
     * one-element channel list for the current account.
     */
    public void saveGroupToManager(String groupName, int channelId, int groupType) {
        Group group = new Group();
        group.setGroupName(groupName);
        group.setDevType(groupType);
        if (channelId != -1) {
            List<Integer> channels = new ArrayList<>();
            channels.add(channelId);
            GroupManager.instance().addGroupWithChannels(group, channels, getContext(), AppContext.getAccountProvider().getUsername(3));
        } else {
            GroupManager.instance().addGroup(group);
        }
    }
}
