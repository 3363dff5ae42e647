/*
 * Wraps the inflated app bar layout in an object that holds each of its views as a typed field.
 * inflate builds the view tree and hands its root to bind. bind looks up the six child views by
 * id, casts the root to AppBarLayout and passes everything to the private constructor, so a
 * binding exists only when every lookup succeeded. A missing view makes bind throw a
 * NullPointerException naming that view's resource. The fields are final and set once, so a
 * binding describes one view tree for its whole life.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.torvaren.apkresult.R;
import com.torvaren.apkresult.base.CenteredTitleToolbar;

/**
 * Typed references to the views of R.layout.app_bar, the app bar that screens include with the id
 * app_bar. Its root takes the include's id, so the including binding passes that view to bind.
 */
public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppCompatImageView actionDown;

  @NonNull
  public final AppCompatImageView actionShare;

  @NonNull
  public final TextView percentage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final CenteredTitleToolbar toolbar;

  private AppBarBinding(@NonNull AppBarLayout rootView, @NonNull AppCompatImageView actionDown,
      @NonNull AppCompatImageView actionShare, @NonNull TextView percentage,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout progressLayout,
      @NonNull CenteredTitleToolbar toolbar) {
    this.rootView = rootView;
    this.actionDown = actionDown;
    this.actionShare = actionShare;
    this.percentage = percentage;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no layout params from a parent, and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so that bind gets the layout's own root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.app_bar, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      // The lookups run in this fixed order. If several views are missing, the error names the
      // earliest, e.g. actionDown before toolbar.
      id = R.id.actionDown;
      AppCompatImageView actionDown = ViewBindings.findChildViewById(rootView, id);
      if (actionDown == null) {
        break missingId;
      }

      id = R.id.actionShare;
      AppCompatImageView actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.percentage;
      TextView percentage = ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CenteredTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast holds only for this layout's AppBarLayout root; passing another view whose
      // children carry these ids fails here with ClassCastException rather than with the
      // missing-id message.
      return new AppBarBinding((AppBarLayout) rootView, actionDown, actionShare, percentage,
          progressBar, progressLayout, toolbar);
    }
    // Reached only through a break. getResourceName turns the held int id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
