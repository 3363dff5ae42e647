/*
 * Binds the views of one installed-app row from the item_installed_app_list layout to typed
 * fields. The inflate overloads produce the root view and delegate to bind. bind looks up ten
 * children by ID, in a fixed order, and returns a new instance only if all of them exist.
 * Otherwise it throws a NullPointerException naming the first ID it could not find. The root must
 * be a LinearLayout, and its item container is a FrameLayout here, unlike the RelativeLayout used
 * by the other row bindings.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public final class ItemInstalledAppListBinding implements ViewBinding {
  /**
   * The row root returned by getRoot, holding the same view that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appInfo;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout itemLayout;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  @NonNull
  public final AppCompatButton openApk;

  @NonNull
  public final AppCompatTextView tvPackage;

  @NonNull
  public final AppCompatTextView tvSize;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatButton uninstallApk;

  /**
   * Reached only from bind, after all ten lookups have succeeded, so no argument can be null.
   */
  private ItemInstalledAppListBinding(@NonNull LinearLayout rootView, @NonNull ImageView appInfo,
      @NonNull AppCompatImageView appLogo, @NonNull CardView cardView,
      @NonNull FrameLayout itemLayout, @NonNull LinearLayoutCompat linearLayoutCompat3,
      @NonNull AppCompatButton openApk, @NonNull AppCompatTextView tvPackage,
      @NonNull AppCompatTextView tvSize, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatButton uninstallApk) {
    this.rootView = rootView;
    this.appInfo = appInfo;
    this.appLogo = appLogo;
    this.cardView = cardView;
    this.itemLayout = itemLayout;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.openApk = openApk;
    this.tvPackage = tvPackage;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
    this.uninstallApk = uninstallApk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInstalledAppListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for when no container is available: the root is inflated without parent
    // layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInstalledAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. Attaching, if requested, happens in the
    // next step through addView.
    View root = inflater.inflate(R.layout.item_installed_app_list, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstalledAppListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.appInfo;
      // The lookup covers children of the root only, so an appInfo ID placed on the root view
      // itself would not be found.
      ImageView appInfo = ViewBindings.findChildViewById(rootView, id);
      if (appInfo == null) {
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

      id = R.id.itemLayout;
      FrameLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat linearLayoutCompat3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat3 == null) {
        break missingId;
      }

      id = R.id.openApk;
      AppCompatButton openApk = ViewBindings.findChildViewById(rootView, id);
      if (openApk == null) {
        break missingId;
      }

      id = R.id.tvPackage;
      AppCompatTextView tvPackage = ViewBindings.findChildViewById(rootView, id);
      if (tvPackage == null) {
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

      id = R.id.uninstallApk;
      AppCompatButton uninstallApk = ViewBindings.findChildViewById(rootView, id);
      if (uninstallApk == null) {
        break missingId;
      }

      // Casting to LinearLayout fails with ClassCastException if the inflated root is some other
      // view type.
      return new ItemInstalledAppListBinding((LinearLayout) rootView, appInfo, appLogo, cardView,
          itemLayout, linearLayoutCompat3, openApk, tvPackage, tvSize, tvTitle, uninstallApk);
    }
    // Because id is updated before every lookup, the break leaves it pointing at the failing view.
    // For example, a missing openApk gives a message ending in package:id/openApk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
