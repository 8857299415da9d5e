/*
 * View binding wrapping one RelativeLayout field, rootView, which getRoot returns as is, typed as
 * RelativeLayout.
 */
package com.mm.android.devicemodule.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DeviceModuleAscDoorChannelBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
