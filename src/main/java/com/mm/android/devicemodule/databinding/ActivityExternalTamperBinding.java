/*
 * Binds the activity_external_tamper layout. inflate creates the view tree and passes it to bind,
 * which finds the included title and the two DHBasicTextView items by id and then builds the
 * binding. If any of the three ids is not found under the root, bind stops there and throws a
 * NullPointerException naming it.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

/**
 * View binding of layout activity_external_tamper (ArcExternalTamperActivity): only the views the screen uses.
 */
public final class ActivityExternalTamperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included title view through DeviceModuleTitleBinding.bind, so the title's own child
   * views are reached from this object.
   */
  @NonNull
  public final DeviceModuleTitleBinding titleBinding;

  @NonNull
  public final DHBasicTextView externalSensorItem;

  @NonNull
  public final DHBasicTextView tamperTypeItem;

  private ActivityExternalTamperBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding titleBinding, @NonNull DHBasicTextView externalSensorItem, @NonNull DHBasicTextView tamperTypeItem) {
    this.rootView = rootView;
    this.titleBinding = titleBinding;
    this.externalSensorItem = externalSensorItem;
    this.tamperTypeItem = tamperTypeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExternalTamperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToRoot true, parent must be non-null, because the root is added with parent.addView
   * after inflation.
   */
  @NonNull
  public static ActivityExternalTamperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.activity_external_tamper, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalTamperBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: title, external sensor item, tamper type item. The first null
    // breaks out to the throw, with id still set to the id that failed.
    missingId: {
      id = R.id.external_tamper_title_binding;
      View titleBindingView = ViewBindings.findChildViewById(rootView, id);
      if (titleBindingView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding titleBinding = DeviceModuleTitleBinding.bind(titleBindingView);
      id = R.id.external_tamper_external_sensor_item;
      DHBasicTextView externalSensorItem = ViewBindings.findChildViewById(rootView, id);
      if (externalSensorItem == null) {
        break missingId;
      }
      id = R.id.external_tamper_tamper_type_item;
      DHBasicTextView tamperTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (tamperTypeItem == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException here, after all lookups pass.
      return new ActivityExternalTamperBinding((LinearLayout) rootView, titleBinding, externalSensorItem, tamperTypeItem);
    }
    // The message uses the resource name of id, so it names the view that failed, for example
    // external_tamper_tamper_type_item when that is the only one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
