/*
 * Gives typed access to the views of the time-link scene layout. Callers either get an instance
 * from inflate, which inflates the layout and hands its root to bind, or call bind on a view
 * already inflated from that layout. bind looks up each required child by id in a fixed order and
 * throws on the first one it cannot find. A binding that gets built therefore holds only non-null
 * views, set once in the private constructor.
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
 * View binding of layout activity_time_link_scene (ArcPartTimeLinkSceneActivity): only the views the screen uses.
 */
public final class ActivityTimeLinkSceneBinding implements ViewBinding {
  /**
   * The layout's own root view. bind casts the view it is given to LinearLayout, so a root of any
   * other type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding of the included title layout, built from the view with id time_link_title, not a
   * plain view.
   */
  @NonNull
  public final DeviceModuleTitleBinding title;

  @NonNull
  public final DHBasicTextView sceneNameItem;

  @NonNull
  public final DHBasicTextView timeItem;

  @NonNull
  public final DHBasicTextView repeatItem;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final RelativeLayout openItem;

  @NonNull
  public final ImageView openImage;

  @NonNull
  public final RelativeLayout closeItem;

  @NonNull
  public final ImageView closeImage;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null.
   */
  private ActivityTimeLinkSceneBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding title, @NonNull DHBasicTextView sceneNameItem, @NonNull DHBasicTextView timeItem, @NonNull DHBasicTextView repeatItem, @NonNull TextView actionText, @NonNull RelativeLayout openItem, @NonNull ImageView openImage, @NonNull RelativeLayout closeItem, @NonNull ImageView closeImage) {
    this.rootView = rootView;
    this.title = title;
    this.sceneNameItem = sceneNameItem;
    this.timeItem = timeItem;
    this.repeatItem = repeatItem;
    this.actionText = actionText;
    this.openItem = openItem;
    this.openImage = openImage;
    this.closeItem = closeItem;
    this.closeImage = closeImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeLinkSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container, and the
    // view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeLinkSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflation never attaches; attaching is done by hand below. This keeps root the layout's own
    // root view for bind, rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_time_link_scene, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeLinkSceneBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block while id still holds the id just searched,
    // so the code after the block reports that view. Reaching the return inside means every view
    // was found.
    missingId: {
      id = R.id.time_link_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding title = DeviceModuleTitleBinding.bind(titleView);
      id = R.id.time_link_scene_name_item;
      DHBasicTextView sceneNameItem = ViewBindings.findChildViewById(rootView, id);
      if (sceneNameItem == null) {
        break missingId;
      }
      id = R.id.time_link_time_item;
      DHBasicTextView timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }
      id = R.id.time_link_repeat_item;
      DHBasicTextView repeatItem = ViewBindings.findChildViewById(rootView, id);
      if (repeatItem == null) {
        break missingId;
      }
      id = R.id.time_link_action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }
      id = R.id.time_link_open_item;
      RelativeLayout openItem = ViewBindings.findChildViewById(rootView, id);
      if (openItem == null) {
        break missingId;
      }
      id = R.id.time_link_open_image;
      ImageView openImage = ViewBindings.findChildViewById(rootView, id);
      if (openImage == null) {
        break missingId;
      }
      id = R.id.time_link_close_item;
      RelativeLayout closeItem = ViewBindings.findChildViewById(rootView, id);
      if (closeItem == null) {
        break missingId;
      }
      id = R.id.time_link_close_image;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }
      return new ActivityTimeLinkSceneBinding((LinearLayout) rootView, title, sceneNameItem, timeItem, repeatItem, actionText, openItem, openImage, closeItem, closeImage);
    }
    // Turns the numeric id into its full resource name (package, type and entry), so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
