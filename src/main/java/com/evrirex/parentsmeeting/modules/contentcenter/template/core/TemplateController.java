/*
 * Base for template controllers: a subclass inflates its view in onCreateView and fills it with an
 * entity of type T in onBindData, while the attach, detach, recycle, resume, pause and live-status
 * hooks do nothing unless overridden. The constructor's context and any IMultCallBack set later
 * sit in protected fields for subclasses. Auto-play has two parts: isSupportAutoPlay reports
 * whether the template can auto-play (false here), and the private flag records whether it was
 * switched on.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.IMultCallBack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模块控制信息类，处理模块对应的相关显示，功能等信息
 */
public abstract class TemplateController<T extends TemplateEntity> {

    protected Context mContext;
    protected IMultCallBack multCallBack;
    private boolean isEnableAutoPlay = false;


    /**
     * Builds a controller for a context and a lifecycle owner; implementations may ignore the
     * owner.
     */
    public interface Factory<T extends TemplateController> {
        /**
         * 构造实例对象
         *
         * @param context        Context
         * @param lifecycleOwner LifecycleOwner(fragment/activity)
         * @return 指定类型
         */
        T get(Context context, LifecycleOwner lifecycleOwner);
    }


    public TemplateController(Context context) {
        this.mContext = context;
    }

    public void setMultCallBack(IMultCallBack multCallBack) {
        this.multCallBack = multCallBack;
    }

    /**
     * 创建模板View
     *
     * @param parent Parent
     * @return View
     */
    public abstract View onCreateView(Context context, ViewGroup parent);

    /**
     * 对模板数据进行填充
     *
     * @param templateEntity TemplateEntity
     * @param position       位置
     */
    public abstract void onBindData(View view, T templateEntity, int position);


    /**
     * 生命状态改变
     *
     * @param start 是否开始滚动
     * @param state 状态
     */
    public void onLiveStatus(boolean start, int state) {

    }

    @Deprecated
    public void onViewRecycled() {
    }

    /**
     * 比如我们使用玩法piv, 可以在此方面回收
     */
    public void onViewDetachedFromWindow() {
    }

    public void onViewAttachedToWindow(T templateEntity, int dataPosition, int position) {
    }

    /**
     * 设置支持自动播放
     *
     * @param enableAutoPlay 是否支持自动播放
     */
    @CallSuper
    public void setEnableAutoPlay(boolean enableAutoPlay) {
        // Subclasses that override this must call super, or isEnableAutoPlay, being final, keeps
        // returning the old value.
        isEnableAutoPlay = enableAutoPlay;
    }

    public final boolean isEnableAutoPlay() {
        return isEnableAutoPlay;
    }

    /**
     * 是否支持自动播放
     *
     * @return true/false
     */
    public boolean isSupportAutoPlay() {
        return false;
    }

    public int getAutoPlayType() {
        return PlayType.PLAY_TYPE_DEFAULT;
    }

    public void onResume() {
    }

    public void onPause() {
    }


    /**
     * Source-retained, so it only marks int values such as getAutoPlayType's result and leaves no
     * trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayType {
        int PLAY_TYPE_DEFAULT = 1; //默认不设置
        int PLAY_TYPE_TIME = 2;//每过一定时间触发
        int PLAY_TYPE_VIEWPAGE = 3;//viewPage中按位置顺序播放
        int PLAY_TYPE_VIDEO = 4;//请求
    }


}
