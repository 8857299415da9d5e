/*
 * Shows a local-file screen with a video tab and a photo tab, swapping a grid fragment for the
 * chosen kind into the fragment_content container. The arguments bundle picks the first tab and
 * says whether the screen was opened from a play page. initData reads it and builds the first tab
 * through initTabState, and onClick later switches tabs or leaves the screen. videoTabShown
 * records which grid is showing, so tapping the tab that is already active does not rebuild its
 * grid. initView must run before initData and onClick, because both use the view fields it fills.
 */
package com.mm.android.phone.localfile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.phone.localfile.GridPhotoFragment;
import com.mm.android.phone.localfile.GridVideoFragment;

import sdk.AppContext;

public class LocalFileFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * True while the video grid is in the container; the two show methods set it and onClick reads
     * it to skip redundant swaps.
     */
    private boolean videoTabShown = true;

    private TextView selectTitle;

    private View devideLineBelowPhoto;

    private View cancelText;

    private View tagVideo;

    private TextView tagVideoTv;

    private Button titleBack;

    private Button manage;

    private View devideLineBelowVideo;

    private View tagPhoto;

    private TextView tagPhotoTv;

    /**
     * Read from "is_from_play_page" (default false); when true, the back button asks the page
     * provider to return to the play page before finishing the activity.
     */
    private boolean fromPlayPage;

    private TextView selectCount;

    @Override
    protected void initPresenter() {
    }

    /**
     * Chooses the first tab from "snapshot_goto_local_file", which defaults to false and so opens
     * the video tab, and styles the tab headers to match.
     */
    protected void initTabState() {
        if (getArguments() != null) {
            boolean gotoPhotoTab = getArguments().getBoolean("snapshot_goto_local_file");
            fromPlayPage = getArguments().getBoolean("is_from_play_page", false);
            if (gotoPhotoTab) {
                showPhotoTab();
                // The active tab gets the main colour on its divider and its label, and the other
                // tab's label takes the normal tab-bar text colour; onClick applies the same
                // styling on taps.
                devideLineBelowPhoto.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                devideLineBelowVideo.setVisibility(View.GONE);
                devideLineBelowPhoto.setVisibility(View.VISIBLE);
                tagPhotoTv.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                tagVideoTv.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            } else {
                showVideoTab();
                devideLineBelowVideo.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                tagVideoTv.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                devideLineBelowVideo.setVisibility(View.VISIBLE);
                devideLineBelowPhoto.setVisibility(View.GONE);
                tagPhotoTv.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            }
        } else {
            // Without arguments the video grid is shown and fromPlayPage stays false.
            showVideoTab();

        }
    }

    /**
     * Puts the title bar back in browse mode and replaces the container content with a new photo
     * grid.
     */
    protected void showPhotoTab() {
        tagVideo.setSelected(false);
        tagPhoto.setSelected(true);
        titleBack.setVisibility(View.VISIBLE);
        selectTitle.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
        manage.setVisibility(View.VISIBLE);
        // A fresh GridPhotoFragment is built on every call, and replace removes whatever grid was
        // in the container along with its state.
        Fragment fm = new GridPhotoFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fm);
        // commit only schedules the swap on the main thread, so the new child is not in place when
        // this method returns.
        fragmentTransaction.commit();

        videoTabShown = false;
    }

    /**
     * Mirror of showPhotoTab for the video grid; it marks the video tab selected and sets
     * videoTabShown to true.
     */
    protected void showVideoTab() {
        tagVideo.setSelected(true);
        tagPhoto.setSelected(false);
        titleBack.setVisibility(View.VISIBLE);
        selectTitle.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_manage_btn);
        manage.setVisibility(View.VISIBLE);
        Fragment fragment = new GridVideoFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
        videoTabShown = true;
    }

    /**
     * Runs after the views are bound: it resets the screen-on flag, builds the first tab, then
     * picks the back icon.
     */
    @Override
    protected void initData() {
        if (getActivity() != null) {
            // ContainActivity turns this flag on for play pages, so it is cleared here;
            // getActivity() returns null once the fragment is detached.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        initTabState();
        if (getArguments() != null) {
            boolean fromHomePage = getArguments().getBoolean("from_home_page");
            // The home icon is used when opened from the home page; otherwise tablets get the
            // white back arrow and phones the normal one, e.g. from_home_page false on a pad gives
            // title_btn_back_white.
            titleBack.setBackgroundResource(fromHomePage ? com.mm.android.mobilecommon.R.drawable.common_nav_home_selector : (AppContext.getAppProvider().isPad() ? com.mm.android.mobilecommon.R.drawable.title_btn_back_white : com.mm.android.mobilecommon.R.drawable.title_btn_back));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.localfile_grid, container, false);
    }

    @Override
    protected void initView(View view) {
        titleBack = view.findViewById(R.id.title_back);
        selectTitle = view.findViewById(R.id.title_select);
        cancelText = view.findViewById(R.id.cancel_text);
        manage = view.findViewById(R.id.manage);
        tagVideo = view.findViewById(R.id.tag_video);
        tagPhoto = view.findViewById(R.id.tag_photo);

        titleBack.setOnClickListener(this);
        tagVideo.setOnClickListener(this);
        tagPhoto.setOnClickListener(this);
        devideLineBelowVideo = view.findViewById(R.id.devide_line_below_video);
        devideLineBelowPhoto = view.findViewById(R.id.devide_line_below_photo);
        tagVideoTv = (TextView) view.findViewById(R.id.tag_video_tv);
        tagPhotoTv = (TextView) view.findViewById(R.id.tag_photo_tv);

        selectCount = view.findViewById(R.id.video_photo_select_count);
    }

    /**
     * Tab clicks first swap the grid if needed, then always restyle the headers, even when the
     * tapped tab was already active.
     */
    @Override
    public void onClick(View v) {
        if (titleBack == v) {
            // Same back path that ContainActivity.onBackPressed takes for this fragment when it
            // comes from a play page.
            if (fromPlayPage) {
                AppContext.getPageProvider().backToPlayPage(getActivity());
            }
            getActivity().finish();
        } else if (tagVideo == v) {
            // The check stops a second tap on the active tab from rebuilding its grid.
            if (!videoTabShown) {
                showVideoTab();
            }
        } else if (tagPhoto == v) {
            if (videoTabShown) {
                showPhotoTab();
            }
        }
        if (tagVideo == v) {
            devideLineBelowVideo.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            tagVideoTv.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            devideLineBelowVideo.setVisibility(View.VISIBLE);
            devideLineBelowPhoto.setVisibility(View.GONE);
            tagPhotoTv.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        } else if (tagPhoto == v) {
            devideLineBelowPhoto.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            devideLineBelowVideo.setVisibility(View.GONE);
            devideLineBelowPhoto.setVisibility(View.VISIBLE);
            tagPhotoTv.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            tagVideoTv.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
    }
}
