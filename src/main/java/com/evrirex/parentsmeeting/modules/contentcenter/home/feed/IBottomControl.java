/*
 * Lets a retry listener be attached to whatever list owns the footer.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

/**
 * 持有页尾的列表，登记页尾点击的监听
 */
public interface IBottomControl {

    void addFooterListener(IFooterListener footerListener);
}
