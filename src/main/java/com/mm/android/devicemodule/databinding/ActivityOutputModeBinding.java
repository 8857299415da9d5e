/*
 * Binds activity_output_mode into ten typed view fields plus the root. inflate creates the tree
 * and delegates to bind. bind finds, in this fixed order: the included title; two RelativeLayout
 * rows, each paired with an ImageView; a pulse duration LinearLayout with its reduce ImageView,
 * EditText and add ImageView; and a hint TextView. The first missing id ends the lookups with a
 * NullPointerException naming it, so no binding is built with a null field.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * View binding of layout activity_output_mode (ArcPartOutputModeActivity): only the views the screen uses.
 */
public final class ActivityOutputModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceModuleTitleBinding title;

  /**
   * A row and its ImageView are separate lookups. outputModeTwoLayout and outputModeTwoSelected
   * follow the same pattern right after.
   */
  @NonNull
  public final RelativeLayout outputModeOneLayout;

  @NonNull
  public final ImageView outputModeOneSelected;

  @NonNull
  public final RelativeLayout outputModeTwoLayout;

  @NonNull
  public final ImageView outputModeTwoSelected;

  /**
   * Container of the pulse duration controls, found by its own id. The reduce, time and add views
   * are searched from the root as well, not from inside this layout.
   */
  @NonNull
  public final LinearLayout pulseDurationLayout;

  @NonNull
  public final ImageView pulseDurationReduce;

  /**
   * EditText looked up between the reduce and add ImageViews. This class only binds it and neither
   * limits nor parses its text.
   */
  @NonNull
  public final EditText pulseDurationTime;

  @NonNull
  public final ImageView pulseDurationAdd;

  /**
   * Last lookup in bind. If every other id is present but this one is missing, the error message
   * names output_mode_pulse_duration_hint.
   */
  @NonNull
  public final TextView pulseDurationHint;

  /**
   * Private; bind is the only caller and passes the root already cast to LinearLayout.
   */
  private ActivityOutputModeBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding title, @NonNull RelativeLayout outputModeOneLayout, @NonNull ImageView outputModeOneSelected, @NonNull RelativeLayout outputModeTwoLayout, @NonNull ImageView outputModeTwoSelected, @NonNull LinearLayout pulseDurationLayout, @NonNull ImageView pulseDurationReduce, @NonNull EditText pulseDurationTime, @NonNull ImageView pulseDurationAdd, @NonNull TextView pulseDurationHint) {
    this.rootView = rootView;
    this.title = title;
    this.outputModeOneLayout = outputModeOneLayout;
    this.outputModeOneSelected = outputModeOneSelected;
    this.outputModeTwoLayout = outputModeTwoLayout;
    this.outputModeTwoSelected = outputModeTwoSelected;
    this.pulseDurationLayout = pulseDurationLayout;
    this.pulseDurationReduce = pulseDurationReduce;
    this.pulseDurationTime = pulseDurationTime;
    this.pulseDurationAdd = pulseDurationAdd;
    this.pulseDurationHint = pulseDurationHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutputModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutputModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflated with attachToRoot false, so the returned view is the layout root itself, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.activity_output_mode, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutputModeBinding bind(@NonNull View rootView) {
    int id;
    // Each if below breaks out of this labeled block when a lookup returns null. Execution then
    // continues at the getResourceName call with id unchanged.
    missingId: {
      id = R.id.output_mode_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding title = DeviceModuleTitleBinding.bind(titleView);
      id = R.id.output_mode_output_mode_one_layout;
      RelativeLayout outputModeOneLayout = ViewBindings.findChildViewById(rootView, id);
      if (outputModeOneLayout == null) {
        break missingId;
      }
      id = R.id.output_mode_output_mode_one_selected;
      ImageView outputModeOneSelected = ViewBindings.findChildViewById(rootView, id);
      if (outputModeOneSelected == null) {
        break missingId;
      }
      id = R.id.output_mode_output_mode_two_layout;
      RelativeLayout outputModeTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (outputModeTwoLayout == null) {
        break missingId;
      }
      id = R.id.output_mode_output_mode_two_selected;
      ImageView outputModeTwoSelected = ViewBindings.findChildViewById(rootView, id);
      if (outputModeTwoSelected == null) {
        break missingId;
      }
      id = R.id.output_mode_pulse_duration_layout;
      LinearLayout pulseDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (pulseDurationLayout == null) {
        break missingId;
      }
      id = R.id.output_mode_pulse_duration_reduce;
      ImageView pulseDurationReduce = ViewBindings.findChildViewById(rootView, id);
      if (pulseDurationReduce == null) {
        break missingId;
      }
      id = R.id.output_mode_pulse_duration_time;
      EditText pulseDurationTime = ViewBindings.findChildViewById(rootView, id);
      if (pulseDurationTime == null) {
        break missingId;
      }
      id = R.id.output_mode_pulse_duration_add;
      ImageView pulseDurationAdd = ViewBindings.findChildViewById(rootView, id);
      if (pulseDurationAdd == null) {
        break missingId;
      }
      id = R.id.output_mode_pulse_duration_hint;
      TextView pulseDurationHint = ViewBindings.findChildViewById(rootView, id);
      if (pulseDurationHint == null) {
        break missingId;
      }
      // The cast throws ClassCastException if rootView is not a LinearLayout, after all ten
      // lookups have passed.
      return new ActivityOutputModeBinding((LinearLayout) rootView, title, outputModeOneLayout, outputModeOneSelected, outputModeTwoLayout, outputModeTwoSelected, pulseDurationLayout, pulseDurationReduce, pulseDurationTime, pulseDurationAdd, pulseDurationHint);
    }
    // Example: with output_mode_pulse_duration_time missing, the checks stop at the EditText
    // lookup, id equals R.id.output_mode_pulse_duration_time, and the message ends with that entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
