package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil creates. The app module's mapper
 * (com.evrirex.parentsmeeting.DataBinderMapperImpl) collects every module's mapper; while some of
 * those modules are still out of the build it joins by name, loaded when a layout is not found
 * among the others, and the mappers of the modules in the build are added directly.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper(new com.evrirex.lib.contentbase.DataBinderMapperImpl());
    addMapper(new com.evrirex.parentsmeeting.module.browser.DataBinderMapperImpl());
    addMapper(new com.evrirex.parentsmeeting.modules.studycenter.DataBinderMapperImpl());
    addMapper(new com.evrirex.contentcommon.DataBinderMapperImpl());
    addMapper(new com.evrirex.parentsmeeting.modules.homeworkpapertest.DataBinderMapperImpl());
    addMapper(new com.evrirex.parentsmeeting.modules.contentcenter.DataBinderMapperImpl());
    addMapper(new com.evrirex.parentsmeeting.modules.creative.DataBinderMapperImpl());
    addMapper("com.evrirex.parentsmeeting.DataBinderMapperImpl");
  }
}
