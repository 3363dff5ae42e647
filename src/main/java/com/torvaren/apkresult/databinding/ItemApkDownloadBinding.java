/*
 * Gives typed access to the nine views of the download row through the data binding runtime rather
 * than plain view binding. The constructor fills each field with findViewById on the root and tags
 * the root. The inflate and bind factories route through DataBindingUtil and cast the result to
 * this class. Every binding hook is a no-op or returns false, so no variable is accepted and
 * executing bindings changes nothing on screen.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvaren.apkresult.R;

/**
 * Data binding of R.layout.item_apk_download, which declares no variables or expressions, so
 * there is nothing to execute. The layout is stored plain (aapt v1 reads no layout tags), so the
 * views are found by id. DataBindingUtil builds it through DataBinderMapperImpl.
 */
public class ItemApkDownloadBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView apkName;

  @NonNull
  public final LinearLayout btnDownloadAPK;

  @NonNull
  public final AppCompatButton cancelDownloading;

  @NonNull
  public final LinearLayout downloadActionButton;

  @NonNull
  public final AppCompatTextView endProgress;

  @NonNull
  public final AppCompatImageView ivButton;

  @NonNull
  public final AppCompatButton pauseDownloading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton resumeDownloading;

  public ItemApkDownloadBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The trailing 0 is the number of observable local fields, so onFieldChange has nothing to
    // track.
    super(bindingComponent, root, 0);
    // Each field is whatever findViewById returns. Unlike the bind methods of the view-binding
    // classes, nothing here checks for null.
    this.apkName = root.findViewById(R.id.apkName);
    this.btnDownloadAPK = root.findViewById(R.id.btnDownloadAPK);
    this.cancelDownloading = root.findViewById(R.id.cancelDownloading);
    this.downloadActionButton = root.findViewById(R.id.downloadActionButton);
    this.endProgress = root.findViewById(R.id.endProgress);
    this.ivButton = root.findViewById(R.id.ivButton);
    this.pauseDownloading = root.findViewById(R.id.pauseDownloading);
    this.progressBar = root.findViewById(R.id.progressBar);
    this.resumeDownloading = root.findViewById(R.id.resumeDownloading);
    // Lets DataBindingUtil.getBinding(root) find this binding again.
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    // False in every case, because there are no expressions that could go stale.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, reporting that no variable belongs to this layout; the value is
    // ignored.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @NonNull
  public static ItemApkDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the layout, maps the layout id to this class and returns it already
    // typed by the generic return.
    return DataBindingUtil.inflate(inflater, R.layout.item_apk_download, root, attachToRoot);
  }

  @NonNull
  public static ItemApkDownloadBinding bind(@NonNull View view) {
    // Passes a null DataBindingComponent, so no custom binding adapters apply. The cast holds
    // because this layout id maps to this class.
    return (ItemApkDownloadBinding) bind(null, view, R.layout.item_apk_download);
  }
}
