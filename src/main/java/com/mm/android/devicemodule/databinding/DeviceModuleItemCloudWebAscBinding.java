/*
 * View binding that returns its ConstraintLayout rootView field from getRoot, so callers receive a
 * ConstraintLayout without any cast.
 */
package com.mm.android.devicemodule.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DeviceModuleItemCloudWebAscBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
