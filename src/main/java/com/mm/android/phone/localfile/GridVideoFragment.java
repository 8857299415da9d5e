/*
 * Supplies the video grid's title bar and manage menu on top of BaseVideoFragment. It overrides
 * the hooks the base class calls to show the menu icons, switch the title between browse and edit
 * mode, and refresh the select-all label and the count. Unlike the photo grid, every title view,
 * cancel included, is bound in initTitle after super.onCreateView. The export icon depends on the
 * app edition rather than the Android version. Taps go through one listener that matches the
 * clicked view against the stored fields, and entering edit mode from manage may show a one-time
 * share tip in video_grid_root.
 */
package com.mm.android.phone.localfile;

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

public class GridVideoFragment extends BaseVideoFragment {
    /**
     * Set from the "type" argument in onCreate. It defaults to -1 when there are no arguments or
     * the key is missing.
     */
    private int type = -1;

    private ImageView messageIcon;
    private ImageView exportIcon;
    private ImageView deleteIcon;
    private TextView selectAllText;
    private Button manageButton;
    private TextView cancelText;

    /**
     * All title views, cancel included, come from the parent fragment's view, so that view must
     * exist by the time onCreateView calls this.
     */
    private void initTitle() {
        selectAllText = (TextView) getParentFragment().getView().findViewById(
                R.id.title_select);
        selectAllText.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
        manageButton.setOnClickListener(clickListener);
        cancelText = ((TextView) getParentFragment().getView().findViewById(R.id.cancel_text));
        cancelText.setOnClickListener(clickListener);
    }

    /**
     * Uses the same once-only rule as the photo grid: the bubble appears only while the preference
     * reports the tip as unseen, and then the flag is set to true.
     */
    private void showShareTipBubble(View rootView) {
        //1.是否已经显示过了，如果显示过了，就不显示了
        if (!DssConfigPreferencesUtils.getInstance(getActivity()).isShowLocalShareTip()) {
            //显示气泡提示
            BubbleTipView mBubbleTip = new BubbleTipView(getActivity());
            ViewGroup video_grid_root = (ViewGroup) rootView.findViewById(R.id.video_grid_root);
            // Anchored to video_grid_root. The third numeric argument is 6 here versus 4 in the
            // photo grid.
            mBubbleTip.showBubbleTipAsMarginBottomFullScreen(getResources().getString(com.mm.android.mobilecommon.R.string.localfile_share_safe_tips), video_grid_root, 6,
                    22, 60);
            //2.修改标记
            DssConfigPreferencesUtils.getInstance(getActivity()).setLocalShareTipFlag(true);
        }
    }

    @Override
    protected View createMenuView() {
        View menuView = getActivity().getLayoutInflater().inflate(
                R.layout.localfile_manage_menu, null);
        messageIcon = (ImageView) menuView.findViewById(R.id.localfile_manage_message);
        exportIcon = (ImageView) menuView.findViewById(R.id.localfile_manage_export);
        deleteIcon = (ImageView) menuView.findViewById(R.id.localfile_manage_delete);
        messageIcon.setOnClickListener(clickListener);
        exportIcon.setOnClickListener(clickListener);
        deleteIcon.setOnClickListener(clickListener);

        // Export is hidden for every edition except the exact, case-sensitive string "plus".
        String appEdition = ActivityHelper.getAppEdition(getActivity().getApplicationContext());
        if (!appEdition.equals("plus")) {
            exportIcon.setVisibility(View.GONE);
        }
        return menuView;
    }

    @Override
    protected void setMenuIconsVisible(boolean visible) {
        ActivityHelper.setViewVisibility(messageIcon, visible);
        ActivityHelper.setViewVisibility(exportIcon, visible);
        ActivityHelper.setViewVisibility(deleteIcon, visible);
    }

    @Override
    protected void onEditModeChanged(boolean isEditMode) {
        if (isEditMode) {
            selectAllText.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(
                    View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(
                    View.GONE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count)
                    .setVisibility(View.VISIBLE);
            // The count label is built from selectedPaths. For example, two selected paths give
            // label + "(2)".
            String number = getString(com.mm.android.mobilecommon.R.string.local_file_select_count)
                    + "(" + selectedPaths.size() + ")";
            ((TextView) getParentFragment().getView().findViewById(
                    R.id.video_photo_select_count)).setText(number);
        } else {
            selectAllText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            manageButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(
                    View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_tag).setVisibility(
                    View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.video_photo_select_count)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    protected void setSelectAllChecked(boolean isSelectIcon) {
        if (isSelectIcon) {
            selectAllText.setText(com.mm.android.mobilecommon.R.string.device_module_select_all);
        } else {
            selectAllText.setText(com.mm.android.mobilecommon.R.string.device_module_unselect_all);
        }

        String number = getString(com.mm.android.mobilecommon.R.string.local_file_select_count)
                + "(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(
                R.id.video_photo_select_count)).setText(number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The argument is read before super.onCreate, so type is set before the base creation
        // logic runs.
        if (getArguments() != null) {
            this.type = getArguments().getInt("type", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The base view is created first, then the parent's title views are bound.
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        initTitle();
        return view;
    }

    /**
     * Matches the clicked view by identity against the stored fields, so each field must be the
     * view this listener was set on.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageIcon == v) {
                shareSelected();
            } else if (exportIcon == v) {
                // Export calls the base class's exportSelectedAsMp4. Delete goes through
                // confirmDelete rather than deleting directly.
                exportSelectedAsMp4();
            } else if (deleteIcon == v) {
                confirmDelete();
            } else if (selectAllText == v) {
                toggleSelectAll();
            } else if (manageButton == v) {
                // Manage acts only when the grid has videos. It then toggles edit mode and may
                // show the tip.
                if (hasVideos()) {
                    toggleEditMode();
                    showShareTipBubble(rootView);
                }
            } else if (cancelText == v) {
                toggleEditMode();
            }
        }
    };
}
