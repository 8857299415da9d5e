/*
 * Supplies the photo grid's title bar and manage menu on top of BaseImageFragment. The base class
 * calls back into the overridden hooks to show or hide the menu icons, to switch the title between
 * browse and select mode, and to refresh the select-all label and the selected count. The
 * select-all, manage, cancel, back, tag and count views all live in the parent fragment's view, so
 * that view must already exist when initTitle and createMenuView run. One click listener routes
 * taps by comparing the clicked view with the stored fields. Entering edit mode from manage can
 * show a share tip bubble once.
 */
package com.mm.android.phone.localfile;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;

import helper.ActivityHelper;

public class GridPhotoFragment extends BaseImageFragment {
    /**
     * Set from the "type" argument in onCreate. It stays -1 when there are no arguments or the key
     * is absent.
     */
    private int type = -1;

    private ImageView messageIcon;
    private ImageView deleteIcon;
    private ImageView exportIcon;
    private TextView selectAllText;
    private Button manageButton;
    private TextView cancelText;

    /**
     * The tip is shown only once. The preference is read first, and only when it reports the tip
     * as not yet shown is the bubble placed in photo_grid_root and the flag set to true. Every
     * later call then does nothing.
     */
    private void showShareTipBubble(View rootView) {
        //1.是否已经显示过了，如果显示过了，就不显示了
        if (!DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            //显示气泡提示
            BubbleTipView mBubbleTip = new BubbleTipView(getActivity());
            ViewGroup photo_grid_root = (ViewGroup) rootView.findViewById(R.id.photo_grid_root);
            // The numeric arguments go straight to BubbleTipView. The video grid passes 6 instead
            // of 4 in the third position.
            mBubbleTip.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.android.mobilecommon.R.string.localfile_share_safe_tips), photo_grid_root, 4,
                    22, 60);
            //2.修改标记
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }
    }

    /**
     * Binds select-all and manage from the parent fragment's view to the shared listener. It runs
     * from onCreateView after super.onCreateView, so getParentFragment().getView() must be
     * non-null by then.
     */
    private void initTitle() {
        selectAllText = (TextView) getParentFragment().getView().findViewById(
                R.id.title_select);
        selectAllText.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
        manageButton.setOnClickListener(clickListener);
    }

    @Override
    protected void setMenuIconsVisible(boolean visible) {
        ActivityHelper.setViewVisibility(messageIcon, visible);
        ActivityHelper.setViewVisibility(deleteIcon, visible);
        ActivityHelper.setViewVisibility(exportIcon, visible);
    }

    @Override
    protected void switchSelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            selectAllText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.door_palyback_title_cancel);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(
                    View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(
                    View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count)
                    .setVisibility(View.VISIBLE);
            // The count text is the localized label followed by the selection size in parentheses.
            // For example, 3 selected paths give label + "(3)".
            String number = getString(com.mm.android.mobilecommon.R.string.local_file_select_count)
                    + "(" + selectedPaths.size() + ")";
            ((TextView) getParentFragment().getView().findViewById(
                    R.id.video_photo_select_count)).setText(number);
        } else {
            cancelText.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(
                    View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(
                    View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(
                    View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateSelectAllText(boolean isSelectIcon) {
        if (isSelectIcon) {
            selectAllText.setText(com.mm.android.mobilecommon.R.string.device_module_select_all);
        } else {
            selectAllText.setText(com.mm.android.mobilecommon.R.string.device_module_unselect_all);
        }

        String number = getString(com.mm.android.mobilecommon.R.string.local_file_select_count)
                + "(" + selectedPaths.size() + ")";

        TextView notesView = ((TextView) getParentFragment().getView().findViewById(
                R.id.video_photo_select_count));
        notesView.setText(number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so type is already set when the base
        // onCreate runs.
        if (getArguments() != null) {
            this.type = getArguments().getInt("type", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The base class builds the view first. initTitle runs afterwards and only touches views
        // owned by the parent fragment.
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        initTitle();
        return view;
    }

    @Override
    protected View createMenuView() {
        View menuView = getActivity().getLayoutInflater().inflate(
                R.layout.localfile_manage_menu, null);
        messageIcon = (ImageView) menuView.findViewById(R.id.localfile_manage_message);
        deleteIcon = (ImageView) menuView.findViewById(R.id.localfile_manage_delete);
        exportIcon = (ImageView) menuView.findViewById(R.id.localfile_manage_export);
        messageIcon.setOnClickListener(clickListener);
        deleteIcon.setOnClickListener(clickListener);
        exportIcon.setOnClickListener(clickListener);

        // Export is offered only on Android 10 (API 29, Q) and later. On older versions the icon
        // is set to GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            exportIcon.setVisibility(View.VISIBLE);
        } else {
            exportIcon.setVisibility(View.GONE);
        }

        cancelText = ((TextView) getParentFragment().getView().findViewById(R.id.cancel_text));
        cancelText.setOnClickListener(clickListener);
        return menuView;
    }

    /**
     * Dispatches by reference equality, so each field must hold the exact view instance this
     * listener was attached to.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageIcon == v) {
                onMessageClicked();
            } else if (deleteIcon == v) {
                onDeleteClicked();
            } else if (selectAllText == v) {
                onSelectAllClicked();
            } else if (manageButton == v) {
                // Manage does nothing when there are no photos. Otherwise it toggles edit mode and
                // then tries the one-time share tip, anchored to the base class's rootView.
                if (hasPhotos()) {
                    toggleEditMode();
                    showShareTipBubble(rootView);
                }
            } else if (cancelText == v) {
                // Cancel only toggles edit mode back and skips the tip check.
                toggleEditMode();
            } else if (exportIcon == v) {
                exportSelected();
            }
        }
    };
}
