/*
 * Turns an inflated R.layout.activity_browser into two typed fields, the included app bar and the
 * WebView. inflate builds the layout and passes its root to bind, which looks up both by id before
 * the private constructor stores them. If either is missing, bind throws a NullPointerException
 * naming it, so a returned binding never holds a null view.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvaren.apkresult.R;

/**
 * Typed references to the views of R.layout.activity_browser.
 */
public final class ActivityBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final WebView webview;

  private ActivityBrowserBinding(@NonNull LinearLayout rootView, @NonNull AppBarBinding appBar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the layout's own root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_browser, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowserBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    // app_bar is checked before webview, so with both absent the error names app_bar.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when both views were found; the root must be a LinearLayout for the cast.
      return new ActivityBrowserBinding((LinearLayout) rootView, binding_appBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
