/*
 * Binds activity_scene_setting. Its views are an included title, a content LinearLayout, a
 * SmartRefreshLayout, a SwipeRecyclerView, an empty-state LinearLayout and an add TextView.
 * inflate builds the tree and calls bind, which searches the root for each id in field order and
 * stores the results. The first id not found stops the search with a NullPointerException carrying
 * its resource name, so a returned binding has all six view fields set.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * View binding of layout activity_scene_setting (ArcPartSceneSettingActivity): only the views the screen uses.
 */
public final class ActivitySceneSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceModuleTitleBinding titleBinding;

  /**
   * contentLayout and emptyLayout are both bound; this class does not decide which one is visible.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Refresh container from the SmartRefreshLayout library, bound as is; this class attaches no
   * listeners.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Searched by id from the root like the other views, not from inside refreshLayout.
   */
  @NonNull
  public final SwipeRecyclerView sceneRecyclerView;

  @NonNull
  public final LinearLayout emptyLayout;

  /**
   * Last id looked up, so a message naming scene_setting_add_button means every earlier view was
   * found.
   */
  @NonNull
  public final TextView addButton;

  private ActivitySceneSettingBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding titleBinding, @NonNull LinearLayout contentLayout, @NonNull SmartRefreshLayout refreshLayout, @NonNull SwipeRecyclerView sceneRecyclerView, @NonNull LinearLayout emptyLayout, @NonNull TextView addButton) {
    this.rootView = rootView;
    this.titleBinding = titleBinding;
    this.contentLayout = contentLayout;
    this.refreshLayout = refreshLayout;
    this.sceneRecyclerView = sceneRecyclerView;
    this.emptyLayout = emptyLayout;
    this.addButton = addButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // The returned view is the layout root because false is passed here. The caller's attachToRoot
    // flag only controls the addView step below.
    View root = inflater.inflate(R.layout.activity_scene_setting, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySceneSettingBinding bind(@NonNull View rootView) {
    int id;
    // Breaks out of this labeled block skip construction. id keeps the last id searched, so the
    // throw below can name it.
    missingId: {
      id = R.id.scene_setting_title_binding;
      View titleBindingView = ViewBindings.findChildViewById(rootView, id);
      if (titleBindingView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding titleBinding = DeviceModuleTitleBinding.bind(titleBindingView);
      id = R.id.scene_setting_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.scene_setting_refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }
      id = R.id.scene_setting_scene_recycler_view;
      SwipeRecyclerView sceneRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sceneRecyclerView == null) {
        break missingId;
      }
      id = R.id.scene_setting_empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      id = R.id.scene_setting_add_button;
      TextView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }
      // rootView must be a LinearLayout, or this cast throws ClassCastException after all six
      // lookups succeed.
      return new ActivitySceneSettingBinding((LinearLayout) rootView, titleBinding, contentLayout, refreshLayout, sceneRecyclerView, emptyLayout, addButton);
    }
    // Example: if scene_setting_empty_layout is absent, the checks stop at the fifth lookup, id
    // holds R.id.scene_setting_empty_layout, and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
