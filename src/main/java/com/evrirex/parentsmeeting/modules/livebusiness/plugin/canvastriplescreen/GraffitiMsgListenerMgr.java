/*
 * Process-wide singleton that delivers graffiti and courseware messages to registered listeners.
 * Callers register OnGraffitiMessageListener instances with addListener and unregister them with
 * removeListener. Each execute method walks the set and calls the matching callback on each
 * non-null listener. Listeners extend a base class whose callbacks do nothing, so they override
 * only what they need. Listeners are called in HashSet order, which is not specified.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.HashSet;
import java.util.List;

/**
 * description：仿课件 消息接收器
 */
public class GraffitiMsgListenerMgr {

    private static final String TAG = "GraffitiMsgListenerMgr";
    /**
     * 单例
     */
    private static volatile GraffitiMsgListenerMgr mMgr;

    /**
     * Registered listeners. The base class does not override equals or hashCode, so membership is
     * by instance unless a subclass overrides them.
     */
    private HashSet<OnGraffitiMessageListener> mSet;

    private GraffitiMsgListenerMgr() {
        this.mSet = new HashSet<>();
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock ensures only one is created.
     */
    public static GraffitiMsgListenerMgr getInstance() {
        if (null == mMgr) {
            synchronized (GraffitiMsgListenerMgr.class) {
                if (null == mMgr) {
                    mMgr = new GraffitiMsgListenerMgr();
                }
            }
        }
        return mMgr;
    }

    /**
     * 执行业务消息
     *
     * @param wxwbAction wxwbAction
     */
    public void executeBusinessMessage(WXWBAction wxwbAction) {
        // A listener must not add or remove listeners from inside a callback, because changing a
        // HashSet while iterating over it throws ConcurrentModificationException.
        for (OnGraffitiMessageListener listener : mSet) {
            if (null != listener) {
                listener.onBusinessMessage(wxwbAction);
            }
        }
    }

    /**
     * 执行小黑板消息
     *
     * @param wxwbActionList wxwbActionList
     */
    public void executeOnBackBinaryMessage(List<WXWBAction> wxwbActionList) {
        // Passes the same list object to every listener, so a change made by one listener is seen
        // by the ones after it.
        for (OnGraffitiMessageListener listener : mSet) {
            if (null != listener) {
                listener.onBackBinaryMessage(wxwbActionList);
            }
        }
    }

    /**
     * 执行主屏消息
     *
     * @param wxwbActionList wxwbActionList
     */
    public void executeOnBinaryMessage(List<WXWBAction> wxwbActionList) {
        for (OnGraffitiMessageListener listener : mSet) {
            if (null != listener) {
                listener.onBinaryMessage(wxwbActionList);
            }
        }
    }

    /**
     * 切换到用户主动操作所显示的 pageInfo
     *
     * @param courseWareBean courseWareBean
     */
    public void executeOnSwitchCourseSuccess(CourseWareBean courseWareBean) {
        for (OnGraffitiMessageListener listener : mSet) {
            if (null != listener) {
                listener.onSwitchCourseSuccess(courseWareBean);
            }
        }
    }

    /**
     * 切换到用户主动操作所显示的 pageInfo
     *
     * @param courseWareBean courseWareBean
     */
    public void executeOnBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
        for (OnGraffitiMessageListener listener : mSet) {
            if (null != listener) {
                listener.onBackSwitchCourseSuccess(courseWareBean);
            }
        }
    }

    /**
     * 添加监听，已存在时忽略
     *
     * @param listener listener
     */
    public void addListener(OnGraffitiMessageListener listener) {
        // A listener that is already registered is kept only once, so it receives each message a
        // single time.
        if (mSet.contains(listener)) {
            return;
        }
        mSet.add(listener);
    }

    /**
     * 移除监听
     *
     * @param listener listener
     */
    public void removeListener(OnGraffitiMessageListener listener) {
        // Removing a listener that was never added does nothing.
        if (mSet.contains(listener)) {
            mSet.remove(listener);
        }
    }

    /**
     * Callbacks default to doing nothing; subclasses override only the messages they handle.
     */
    public static abstract class OnGraffitiMessageListener {

        /**
         * 处理服务器同步课程信息 消息
         *
         * @param wxwbAction wxwbAction
         */
        public void onBusinessMessage(WXWBAction wxwbAction) {
        }

        /**
         * 处理服务器同步 小黑板涂鸦 文件
         *
         * @param wxwbActionList wxwbActionList
         */
        public void onBackBinaryMessage(List<WXWBAction> wxwbActionList) {

        }

        /**
         * 处理服务器同步 主屏涂鸦 文件
         *
         * @param wxwbActionList wxwbActionList
         */
        public void onBinaryMessage(List<WXWBAction> wxwbActionList) {

        }

        /**
         * 接收到新的要显示页，然后回调通知
         *
         * @param courseWareBean courseWareBean
         */
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {

        }

        /**
         * Back-screen counterpart of onSwitchCourseSuccess, called by
         * executeOnBackSwitchCourseSuccess.
         */
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {

        }

    }

}
