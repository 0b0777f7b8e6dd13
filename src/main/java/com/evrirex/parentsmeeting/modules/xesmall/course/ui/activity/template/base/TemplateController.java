/*
 * Base class for each course detail module. Subclasses supply onCreateView, onBindData and
 * getControllerId, and a Factory builds each one from the page's context, detail data, fragment
 * and lifecycle owner. The root view is held through setControllerRootView. The attach, detach,
 * recycle and lifecycle hooks do nothing by default. buryShow merges the module's parameter maps
 * and reports them under its showId.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.synevex.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程详情的模块控制类：创建模块的View、填充数据、随页面生命周期回调，并上报模块曝光
 */
public abstract class TemplateController<T extends TemplateEntity> {

    protected Context mContext;
    /**
     * Null until setControllerRootView is called. The getter returns whatever view was stored
     * last.
     */
    private View mControllerRootView;

    /**
     * 按模板id注册，由课程详情页的上下文、数据、Fragment和生命周期构造
     */
    public interface Factory<T extends TemplateController> {
        T get(Context context, CourseDetailMallEntity detailEntity, Fragment fragment, LifecycleOwner lifecycleOwner);
    }

    public TemplateController(Context context) {
        this.mContext = context;
    }

    public abstract View onCreateView(Context context, ViewGroup parent);

    public abstract void onBindData(View view, T templateEntity, int position);

    /**
     * 模块id，页面以它找到模块的根View
     */
    public abstract int getControllerId();

    public View getControllerRootView() {
        return mControllerRootView;
    }

    public void setControllerRootView(View rootView) {
        this.mControllerRootView = rootView;
    }

    public void onViewAttachedToWindow(T templateEntity, int dataPosition, int pageStatus) {
    }

    public void onViewDetachedFromWindow() {
    }

    public void onViewRecycled() {
    }

    /**
     * False by default. A module must override this to report that it supports auto play.
     */
    public boolean isSupportAutoPlay() {
        return false;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }

    /**
     * 模块自己加的曝光参数，没有时为null
     */
    public Map<String, Object> getExtraShowParams(TemplateEntity templateEntity) {
        // A null result is ignored by putAll, so the default adds no parameters.
        return null;
    }

    /**
     * 以模块的showId上报曝光：外层公共参数、模块公共参数、模块曝光参数和模块自己加的参数依次合并
     */
    protected void buryShow(TemplateEntity templateEntity) {
        // Nothing is reported when the entity is null or has no showId.
        if (templateEntity == null || TextUtils.isEmpty(templateEntity.getShowId())) {
            return;
        }
        // The maps are merged in order, and later maps overwrite earlier keys. If the section
        // params and the extra params both hold key "a", the extra value is reported.
        Map<String, Object> params = new HashMap<>();
        putAll(params, templateEntity.getOutPublicParams());
        putAll(params, templateEntity.getSectionPublicParams());
        putAll(params, templateEntity.getShowParams());
        putAll(params, getExtraShowParams(templateEntity));
        XrsBury.showBury4id(templateEntity.getShowId(), params);
    }

    /**
     * A null source is skipped, so any of the four maps may be absent.
     */
    private static void putAll(Map<String, Object> target, Map<String, Object> source) {
        if (source != null) {
            target.putAll(source);
        }
    }
}
