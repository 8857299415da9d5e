/*
 * Holds typed references to activity_alarm_link_2's views: the included title bar, a scene name
 * item, a heading text, and three action rows, each given as a RelativeLayout paired with its
 * ImageView. inflate inflates detached and attaches on request, then bind looks up every view by
 * id in a fixed order. Each view is required, so a layout without any of them makes bind throw
 * instead of returning a binding with a null field; callers can therefore use every field without
 * null checks.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

/**
 * View binding of layout activity_alarm_link_2 (ArcPartAlarmLinkSceneActivity2): only the views the screen uses.
 */
public final class ActivityAlarmLink2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included title bar, exposed as its own nested binding.
   */
  @NonNull
  public final DeviceModuleTitleBinding title;

  @NonNull
  public final DHBasicTextView sceneNameItem;

  @NonNull
  public final TextView linkTitleText;

  /**
   * The action rows are indexed 0 to 2, and each layout field is followed by the image inside that
   * row.
   */
  @NonNull
  public final RelativeLayout action0Layout;

  @NonNull
  public final ImageView action0Image;

  @NonNull
  public final RelativeLayout action1Layout;

  @NonNull
  public final ImageView action1Image;

  @NonNull
  public final RelativeLayout action2Layout;

  @NonNull
  public final ImageView action2Image;

  /**
   * Private: only bind creates instances, once all ten views are found, which keeps the NonNull
   * fields true.
   */
  private ActivityAlarmLink2Binding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding title, @NonNull DHBasicTextView sceneNameItem, @NonNull TextView linkTitleText, @NonNull RelativeLayout action0Layout, @NonNull ImageView action0Image, @NonNull RelativeLayout action1Layout, @NonNull ImageView action1Image, @NonNull RelativeLayout action2Layout, @NonNull ImageView action2Image) {
    this.rootView = rootView;
    this.title = title;
    this.sceneNameItem = sceneNameItem;
    this.linkTitleText = linkTitleText;
    this.action0Layout = action0Layout;
    this.action0Image = action0Image;
    this.action1Layout = action1Layout;
    this.action1Image = action1Image;
    this.action2Layout = action2Layout;
    this.action2Image = action2Image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root typed as a LinearLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityAlarmLink2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout params are not generated from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmLink2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflated detached so that bind receives the layout's own root, which is added to the parent
    // only when attachToRoot is set.
    View root = inflater.inflate(R.layout.activity_alarm_link_2, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmLink2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first missing view breaks out, leaving its id in id for
    // the error message.
    missingId: {
      id = R.id.alarm_link2_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The title is an included layout, bound through its own binding class.
      DeviceModuleTitleBinding title = DeviceModuleTitleBinding.bind(titleView);
      id = R.id.alarm_link2_scene_name_item;
      DHBasicTextView sceneNameItem = ViewBindings.findChildViewById(rootView, id);
      if (sceneNameItem == null) {
        break missingId;
      }
      id = R.id.alarm_link2_link_title_text;
      TextView linkTitleText = ViewBindings.findChildViewById(rootView, id);
      if (linkTitleText == null) {
        break missingId;
      }
      // Each action row checks its layout first, then its image.
      id = R.id.alarm_link2_action_0_layout;
      RelativeLayout action0Layout = ViewBindings.findChildViewById(rootView, id);
      if (action0Layout == null) {
        break missingId;
      }
      id = R.id.alarm_link2_action_0_image;
      ImageView action0Image = ViewBindings.findChildViewById(rootView, id);
      if (action0Image == null) {
        break missingId;
      }
      id = R.id.alarm_link2_action_1_layout;
      RelativeLayout action1Layout = ViewBindings.findChildViewById(rootView, id);
      if (action1Layout == null) {
        break missingId;
      }
      id = R.id.alarm_link2_action_1_image;
      ImageView action1Image = ViewBindings.findChildViewById(rootView, id);
      if (action1Image == null) {
        break missingId;
      }
      id = R.id.alarm_link2_action_2_layout;
      RelativeLayout action2Layout = ViewBindings.findChildViewById(rootView, id);
      if (action2Layout == null) {
        break missingId;
      }
      id = R.id.alarm_link2_action_2_image;
      ImageView action2Image = ViewBindings.findChildViewById(rootView, id);
      if (action2Image == null) {
        break missingId;
      }
      // The layout's root must be a LinearLayout, or this cast fails.
      return new ActivityAlarmLink2Binding((LinearLayout) rootView, title, sceneNameItem, linkTitleText, action0Layout, action0Image, action1Layout, action1Image, action2Layout, action2Image);
    }
    // getResourceName gives the full package:id/name form; for example, a missing second action
    // image yields a message ending in alarm_link2_action_1_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
