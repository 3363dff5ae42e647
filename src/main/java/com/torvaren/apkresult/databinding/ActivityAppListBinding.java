/*
 * Turns an inflated R.layout.activity_app_list into typed fields. inflate creates the layout and
 * hands its root to bind, which finds each required view by id and wraps the included app bar in
 * its own AppBarBinding; only then does the private constructor store them. A layout lacking any
 * of them makes bind throw a NullPointerException naming the first missing id, so a built instance
 * has every field set.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.torvaren.apkresult.R;

/**
 * Typed references to the views of R.layout.activity_app_list: the app bar, the tabs and the
 * container the tab fragments replace.
 */
public final class ActivityAppListBinding implements ViewBinding {
  /**
   * The layout's root, cast in bind; a root of any other type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The app bar's own views are reached through this nested binding rather than as fields here.
   */
  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityAppListBinding(@NonNull LinearLayout rootView, @NonNull AppBarBinding appBar,
      @NonNull FrameLayout container, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the layout's own root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_app_list, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    // Checks run in the order app_bar, container, tabLayout, so the error names the first one
    // absent.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new ActivityAppListBinding((LinearLayout) rootView, binding_appBar, container,
          tabLayout);
    }
    // getResourceName gives the full name, such as "com.torvaren.apkresult:id/container", for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
