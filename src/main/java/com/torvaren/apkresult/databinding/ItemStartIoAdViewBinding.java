/*
 * Wraps a layout whose whole content is a single banner view. bind does no child lookups: it
 * checks the root for null and casts it, so getRoot and startBanner2 refer to the same object.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torvaren.apkresult.R;
import com.startapp.sdk.ads.banner.Banner;

public final class ItemStartIoAdViewBinding implements ViewBinding {
  @NonNull
  private final Banner rootView;

  /**
   * The same object as rootView, since the banner is itself the layout's root.
   */
  @NonNull
  public final Banner startBanner2;

  private ItemStartIoAdViewBinding(@NonNull Banner rootView, @NonNull Banner startBanner2) {
    this.rootView = rootView;
    this.startBanner2 = startBanner2;
  }

  @Override
  @NonNull
  public Banner getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStartIoAdViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStartIoAdViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_start_io_ad_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStartIoAdViewBinding bind(@NonNull View rootView) {
    // With no child lookups to fail on, this explicit check is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a Banner.
    Banner startBanner2 = (Banner) rootView;

    return new ItemStartIoAdViewBinding((Banner) rootView, startBanner2);
  }
}
