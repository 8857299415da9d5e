/*
 * Binds activity_output_type. bind finds the included title and two RelativeLayout/ImageView pairs
 * (normally open, then normally closed) by id under the root and stores them in final fields. Both
 * inflate methods inflate the layout and pass its root to bind. A missing id stops the lookups and
 * raises a NullPointerException with that id's resource name, so every field of a returned binding
 * is set.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * View binding of layout activity_output_type (ArcPartOutputTypeActivity): only the views the screen uses.
 */
public final class ActivityOutputTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceModuleTitleBinding titleBinding;

  /**
   * Row for the normally open choice. normallyOpenImage is its companion image and is looked up
   * separately right after it.
   */
  @NonNull
  public final RelativeLayout normallyOpenLayout;

  @NonNull
  public final ImageView normallyOpenImage;

  /**
   * Same row/image shape as the normally open pair, and checked after it in bind.
   */
  @NonNull
  public final RelativeLayout normallyClosedLayout;

  @NonNull
  public final ImageView normallyClosedImage;

  private ActivityOutputTypeBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding titleBinding, @NonNull RelativeLayout normallyOpenLayout, @NonNull ImageView normallyOpenImage, @NonNull RelativeLayout normallyClosedLayout, @NonNull ImageView normallyClosedImage) {
    this.rootView = rootView;
    this.titleBinding = titleBinding;
    this.normallyOpenLayout = normallyOpenLayout;
    this.normallyOpenImage = normallyOpenImage;
    this.normallyClosedLayout = normallyClosedLayout;
    this.normallyClosedImage = normallyClosedImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutputTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToRoot is true, parent must be non-null, since the root is added with
   * parent.addView. When it is false, parent may be null.
   */
  @NonNull
  public static ActivityOutputTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.activity_output_type, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutputTypeBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block whose breaks skip the constructor. id is reassigned before each lookup, so it
    // names the view last searched for.
    missingId: {
      id = R.id.output_type_title_binding;
      View titleBindingView = ViewBindings.findChildViewById(rootView, id);
      if (titleBindingView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding titleBinding = DeviceModuleTitleBinding.bind(titleBindingView);
      id = R.id.output_type_normally_open_layout;
      RelativeLayout normallyOpenLayout = ViewBindings.findChildViewById(rootView, id);
      if (normallyOpenLayout == null) {
        break missingId;
      }
      id = R.id.output_type_normally_open_image;
      ImageView normallyOpenImage = ViewBindings.findChildViewById(rootView, id);
      if (normallyOpenImage == null) {
        break missingId;
      }
      id = R.id.output_type_normally_closed_layout;
      RelativeLayout normallyClosedLayout = ViewBindings.findChildViewById(rootView, id);
      if (normallyClosedLayout == null) {
        break missingId;
      }
      id = R.id.output_type_normally_closed_image;
      ImageView normallyClosedImage = ViewBindings.findChildViewById(rootView, id);
      if (normallyClosedImage == null) {
        break missingId;
      }
      // Reached after five successful lookups. rootView must be a LinearLayout, or the cast throws
      // ClassCastException.
      return new ActivityOutputTypeBinding((LinearLayout) rootView, titleBinding, normallyOpenLayout, normallyOpenImage, normallyClosedLayout, normallyClosedImage);
    }
    // Reached only through a break. getResourceName gives the full id name, for example the entry
    // output_type_normally_closed_image when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
