/*
 * Binds activity_link_area: the included title, a RecyclerView and a save TextView are looked up
 * by id under the root and stored in final fields. Both inflate methods end in bind. bind throws a
 * NullPointerException naming the first id it cannot find, so a returned binding has no null
 * field.
 */
package com.mm.android.devicemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * View binding of layout activity_link_area (LinkAreaSelectActivity): only the views the screen uses.
 */
public final class ActivityLinkAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceModuleTitleBinding titleBinding;

  /**
   * Only the view is bound here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView saveButton;

  private ActivityLinkAreaBinding(@NonNull LinearLayout rootView, @NonNull DeviceModuleTitleBinding titleBinding, @NonNull RecyclerView recyclerView, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.titleBinding = titleBinding;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLinkAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLinkAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent, when given, only supplies layout parameters. Attaching happens in the next step
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_link_area, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLinkAreaBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is title, recycler view, save button. id keeps the value of the failed lookup
    // for the error message.
    missingId: {
      id = R.id.link_area_title_binding;
      View titleBindingView = ViewBindings.findChildViewById(rootView, id);
      if (titleBindingView == null) {
        break missingId;
      }
      DeviceModuleTitleBinding titleBinding = DeviceModuleTitleBinding.bind(titleBindingView);
      id = R.id.link_area_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.link_area_save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }
      return new ActivityLinkAreaBinding((LinearLayout) rootView, titleBinding, recyclerView, saveButton);
    }
    // getResourceName turns the id into a package:id/entry string. If the id is unknown to these
    // resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
