/*
 * Callbacks an operation H5 page receives: page loaded, media controller shown, hidden or
 * auto-scrolled, and the page closing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager;

public interface IOperationH5PageAction {
    /**
     * H5 Page 加载完成
     */
    void h5Loaded();

    /**
     * 媒体控制层显示
     */
    void mediaControllerOnShow();

    /**
     * 媒体控制层隐藏
     */
    void mediaControllerOnHide();


    /**
     * 媒体控制层滚动自动触发
     */
    void mediaControllerAuto();

    /**
     * 关闭Page
     */
    void onClose();

}
