/*
 * Gathers the views of the create-scene layout into one object: inflate builds the tree from
 * LayoutRes2.activity_create_scene and passes it to bind, which finds three DHBasicArcSettingItem
 * rows and the title view, then calls the private constructor. The fields are final and assigned
 * only there, so a binding exists only when all four views were found.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.android.mobilecommon.widget.dhbasic.DHBasicArcSettingItem;

import res.IdRes2;
import res.LayoutRes2;

public final class ActivityCreateSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DHBasicArcSettingItem alarmLinkScene;

  @NonNull
  public final DHBasicArcSettingItem defenceDisarmLinkScene;

  @NonNull
  public final DHBasicArcSettingItem timeLinkScene;

  @NonNull
  public final DeviceModuleTitleBinding title;

  private ActivityCreateSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull DHBasicArcSettingItem alarmLinkScene,
      @NonNull DHBasicArcSettingItem defenceDisarmLinkScene,
      @NonNull DHBasicArcSettingItem timeLinkScene, @NonNull DeviceModuleTitleBinding title) {
    this.rootView = rootView;
    this.alarmLinkScene = alarmLinkScene;
    this.defenceDisarmLinkScene = defenceDisarmLinkScene;
    this.timeLinkScene = timeLinkScene;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent with attaching off, which gives it parent layout params,
   * and is added manually only when attachToParent is true; that path needs a non-null parent.
   */
  @NonNull
  public static ActivityCreateSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes2.activity_create_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run alarm, defence-disarm, time, then title, so if the first two items are present but
   * time_link_scene is absent, id holds IdRes2.time_link_scene on exit.
   */
  @NonNull
  public static ActivityCreateSceneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdRes2.alarm_link_scene;
      DHBasicArcSettingItem alarmLinkScene = ViewBindings.findChildViewById(rootView, id);
      if (alarmLinkScene == null) {
        break missingId;
      }

      id = IdRes2.defence_disarm_link_scene;
      DHBasicArcSettingItem defenceDisarmLinkScene = ViewBindings.findChildViewById(rootView, id);
      if (defenceDisarmLinkScene == null) {
        break missingId;
      }

      id = IdRes2.time_link_scene;
      DHBasicArcSettingItem timeLinkScene = ViewBindings.findChildViewById(rootView, id);
      if (timeLinkScene == null) {
        break missingId;
      }

      id = IdRes2.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // The title field holds this nested binding rather than the raw view.
      DeviceModuleTitleBinding binding_title = DeviceModuleTitleBinding.bind(title);

      // Casting requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityCreateSceneBinding((ConstraintLayout) rootView, alarmLinkScene,
          defenceDisarmLinkScene, timeLinkScene, binding_title);
    }
    // Resolves the id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
