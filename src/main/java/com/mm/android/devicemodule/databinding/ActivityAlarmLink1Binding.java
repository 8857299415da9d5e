/*
 * Holds typed references to activity_alarm_link_1's root, its included title bar, its list and a
 * LinearLayout. inflate always inflates detached and adds the root to the parent itself when
 * asked, and bind looks up each view by id in a fixed order, failing at once with the missing id's
 * resource name.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * View binding of layout activity_alarm_link_1 (ArcPartAlarmLinkSceneActivity1): only the views the screen uses.
 */
public final class ActivityAlarmLink1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included title bar is exposed as its own nested binding, not as a plain view.
   */
  @NonNull
  public final DeviceModuleTitleBinding title;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout noDataLayout;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ActivityAlarmLink1Binding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding title, @NonNull RecyclerView recyclerView, @NonNull LinearLayout noDataLayout) {
    this.rootView = rootView;
    this.title = title;
    this.recyclerView = recyclerView;
    this.noDataLayout = noDataLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmLink1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout params are not generated from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmLink1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflated detached so that bind receives the layout's own root, which is then added to the
    // parent only if attachToRoot is set.
    View root = inflater.inflate(R.layout.activity_alarm_link_1, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmLink1Binding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out of this labelled block, and id still holds the last id looked
    // up, which is the missing one.
    missingId: {
      id = R.id.alarm_link1_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The title is an included layout, so it is bound through its own binding class.
      DeviceModuleTitleBinding title = DeviceModuleTitleBinding.bind(titleView);
      id = R.id.alarm_link1_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.alarm_link1_no_data_layout;
      LinearLayout noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }
      // The layout's root must be a LinearLayout, or this cast fails.
      return new ActivityAlarmLink1Binding((LinearLayout) rootView, title, recyclerView, noDataLayout);
    }
    // For example, with the recycler view missing, id is alarm_link1_recycler_view and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
