/*
 * Holds typed references to the views of the activity_main layout, built either by an inflate
 * overload, which inflates the layout and passes its root to bind, or by calling bind on a root
 * inflated elsewhere. bind casts the root to CoordinatorLayout and looks up each other required
 * view under it, stopping at the first one that is absent; otherwise the private constructor
 * stores the found views in final fields. The root is held twice, as the private rootView behind
 * getRoot and as the public activityMainLayout field.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvaren.apkresult.R;

/**
 * Every public field refers to a non-null view once bind succeeds, and the layout has to supply
 * each looked-up ID with a view of the matching class.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView actionDown;

  /**
   * Never looked up by ID: bind fills it with the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout activityMainLayout;

  @NonNull
  public final Toolbar baseToolbar;

  @NonNull
  public final AppCompatTextView catName;

  @NonNull
  public final LinearLayout catSearchLayout;

  @NonNull
  public final ImageView clearCatText;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final RelativeLayout container;

  /**
   * The two EditText fields, like the two RecyclerView fields and the four ImageView fields, are
   * told apart only by ID; swapped IDs in the layout would bind without error but to the wrong
   * views.
   */
  @NonNull
  public final EditText etCatSearchByName;

  @NonNull
  public final EditText etSearchByName;

  @NonNull
  public final FloatingActionButton fabButton;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView newUpdate;

  @NonNull
  public final AppBarLayout parentLayout;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final AppCompatButton searchBtn;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final TextView toolbarText;

  /**
   * Takes the root twice, as rootView and as activityMainLayout, and bind passes the same object
   * for both.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView actionDown, @NonNull CoordinatorLayout activityMainLayout,
      @NonNull Toolbar baseToolbar, @NonNull AppCompatTextView catName,
      @NonNull LinearLayout catSearchLayout, @NonNull ImageView clearCatText,
      @NonNull ImageView clearText, @NonNull RelativeLayout container,
      @NonNull EditText etCatSearchByName, @NonNull EditText etSearchByName,
      @NonNull FloatingActionButton fabButton, @NonNull ImageView ivFilter,
      @NonNull ImageView newUpdate, @NonNull AppBarLayout parentLayout,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull RecyclerView rv,
      @NonNull RecyclerView rvCategory, @NonNull AppCompatButton searchBtn,
      @NonNull RelativeLayout searchLayout, @NonNull ShimmerFrameLayout shimmer,
      @NonNull TextView toolbarText) {
    this.rootView = rootView;
    this.actionDown = actionDown;
    this.activityMainLayout = activityMainLayout;
    this.baseToolbar = baseToolbar;
    this.catName = catName;
    this.catSearchLayout = catSearchLayout;
    this.clearCatText = clearCatText;
    this.clearText = clearText;
    this.container = container;
    this.etCatSearchByName = etCatSearchByName;
    this.etSearchByName = etSearchByName;
    this.fabButton = fabButton;
    this.ivFilter = ivFilter;
    this.newUpdate = newUpdate;
    this.parentLayout = parentLayout;
    this.pullToRefresh = pullToRefresh;
    this.rv = rv;
    this.rvCategory = rvCategory;
    this.searchBtn = searchBtn;
    this.searchLayout = searchLayout;
    this.shimmer = shimmer;
    this.toolbarText = toolbarText;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to CoordinatorLayout, the type bind
   * already cast the root to.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the layout parameters on the layout's root
   * element are not applied, and the caller must attach the root itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the layout's own root, rather than the parent, is
    // what reaches bind; parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, otherwise this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing ID in lookup order, for example "Missing
   * required view with ID: com.torvaren.apkresult:id/rv". A view of the wrong class fails with
   * ClassCastException at its assignment.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with id holding the missing view's ID.
    int id;
    missingId: {
      // actionDown is looked up before the root is cast, so a root of another class that also
      // lacks this descendant reports the missing actionDown ID instead of a ClassCastException.
      id = R.id.actionDown;
      AppCompatImageView actionDown = ViewBindings.findChildViewById(rootView, id);
      if (actionDown == null) {
        break missingId;
      }

      // findChildViewById searches only descendants and could never return the root, so the root
      // is cast directly instead; a root that is not a CoordinatorLayout fails here with
      // ClassCastException, before any later lookup.
      CoordinatorLayout activityMainLayout = (CoordinatorLayout) rootView;

      // The resource ID is base_toolbar while the field is baseToolbar, so a missing toolbar is
      // reported under base_toolbar; clear_text and clearText below differ in the same way.
      id = R.id.base_toolbar;
      Toolbar baseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (baseToolbar == null) {
        break missingId;
      }

      id = R.id.catName;
      AppCompatTextView catName = ViewBindings.findChildViewById(rootView, id);
      if (catName == null) {
        break missingId;
      }

      id = R.id.catSearchLayout;
      LinearLayout catSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (catSearchLayout == null) {
        break missingId;
      }

      id = R.id.clearCatText;
      ImageView clearCatText = ViewBindings.findChildViewById(rootView, id);
      if (clearCatText == null) {
        break missingId;
      }

      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.etCatSearchByName;
      EditText etCatSearchByName = ViewBindings.findChildViewById(rootView, id);
      if (etCatSearchByName == null) {
        break missingId;
      }

      id = R.id.etSearchByName;
      EditText etSearchByName = ViewBindings.findChildViewById(rootView, id);
      if (etSearchByName == null) {
        break missingId;
      }

      id = R.id.fabButton;
      FloatingActionButton fabButton = ViewBindings.findChildViewById(rootView, id);
      if (fabButton == null) {
        break missingId;
      }

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.newUpdate;
      ImageView newUpdate = ViewBindings.findChildViewById(rootView, id);
      if (newUpdate == null) {
        break missingId;
      }

      id = R.id.parentLayout;
      AppBarLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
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

      // This is the last of the 20 lookups by ID, so reaching the return below means each of them
      // found a view.
      id = R.id.toolbarText;
      TextView toolbarText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarText == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, because the same cast already succeeded when
      // activityMainLayout was assigned.
      return new ActivityMainBinding((CoordinatorLayout) rootView, actionDown, activityMainLayout,
          baseToolbar, catName, catSearchLayout, clearCatText, clearText, container, etCatSearchByName,
          etSearchByName, fabButton, ivFilter, newUpdate, parentLayout, pullToRefresh, rv,
          rvCategory, searchBtn, searchLayout, shimmer, toolbarText);
    }
    // Reached only through a break, with id holding the constant of the lookup that failed;
    // getResourceName turns it into the package:type/name text appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
