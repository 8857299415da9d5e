/*
 * Gathers the views of the control-scene layout into one object: inflate builds the tree from
 * LayoutRes2.activity_control_scene_1 and passes it to bind, which looks up a RecyclerView, the
 * no-content image, layout and text, and the title view, then calls the private constructor. All
 * fields are final and set only there, so a binding exists only when every view was found.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes2;
import res.LayoutRes2;

public final class ActivityControlScene1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView roomList;

  @NonNull
  public final ImageView noContentImage;

  @NonNull
  public final RelativeLayout noContentLayout;

  @NonNull
  public final TextView noContentText;

  /**
   * A nested binding built from the view with id title, not the raw view itself.
   */
  @NonNull
  public final DeviceModuleTitleBinding title;

  private ActivityControlScene1Binding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView roomList, @NonNull ImageView noContentImage,
      @NonNull RelativeLayout noContentLayout, @NonNull TextView noContentText,
      @NonNull DeviceModuleTitleBinding title) {
    this.rootView = rootView;
    this.roomList = roomList;
    this.noContentImage = noContentImage;
    this.noContentLayout = noContentLayout;
    this.noContentText = noContentText;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityControlScene1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root by hand when attachToRoot is true, so
   * parent must be non-null in that case; passing parent still lets LayoutInflater compute the
   * root's layout params.
   */
  @NonNull
  public static ActivityControlScene1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(LayoutRes2.activity_control_scene_1, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so for example if the RecyclerView is found but no_content_iv is
   * absent, id holds IdRes2.no_content_iv when the block exits.
   */
  @NonNull
  public static ActivityControlScene1Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes2.control_scene_room_rv;
      RecyclerView roomList = ViewBindings.findChildViewById(rootView, id);
      if (roomList == null) {
        break missingId;
      }

      id = IdRes2.no_content_iv;
      ImageView noContentImage = ViewBindings.findChildViewById(rootView, id);
      if (noContentImage == null) {
        break missingId;
      }

      id = IdRes2.no_content_rl;
      RelativeLayout noContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (noContentLayout == null) {
        break missingId;
      }

      id = IdRes2.no_content_tv;
      TextView noContentText = ViewBindings.findChildViewById(rootView, id);
      if (noContentText == null) {
        break missingId;
      }

      id = IdRes2.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      DeviceModuleTitleBinding binding_title = DeviceModuleTitleBinding.bind(title);

      // The cast expects the root to be a RelativeLayout and throws ClassCastException for any
      // other type.
      return new ActivityControlScene1Binding((RelativeLayout) rootView, roomList, noContentImage,
          noContentLayout, noContentText, binding_title);
    }
    // Turns the numeric id into its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
