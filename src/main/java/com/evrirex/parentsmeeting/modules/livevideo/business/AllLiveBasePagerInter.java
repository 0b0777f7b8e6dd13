/*
 * Registry contract for live pages: implementers keep the LiveBasePager pages added and removed,
 * plus a set of ViewRemoveObserver callbacks, each handed a LiveBasePager and answering with a
 * boolean. It extends LiveProvide, so it can be supplied wherever that type is expected.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public interface AllLiveBasePagerInter extends LiveProvide {
    /**
     * 添加页面
     *
     * @param livePager
     */
    void addLiveBasePager(LiveBasePager livePager);

    /**
     * 移除页面
     *
     * @param livePager
     */
    void removeLiveBasePager(LiveBasePager livePager);

    /**
     * 添加viewRemove观察者
     *
     * @param viewRemoveObserver
     */
    void addViewRemoveObserver(ViewRemoveObserver viewRemoveObserver);

    /**
     * 移除viewRemove观察者
     *
     * @param viewRemoveObserver
     */
    void removeViewRemoveObserver(ViewRemoveObserver viewRemoveObserver);

    /**
     * viewRemove 观察者
     */
    interface ViewRemoveObserver {
        boolean removeViewCallBack(LiveBasePager livePager);
    }
}
