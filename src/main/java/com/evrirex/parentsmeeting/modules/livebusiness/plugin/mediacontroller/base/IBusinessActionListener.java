/*
 * Callbacks a control-bar view raises for its buttons and its SeekBar, with implementers deciding
 * what each click does. Some callbacks carry context: the tapped view, the full-screen image view,
 * the view and Context for a screenshot, the chat-close state, and the seek position with its
 * maximum.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * onRealSeekControl reports the position during a drag and onRealSeekEnd reports its finish, so an
 * implementer can hold the real seek until the end callback.
 */
public interface IBusinessActionListener {
    /**
     * 打开扩展的业务的标记按钮回调
     */
    void markOnClick(View view);
    /**
     * 标记列表按钮的回调
     */
    void markListOnClick();
    /**
     * unknow标记按钮的回调
     */
    void markUnknowOnClick();
    /**
     * 选择流的按钮回调
     */
    void selectFlowOnClick();
    /**
     * 切换地址的按钮回调
     */
    void switchUrlOnClick();
    /**
     * 选择线路按钮的回调
     */
    void swFlowOnClick();
    /**
     * 全屏视频按钮的回调
     */
    void fullVideoOnClick(ImageView allViews);
    /**
     * 截屏的按钮回调
     */
    void screenShotOnClick(View allView, Context mContext);
    /**
     * 切换消息类型的按钮回调
     */
    void selectMsgTypeOnClick();
    /**
     * 暂停、播放按钮的回调
     */
    void pauseOnClick();
    /**
     * 下一个按钮的回调
     */
    void nextOnClick();
    /**
     * 排行榜的按钮回调
     */
    void rankOnClick();
    /**
     * 分享按钮的回调
     */
    void shareOnClick();
    /**
     * forwardSign按钮的回调
     */
    void forwardSignOnClick();
    /**
     * 是否开启聊天区域的按钮回调
     */
    void closeChatOnClick(boolean close);
    /**
     * 可视区域点击时的回调
     */
    void allViewOnClick();
    /**
     * 课中PK按钮的回调
     */
    void classPkOnClick();
    /**
     * 课程信息按钮的回调
     */
    void classOnClick();
    /**
     * SeekBar拖动时的回调
     */
    void onRealSeekControl(long progress, long max);
    /**
     * SeekBar拖动结束时的回调
     */
    void onRealSeekEnd();
}
