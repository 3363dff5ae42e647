/*
 * Holds typed references to the views of one row built from the item_file_list layout. A caller
 * gets an instance from either inflate overload, which inflates the layout and hands the new root
 * to bind, or by calling bind on a row view it already has. bind looks up eleven children by ID,
 * in a fixed order, and constructs the object only when every one is found. If one is absent, it
 * throws with the resource name of the first missing ID, so a layout change that drops or renames
 * an ID fails as soon as the row is bound.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvaren.apkresult.R;

public final class ItemFileListBinding implements ViewBinding {
  /**
   * The row's top-level view, kept private and exposed through getRoot. bind casts whatever root
   * it receives to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatButton installApk;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  @NonNull
  public final AppCompatTextView tvSize;

  @NonNull
  public final AppCompatTextView tvStatus;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvVersion;

  @NonNull
  public final LinearLayoutCompat versionLayout;

  /**
   * Private, so an instance can come only from bind, which has already confirmed that every child
   * lookup returned a view.
   */
  private ItemFileListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView appLogo,
      @NonNull CardView cardView, @NonNull AppCompatButton installApk,
      @NonNull RelativeLayout itemLayout, @NonNull ImageView ivDelete,
      @NonNull LinearLayoutCompat linearLayoutCompat3, @NonNull AppCompatTextView tvSize,
      @NonNull AppCompatTextView tvStatus, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvVersion, @NonNull LinearLayoutCompat versionLayout) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.cardView = cardView;
    this.installApk = installApk;
    this.itemLayout = itemLayout;
    this.ivDelete = ivDelete;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.tvSize = tvSize;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.versionLayout = versionLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no layout parameters for the root from a container, and
   * the view is left unattached.
   */
  @NonNull
  public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false lets the inflater create layout parameters
    // that suit the parent without adding the view yet.
    View root = inflater.inflate(R.layout.item_file_list, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. The view is added before bind runs, so it stays attached even if bind
    // then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.appLogo;
      // findChildViewById searches the root's descendants rather than the root itself, and yields
      // null when nothing matches or the root is not a ViewGroup.
      AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.installApk;
      AppCompatButton installApk = ViewBindings.findChildViewById(rootView, id);
      if (installApk == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat linearLayoutCompat3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat3 == null) {
        break missingId;
      }

      id = R.id.tvSize;
      AppCompatTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      AppCompatTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.versionLayout;
      LinearLayoutCompat versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root type throws
      // ClassCastException here even after all eleven children were found.
      return new ItemFileListBinding((LinearLayout) rootView, appLogo, cardView, installApk,
          itemLayout, ivDelete, linearLayoutCompat3, tvSize, tvStatus, tvTitle, tvVersion,
          versionLayout);
    }
    // id still holds the value assigned just before the break, so the message names the first
    // absent child. For example, with tvStatus missing, the text ends with its full name in the
    // form package:id/tvStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
