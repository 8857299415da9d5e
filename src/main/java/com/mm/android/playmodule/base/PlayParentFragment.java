package com.mm.android.playmodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dmss.AppDefine;

import sdk.AppContext;

/**
 * The play tab of the main screen: a frame that holds the play page of a play type (live preview
 * by default) as its child, made by the page provider the way ContainActivity makes it.
 */
public class PlayParentFragment extends BaseFragment {
    /** The play type of the main screen's play tab. */
    public static final int DEFAULT_PLAY_TYPE = AppDefine.PlayType.preview.ordinal();

    private static final String KEY_PLAY_TYPE = "play_parent_type";
    private static final String KEY_PLAY_BUNDLE = "play_parent_bundle";

    private FrameLayout container;

    /** type is an AppDefine.PlayType ordinal; bundle (may be null) becomes the play page's arguments. */
    public static PlayParentFragment newInstance(Bundle bundle, int type) {
        PlayParentFragment fragment = new PlayParentFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PLAY_TYPE, type);
        args.putBundle(KEY_PLAY_BUNDLE, bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().getFragments().isEmpty()) {
            showPlayPage();
        }
    }

    private void showPlayPage() {
        Bundle args = getArguments();
        int type = args == null ? DEFAULT_PLAY_TYPE : args.getInt(KEY_PLAY_TYPE, DEFAULT_PLAY_TYPE);
        Bundle playBundle = args == null ? null : args.getBundle(KEY_PLAY_BUNDLE);
        Fragment page = createPlayPage(type);
        if (page == null) {
            return;
        }
        page.setArguments(playBundle != null ? playBundle : new Bundle());
        getChildFragmentManager().beginTransaction().replace(container.getId(), page).commitAllowingStateLoss();
    }

    /** The page of each play type, as ContainActivity's index types give them. */
    private static Fragment createPlayPage(int type) {
        AppDefine.PlayType[] types = AppDefine.PlayType.values();
        AppDefine.PlayType playType = type >= 0 && type < types.length ? types[type] : AppDefine.PlayType.preview;
        switch (playType) {
            case playback:
            case playback_video:
                return AppContext.getPageProvider().getPlaybackFragment(null);
            case door:
                return AppContext.getPageProvider().getNvrPreviewFragment(null);
            case access:
                return AppContext.getPageProvider().getEditDeviceFragment(null);
            case cloud:
                return AppContext.getPageProvider().getEditGroupFragment();
            default:
                return AppContext.getPageProvider().getIpcPreviewFragment(null);
        }
    }
}
