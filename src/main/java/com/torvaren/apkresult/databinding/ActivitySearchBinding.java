/*
 * Turns an inflated R.layout.activity_search into typed fields for the search screen: the app bar,
 * the search box with its clear icon and button, the pull-to-refresh wrapper, the results list,
 * the shimmer placeholder and a RelativeLayout called searchLayout. inflate builds the layout and
 * passes its root to bind. bind looks each view up by id in a fixed order and only then calls the
 * private constructor. The first id not found ends the lookup with a NullPointerException naming
 * it, so no half-filled binding is ever returned.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.torvaren.apkresult.R;

/**
 * Typed references to the views of R.layout.activity_search.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts it, so the layout's top view must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included app bar; the app bar's own views are reached through it.
   */
  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final EditText etSearchByName;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final AppCompatButton searchBtn;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  private ActivitySearchBinding(@NonNull RelativeLayout rootView, @NonNull AppBarBinding appBar,
      @NonNull ImageView clearText, @NonNull EditText etSearchByName,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull RecyclerView rvSearch,
      @NonNull AppCompatButton searchBtn, @NonNull RelativeLayout searchLayout,
      @NonNull ShimmerFrameLayout shimmer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.clearText = clearText;
    this.etSearchByName = etSearchByName;
    this.pullToRefresh = pullToRefresh;
    this.rvSearch = rvSearch;
    this.searchBtn = searchBtn;
    this.searchLayout = searchLayout;
    this.shimmer = shimmer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the layout's own root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // Only with a non-null parent; the root is added after inflating, not by the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    // Lookups run app_bar, clear_text, etSearchByName, pullToRefresh, rvSearch, searchBtn,
    // searchLayout, shimmer; with two views missing, the error names the earlier one.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.etSearchByName;
      EditText etSearchByName = ViewBindings.findChildViewById(rootView, id);
      if (etSearchByName == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      AppCompatButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      // Reached only after all eight views were found.
      return new ActivitySearchBinding((RelativeLayout) rootView, binding_appBar, clearText,
          etSearchByName, pullToRefresh, rvSearch, searchBtn, searchLayout, shimmer);
    }
    // The id left from the last lookup is the missing one; getResourceName gives its full name,
    // like "com.torvaren.apkresult:id/rvSearch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
