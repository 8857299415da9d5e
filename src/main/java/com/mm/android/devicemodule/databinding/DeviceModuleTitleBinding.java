/*
 * Binds a title bar layout: bind searches the descendants of a RelativeLayout root for ten child
 * views by id, stops at the first one absent, and otherwise passes them with the root to the
 * private constructor, which stores each in a final field. The root itself fills both rootView and
 * titleRootLayout. When a lookup fails, the missing id's resource name goes into a
 * NullPointerException, so bind either returns a binding with every child found or throws.
 */
package com.mm.android.devicemodule.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes2;

public final class DeviceModuleTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleCenterText;

  @NonNull
  public final ImageView titleCenterImage;

  @NonNull
  public final RelativeLayout titleCenterLayout;

  @NonNull
  public final LinearLayout titleCenterParent;

  /**
   * Typed as plain View, so whatever view class carries the title_divider id is accepted.
   */
  @NonNull
  public final View titleDivider;

  @NonNull
  public final ImageView titleLeftImage;

  @NonNull
  public final ImageView titleLeftImage2;

  /**
   * Same object as rootView; bind passes the root in both places.
   */
  @NonNull
  public final RelativeLayout titleRootLayout;

  @NonNull
  public final ImageView titleRightImage;

  @NonNull
  public final ImageView titleRightImage2;

  @NonNull
  public final TextView titleRightText;

  /**
   * Private, so instances come only from bind, after it has checked every child lookup for null.
   */
  private DeviceModuleTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView titleCenterText, @NonNull ImageView titleCenterImage,
      @NonNull RelativeLayout titleCenterLayout, @NonNull LinearLayout titleCenterParent,
      @NonNull View titleDivider, @NonNull ImageView titleLeftImage,
      @NonNull ImageView titleLeftImage2, @NonNull RelativeLayout titleRootLayout,
      @NonNull ImageView titleRightImage, @NonNull ImageView titleRightImage2,
      @NonNull TextView titleRightText) {
    this.rootView = rootView;
    this.titleCenterText = titleCenterText;
    this.titleCenterImage = titleCenterImage;
    this.titleCenterLayout = titleCenterLayout;
    this.titleCenterParent = titleCenterParent;
    this.titleDivider = titleDivider;
    this.titleLeftImage = titleLeftImage;
    this.titleLeftImage2 = titleLeftImage2;
    this.titleRootLayout = titleRootLayout;
    this.titleRightImage = titleRightImage;
    this.titleRightImage2 = titleRightImage2;
    this.titleRightText = titleRightText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order and the first miss decides the error. Example: if title_divider
   * is absent, the four earlier lookups succeed, id is set to title_divider, the break fires and
   * the exception names that resource. rootView must be a RelativeLayout, otherwise the cast
   * throws ClassCastException instead.
   */
  @NonNull
  public static DeviceModuleTitleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's id.
    int id;
    missingId: {
      id = IdRes2.title_center;
      TextView titleCenterText = ViewBindings.findChildViewById(rootView, id);
      if (titleCenterText == null) {
        break missingId;
      }

      id = IdRes2.title_center_image;
      ImageView titleCenterImage = ViewBindings.findChildViewById(rootView, id);
      if (titleCenterImage == null) {
        break missingId;
      }

      id = IdRes2.title_center_layout;
      RelativeLayout titleCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCenterLayout == null) {
        break missingId;
      }

      id = IdRes2.title_center_parent;
      LinearLayout titleCenterParent = ViewBindings.findChildViewById(rootView, id);
      if (titleCenterParent == null) {
        break missingId;
      }

      id = IdRes2.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = IdRes2.title_left_image;
      ImageView titleLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (titleLeftImage == null) {
        break missingId;
      }

      id = IdRes2.title_left_image2;
      ImageView titleLeftImage2 = ViewBindings.findChildViewById(rootView, id);
      if (titleLeftImage2 == null) {
        break missingId;
      }

      // The root layout is not looked up among the children: the root view itself is used, so this
      // cast runs only after the first seven lookups succeed and throws ClassCastException if the
      // root is another type.
      RelativeLayout titleRootLayout = (RelativeLayout) rootView;

      id = IdRes2.title_right_image;
      ImageView titleRightImage = ViewBindings.findChildViewById(rootView, id);
      if (titleRightImage == null) {
        break missingId;
      }

      id = IdRes2.title_right_image2;
      ImageView titleRightImage2 = ViewBindings.findChildViewById(rootView, id);
      if (titleRightImage2 == null) {
        break missingId;
      }

      id = IdRes2.title_right_text;
      TextView titleRightText = ViewBindings.findChildViewById(rootView, id);
      if (titleRightText == null) {
        break missingId;
      }

      // Casts rootView again for the rootView field, giving the same instance as titleRootLayout.
      return new DeviceModuleTitleBinding((RelativeLayout) rootView, titleCenterText,
          titleCenterImage, titleCenterLayout, titleCenterParent, titleDivider, titleLeftImage,
          titleLeftImage2, titleRootLayout, titleRightImage, titleRightImage2, titleRightText);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
