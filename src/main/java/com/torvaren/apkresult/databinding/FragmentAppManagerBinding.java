/*
 * Holds typed references to a screen made of a RecyclerView and a ShimmerFrameLayout under a
 * FrameLayout root. inflate creates the tree detached and attaches it only on request, then bind
 * finds both children by id, casts the root and builds the binding through the private
 * constructor. If either child is missing, bind throws a NullPointerException naming it, so
 * callers never get a partly filled binding.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.torvaren.apkresult.R;

/**
 * Typed references to the views of R.layout.fragment_app_manager, the list screen of the
 * AppManager and DownloadAppList tabs.
 */
public final class FragmentAppManagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvAppList;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  private FragmentAppManagerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvAppList,
      @NonNull ShimmerFrameLayout shimmer) {
    this.rootView = rootView;
    this.rvAppList = rvAppList;
    this.shimmer = shimmer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the layout's own root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_app_manager, parent, false);
    // attachToParent true needs a non-null parent. The one-argument inflate passes null together
    // with false, so it never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppManagerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      // rvAppList is looked up first, so when both views are missing the message names rvAppList.
      id = R.id.rvAppList;
      RecyclerView rvAppList = ViewBindings.findChildViewById(rootView, id);
      if (rvAppList == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      // The cast accepts only this layout's FrameLayout root; a root of another type fails with
      // ClassCastException even when both ids are present.
      return new FragmentAppManagerBinding((FrameLayout) rootView, rvAppList, shimmer);
    }
    // Reached only by a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
