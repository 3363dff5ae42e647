package com.torvaren.apkresult;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvaren.apkresult.databinding.ItemApkDownloadBinding;

/**
 * Maps this module's data-binding layouts to their bindings, as the data-binding compiler would.
 * Its only such layout is item_apk_download, a single-rooted layout with no binding tags and no
 * variables, so lookups go by layout id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.item_apk_download) {
      return new ItemApkDownloadBinding(component, view);
    }
    return null;
  }

  /** Only merge-rooted layouts have several roots; there are none. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    return null;
  }

  /** No layout carries a "layout/..." tag, so no tag names a layout. */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /** BR holds only _all (0): no layout declares a variable. */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }
}
