package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates by this name; the build would generate it to merge each
 * module's mapper. Here that is only the app's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.torvaren.apkresult.DataBinderMapperImpl());
  }
}
