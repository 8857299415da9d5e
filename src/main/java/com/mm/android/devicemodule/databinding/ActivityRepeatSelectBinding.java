/*
 * Binds activity_repeat_select, which holds an included title and one RecyclerView. inflate builds
 * the view tree and calls bind. bind looks up both ids under the root; if one is missing it throws
 * a NullPointerException naming the first such id, and otherwise it returns a binding with both
 * fields and the root set.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * View binding of layout activity_repeat_select (RepeatSelectActivity): only the views the screen uses.
 */
public final class ActivityRepeatSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceModuleTitleBinding titleBinding;

  /**
   * Bound as a plain view; the caller sets any adapter and items.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ActivityRepeatSelectBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding titleBinding, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleBinding = titleBinding;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepeatSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepeatSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // attachToRoot false here means the returned view is the layout root, not parent, which keeps
    // bind's cast to LinearLayout valid.
    View root = inflater.inflate(R.layout.activity_repeat_select, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepeatSelectBinding bind(@NonNull View rootView) {
    int id;
    // Two lookups, title first. If the title id is missing, the recycler view is never searched
    // and the message names repeat_select_title_binding.
    missingId: {
      id = R.id.repeat_select_title_binding;
      View titleBindingView = ViewBindings.findChildViewById(rootView, id);
      if (titleBindingView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding titleBinding = DeviceModuleTitleBinding.bind(titleBindingView);
      id = R.id.repeat_select_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      return new ActivityRepeatSelectBinding((LinearLayout) rootView, titleBinding, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
