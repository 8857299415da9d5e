/*
 * Turns the activity_defence_disarm_link_scene layout into one object that holds typed references
 * to its views. Callers use one of the two inflate methods, or call bind directly when the view
 * tree already exists. Both inflate paths end in bind. bind looks up each required id under the
 * root in a fixed order and binds the included title through DeviceModuleTitleBinding. It then
 * hands every found view to the private constructor, so a returned instance has every field set.
 * The first id that cannot be found stops the lookups and is reported by name in a
 * NullPointerException, so no half-filled binding is ever returned.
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
 * View binding of layout activity_defence_disarm_link_scene (ArcPartDefenceDisarmLinkSceneActivity): only the views the screen uses.
 */
public final class ActivityDefenceDisarmLinkSceneBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and handed out through getRoot. bind casts the view it
   * is given to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included title view, built by DeviceModuleTitleBinding.bind from the view found
   * under defence_disarm_title rather than the raw view itself.
   */
  @NonNull
  public final DeviceModuleTitleBinding title;

  /**
   * Found by id under the root, like every view field below. None of them can be null once the
   * binding exists, since bind throws before constructing if any lookup fails.
   */
  @NonNull
  public final DHBasicTextView sceneNameItem;

  @NonNull
  public final DHBasicTextView linkAreaItem;

  /**
   * Header text followed by two item/image pairs. disarmLinkText and homeModeLinkText head the
   * next two groups of the same shape, making six pairs in all.
   */
  @NonNull
  public final TextView defenceLinkText;

  /**
   * Each RelativeLayout item has an ImageView with the same trigger and position in its name. The
   * two are separate lookups, so a layout change that drops either one makes bind throw.
   */
  @NonNull
  public final RelativeLayout triggerOneFirstItem;

  @NonNull
  public final ImageView triggerOneFirstImage;

  @NonNull
  public final RelativeLayout triggerOneSecondItem;

  @NonNull
  public final ImageView triggerOneSecondImage;

  @NonNull
  public final TextView disarmLinkText;

  @NonNull
  public final RelativeLayout triggerTwoFirstItem;

  @NonNull
  public final ImageView triggerTwoFirstImage;

  @NonNull
  public final RelativeLayout triggerTwoSecondItem;

  @NonNull
  public final ImageView triggerTwoSecondImage;

  @NonNull
  public final TextView homeModeLinkText;

  @NonNull
  public final RelativeLayout triggerThreeFirstItem;

  @NonNull
  public final ImageView triggerThreeFirstImage;

  @NonNull
  public final RelativeLayout triggerThreeSecondItem;

  @NonNull
  public final ImageView triggerThreeSecondImage;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor just stores them.
   */
  private ActivityDefenceDisarmLinkSceneBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding title, @NonNull DHBasicTextView sceneNameItem, @NonNull DHBasicTextView linkAreaItem, @NonNull TextView defenceLinkText, @NonNull RelativeLayout triggerOneFirstItem, @NonNull ImageView triggerOneFirstImage, @NonNull RelativeLayout triggerOneSecondItem, @NonNull ImageView triggerOneSecondImage, @NonNull TextView disarmLinkText, @NonNull RelativeLayout triggerTwoFirstItem, @NonNull ImageView triggerTwoFirstImage, @NonNull RelativeLayout triggerTwoSecondItem, @NonNull ImageView triggerTwoSecondImage, @NonNull TextView homeModeLinkText, @NonNull RelativeLayout triggerThreeFirstItem, @NonNull ImageView triggerThreeFirstImage, @NonNull RelativeLayout triggerThreeSecondItem, @NonNull ImageView triggerThreeSecondImage) {
    this.rootView = rootView;
    this.title = title;
    this.sceneNameItem = sceneNameItem;
    this.linkAreaItem = linkAreaItem;
    this.defenceLinkText = defenceLinkText;
    this.triggerOneFirstItem = triggerOneFirstItem;
    this.triggerOneFirstImage = triggerOneFirstImage;
    this.triggerOneSecondItem = triggerOneSecondItem;
    this.triggerOneSecondImage = triggerOneSecondImage;
    this.disarmLinkText = disarmLinkText;
    this.triggerTwoFirstItem = triggerTwoFirstItem;
    this.triggerTwoFirstImage = triggerTwoFirstImage;
    this.triggerTwoSecondItem = triggerTwoSecondItem;
    this.triggerTwoSecondImage = triggerTwoSecondImage;
    this.homeModeLinkText = homeModeLinkText;
    this.triggerThreeFirstItem = triggerThreeFirstItem;
    this.triggerThreeFirstImage = triggerThreeFirstImage;
    this.triggerThreeSecondItem = triggerThreeSecondItem;
    this.triggerThreeSecondImage = triggerThreeSecondImage;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, ready for setContentView or for adding
   * to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller places it, for example with setContentView(getRoot()).
   */
  @NonNull
  public static ActivityDefenceDisarmLinkSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToRoot is false, because the attach step calls
   * parent.addView directly.
   */
  @NonNull
  public static ActivityDefenceDisarmLinkSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing false lets parent supply layout parameters while attaching is done by hand below.
    // The inflater then returns the layout's own root rather than the parent, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.activity_defence_disarm_link_scene, parent, false);
    if (attachToRoot) {
      // Adds the root as the last child of parent; bind then runs on the attached view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated, such as one from setContentView. Ids are searched
   * among rootView's descendants with ViewBindings.findChildViewById.
   */
  @NonNull
  public static ActivityDefenceDisarmLinkSceneBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a failed lookup it still names the missing
    // view for the error message.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the constructor call and
    // falling through to the throw below.
    missingId: {
      id = R.id.defence_disarm_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The title is bound as soon as its view is found, before the remaining ids are checked.
      DeviceModuleTitleBinding title = DeviceModuleTitleBinding.bind(titleView);
      id = R.id.defence_disarm_scene_name_item;
      DHBasicTextView sceneNameItem = ViewBindings.findChildViewById(rootView, id);
      if (sceneNameItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_link_area_item;
      DHBasicTextView linkAreaItem = ViewBindings.findChildViewById(rootView, id);
      if (linkAreaItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_defence_link_text;
      TextView defenceLinkText = ViewBindings.findChildViewById(rootView, id);
      if (defenceLinkText == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_one_first_item;
      RelativeLayout triggerOneFirstItem = ViewBindings.findChildViewById(rootView, id);
      if (triggerOneFirstItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_one_first_image;
      ImageView triggerOneFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (triggerOneFirstImage == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_one_second_item;
      RelativeLayout triggerOneSecondItem = ViewBindings.findChildViewById(rootView, id);
      if (triggerOneSecondItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_one_second_image;
      ImageView triggerOneSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (triggerOneSecondImage == null) {
        break missingId;
      }
      id = R.id.defence_disarm_disarm_link_text;
      TextView disarmLinkText = ViewBindings.findChildViewById(rootView, id);
      if (disarmLinkText == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_two_first_item;
      RelativeLayout triggerTwoFirstItem = ViewBindings.findChildViewById(rootView, id);
      if (triggerTwoFirstItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_two_first_image;
      ImageView triggerTwoFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (triggerTwoFirstImage == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_two_second_item;
      RelativeLayout triggerTwoSecondItem = ViewBindings.findChildViewById(rootView, id);
      if (triggerTwoSecondItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_two_second_image;
      ImageView triggerTwoSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (triggerTwoSecondImage == null) {
        break missingId;
      }
      id = R.id.defence_disarm_home_mode_link_text;
      TextView homeModeLinkText = ViewBindings.findChildViewById(rootView, id);
      if (homeModeLinkText == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_three_first_item;
      RelativeLayout triggerThreeFirstItem = ViewBindings.findChildViewById(rootView, id);
      if (triggerThreeFirstItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_three_first_image;
      ImageView triggerThreeFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (triggerThreeFirstImage == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_three_second_item;
      RelativeLayout triggerThreeSecondItem = ViewBindings.findChildViewById(rootView, id);
      if (triggerThreeSecondItem == null) {
        break missingId;
      }
      id = R.id.defence_disarm_trigger_three_second_image;
      ImageView triggerThreeSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (triggerThreeSecondImage == null) {
        break missingId;
      }
      // Reached only when all eighteen lookups succeeded.
      return new ActivityDefenceDisarmLinkSceneBinding((LinearLayout) rootView, title, sceneNameItem, linkAreaItem, defenceLinkText, triggerOneFirstItem, triggerOneFirstImage, triggerOneSecondItem, triggerOneSecondImage, disarmLinkText, triggerTwoFirstItem, triggerTwoFirstImage, triggerTwoSecondItem, triggerTwoSecondImage, homeModeLinkText, triggerThreeFirstItem, triggerThreeFirstImage, triggerThreeSecondItem, triggerThreeSecondImage);
    }
    // Turns the int id into its full resource name, a package:id/entry string. For example, if
    // defence_disarm_scene_name_item is absent, id still equals
    // R.id.defence_disarm_scene_name_item and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException rather than returning null, so a caller never receives a
    // binding with an empty field. The message names the first id missing in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
