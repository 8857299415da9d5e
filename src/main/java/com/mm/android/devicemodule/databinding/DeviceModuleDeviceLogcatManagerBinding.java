/*
 * View binding holding a LinearLayout as rootView and returning it from getRoot with the
 * LinearLayout type.
 */
package com.mm.android.devicemodule.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DeviceModuleDeviceLogcatManagerBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
