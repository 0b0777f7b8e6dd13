/*
 * Declares the commands a video's like (praise) feature takes: handle a like click that may be a
 * repeat, show and hide its tip, show and close the floating like button, and bind the listener
 * told of likes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver;

import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener;

public interface IPlayTheVideoAction {

    /**
     * 点赞按钮被点击
     * @param entity
     * @param isRepeat
     */
    void clickPraise(PlayTheVideoEntity entity, boolean isRepeat);

    /**
     * 显示提示
     */
    void showPraiseTips();
    /**
     * 隐藏提示
    */
    void hidePraiseTips();
    /**
     * 显示点赞浮标
     */
    void showPraiseView();
    /**
     * 关闭点赞浮标
     * */
    void closePraiseView();

    /**
     * 绑定点赞的回调接口
     * @param praiseListener
     */
    void bindPlayTheVideoListener(IPlayTheVideoListener praiseListener);

}
