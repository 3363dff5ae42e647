/*
 * Binds the views of the activity_app_list_by_category layout to typed fields in the same way. An
 * inflate overload inflates the layout and passes its root to bind, which checks each id in order
 * and wraps the included app bar in AppBarBinding. The first missing id raises a
 * NullPointerException that names it.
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
 * Each public field is set once, by the private constructor that only bind calls, and points into
 * the tree returned by getRoot().
 */
public final class ActivityAppListByCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final EditText etSearchByName;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView rvAppListByCategory;

  @NonNull
  public final AppCompatButton searchBtn;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  private ActivityAppListByCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarBinding appBar, @NonNull ImageView clearText, @NonNull EditText etSearchByName,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull RecyclerView rvAppListByCategory,
      @NonNull AppCompatButton searchBtn, @NonNull RelativeLayout searchLayout,
      @NonNull ShimmerFrameLayout shimmer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.clearText = clearText;
    this.etSearchByName = etSearchByName;
    this.pullToRefresh = pullToRefresh;
    this.rvAppListByCategory = rvAppListByCategory;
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
  public static ActivityAppListByCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppListByCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that the inflated layout root is what reaches bind. Attaching
    // then happens by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_app_list_by_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the views under rootView for each id. rootView must be a RelativeLayout for the final
   * cast to succeed, and that cast happens only after every lookup has passed.
   */
  @NonNull
  public static ActivityAppListByCategoryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as the app bar is found, before clear_text and the
      // later ids are checked.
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

      id = R.id.rvAppListByCategory;
      RecyclerView rvAppListByCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvAppListByCategory == null) {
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

      // Reached only when all eight lookups found their views. The order of the arguments must
      // match the constructor's parameter order.
      return new ActivityAppListByCategoryBinding((RelativeLayout) rootView, binding_appBar,
          clearText, etSearchByName, pullToRefresh, rvAppListByCategory, searchBtn, searchLayout,
          shimmer);
    }
    // The message carries the full resource name, for example
    // "com.torvaren.apkresult:id/searchBtn", of the first id that failed in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
