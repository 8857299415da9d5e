/*
 * Binds activity_scene_name_edit: an included title bar and one EditText, found by id under the
 * root. The inflate methods create the tree and delegate to bind. If a required id cannot be
 * found, bind throws a NullPointerException naming it instead of returning a partial binding.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * View binding of layout activity_scene_name_edit (SceneNameEditActivity): only the views the screen uses.
 */
public final class ActivitySceneNameEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceModuleTitleBinding titleBar;

  /**
   * Only bound here; text length, input type and content are whatever the layout and caller set.
   */
  @NonNull
  public final EditText sceneNameEdit;

  private ActivitySceneNameEditBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding titleBar, @NonNull EditText sceneNameEdit) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.sceneNameEdit = sceneNameEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneNameEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneNameEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent, if given, supplies layout parameters. Attachment is done separately and needs a
    // non-null parent when attachToRoot is true.
    View root = inflater.inflate(R.layout.activity_scene_name_edit, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySceneNameEditBinding bind(@NonNull View rootView) {
    int id;
    // The title bar is bound before the EditText is looked up, so DeviceModuleTitleBinding.bind
    // runs even if bind later throws for the EditText.
    missingId: {
      id = R.id.scene_name_edit_title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding titleBar = DeviceModuleTitleBinding.bind(titleBarView);
      id = R.id.scene_name_edit_scene_name_edit;
      EditText sceneNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (sceneNameEdit == null) {
        break missingId;
      }
      // Casting to LinearLayout throws ClassCastException if the root is another view type.
      return new ActivitySceneNameEditBinding((LinearLayout) rootView, titleBar, sceneNameEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
