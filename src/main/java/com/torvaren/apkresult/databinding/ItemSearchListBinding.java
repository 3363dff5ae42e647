/*
 * Gives typed access to the views of one search-result row from the item_search_list layout,
 * including its rating bar and rating texts. Both inflate overloads inflate the layout and pass
 * the resulting root to bind, which can also be called on an existing row view. bind checks
 * thirteen children by ID, stopping at the first absent one and throwing with that ID's resource
 * name. When all are present, it casts the root to LinearLayout and stores every view in a final
 * field.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvaren.apkresult.R;

public final class ItemSearchListBinding implements ViewBinding {
  /**
   * The top-level row view. getRoot returns it with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView appCat;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatButton installApk;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  /**
   * Bound from the rating_bar_small ID. The field name is the camel-case form of that underscore
   * ID, unlike the other fields, which match their IDs exactly.
   */
  @NonNull
  public final AppCompatRatingBar ratingBarSmall;

  @NonNull
  public final LinearLayoutCompat ratingLayout;

  @NonNull
  public final AppCompatTextView tvRatingOutOf;

  @NonNull
  public final AppCompatTextView tvRatingText;

  @NonNull
  public final AppCompatTextView tvSize;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvVersion;

  /**
   * Takes views that bind has already found, so every argument is non-null by the time this runs.
   */
  private ItemSearchListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView appCat,
      @NonNull AppCompatImageView appLogo, @NonNull CardView cardView,
      @NonNull AppCompatButton installApk, @NonNull RelativeLayout itemLayout,
      @NonNull LinearLayoutCompat linearLayoutCompat3, @NonNull AppCompatRatingBar ratingBarSmall,
      @NonNull LinearLayoutCompat ratingLayout, @NonNull AppCompatTextView tvRatingOutOf,
      @NonNull AppCompatTextView tvRatingText, @NonNull AppCompatTextView tvSize,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvVersion) {
    this.rootView = rootView;
    this.appCat = appCat;
    this.appLogo = appLogo;
    this.cardView = cardView;
    this.installApk = installApk;
    this.itemLayout = itemLayout;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.ratingBarSmall = ratingBarSmall;
    this.ratingLayout = ratingLayout;
    this.tvRatingOutOf = tvRatingOutOf;
    this.tvRatingText = tvRatingText;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no container layout parameters are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can derive layout parameters. The actual
    // attachment is left to the following branch.
    View root = inflater.inflate(R.layout.item_search_list, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.appCat;
      // Looks in the root's descendants, and returns null when there is no match or the root has
      // no children to search.
      AppCompatTextView appCat = ViewBindings.findChildViewById(rootView, id);
      if (appCat == null) {
        break missingId;
      }

      id = R.id.appLogo;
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

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat linearLayoutCompat3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat3 == null) {
        break missingId;
      }

      // The ID here uses underscores while the field uses camel case. Renaming either side in the
      // layout changes which name the error message reports.
      id = R.id.rating_bar_small;
      AppCompatRatingBar ratingBarSmall = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarSmall == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      LinearLayoutCompat ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.tvRatingOutOf;
      AppCompatTextView tvRatingOutOf = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingOutOf == null) {
        break missingId;
      }

      id = R.id.tvRatingText;
      AppCompatTextView tvRatingText = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingText == null) {
        break missingId;
      }

      id = R.id.tvSize;
      AppCompatTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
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

      // Succeeds only when the root is a LinearLayout. Otherwise a ClassCastException follows,
      // even though all thirteen children were found.
      return new ItemSearchListBinding((LinearLayout) rootView, appCat, appLogo, cardView,
          installApk, itemLayout, linearLayoutCompat3, ratingBarSmall, ratingLayout, tvRatingOutOf,
          tvRatingText, tvSize, tvTitle, tvVersion);
    }
    // id keeps the value set just before the failing lookup, so the message names that view. For
    // example, a missing tvRatingOutOf ends the message with package:id/tvRatingOutOf.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
