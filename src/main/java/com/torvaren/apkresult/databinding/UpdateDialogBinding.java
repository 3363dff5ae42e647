/*
 * Binds the views of the update dialog built from the update_dialog layout, including a web view
 * for release notes, a progress bar with start and end labels, install and cancel buttons, and a
 * banner view. The inflate overloads inflate the layout and pass its root to bind. bind requires
 * thirteen children, checked in a fixed order. The first absent one causes a NullPointerException
 * naming its resource, and otherwise a new instance is returned with the root cast to
 * RelativeLayout. All fields are final, so the references stay fixed for the life of the binding.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvaren.apkresult.R;
import com.smaato.sdk.banner.widget.BannerView;

public final class UpdateDialogBinding implements ViewBinding {
  /**
   * The dialog's top-level view, returned by getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnInstall;

  @NonNull
  public final RelativeLayout buttonPanel;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressEndText;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView progressStartText;

  /**
   * A WebView, so release-note content is shown as web content rather than plain text.
   */
  @NonNull
  public final WebView releaseNote;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView title1;

  /**
   * Called only by bind, after every lookup has returned a view, so none of these arguments is
   * null.
   */
  private UpdateDialogBinding(@NonNull RelativeLayout rootView, @NonNull BannerView bannerView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnInstall,
      @NonNull RelativeLayout buttonPanel, @NonNull LinearLayout linearLayout,
      @NonNull AppCompatTextView message, @NonNull ProgressBar progressBar,
      @NonNull TextView progressEndText, @NonNull RelativeLayout progressLayout,
      @NonNull TextView progressStartText, @NonNull WebView releaseNote,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView title1) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.btnCancel = btnCancel;
    this.btnInstall = btnInstall;
    this.buttonPanel = buttonPanel;
    this.linearLayout = linearLayout;
    this.message = message;
    this.progressBar = progressBar;
    this.progressEndText = progressEndText;
    this.progressLayout = progressLayout;
    this.progressStartText = progressStartText;
    this.releaseNote = releaseNote;
    this.title = title;
    this.title1 = title1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, which suits content that a dialog sets as its view. The root
    // gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout parameters. Attaching it to the parent is
    // left to the next branch.
    View root = inflater.inflate(R.layout.update_dialog, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws. The view is attached
    // before bind, so a failed bind still leaves it in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.bannerView;
      // findChildViewById searches below the root, so none of these IDs may sit on the root view
      // itself.
      BannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnInstall;
      AppCompatButton btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      RelativeLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressEndText;
      TextView progressEndText = ViewBindings.findChildViewById(rootView, id);
      if (progressEndText == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.progressStartText;
      TextView progressStartText = ViewBindings.findChildViewById(rootView, id);
      if (progressStartText == null) {
        break missingId;
      }

      id = R.id.releaseNote;
      WebView releaseNote = ViewBindings.findChildViewById(rootView, id);
      if (releaseNote == null) {
        break missingId;
      }

      // The title and title1 IDs are distinct. Each must exist for bind to succeed, even if one of
      // them is hidden at run time.
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title1;
      AppCompatTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other type throws ClassCastException here, after
      // all the lookups have passed.
      return new UpdateDialogBinding((RelativeLayout) rootView, bannerView, btnCancel, btnInstall,
          buttonPanel, linearLayout, message, progressBar, progressEndText, progressLayout,
          progressStartText, releaseNote, title, title1);
    }
    // id holds the last ID tried, which is the one that failed. For example, a missing releaseNote
    // gives a message ending in package:id/releaseNote.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
