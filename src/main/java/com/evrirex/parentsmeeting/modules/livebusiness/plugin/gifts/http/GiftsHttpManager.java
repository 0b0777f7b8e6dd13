/*
 * Thin wrapper over an injected LiveHttpManager. Both requests post the given entity as JSON to a
 * URL the caller supplies, and the raw response goes to the callback. Parsing happens elsewhere,
 * for example in GiftsParser.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.base.live.framework.http.LiveHttpManager;

/**
 * 礼物列表网络请求管理类
 */
public class GiftsHttpManager {

    /**
     * Set once in the constructor and never null-checked, so it must be non-null before either
     * method is called.
     */
    private final LiveHttpManager mLiveHttpAction;

    public GiftsHttpManager(LiveHttpManager mLiveHttpAction) {
        this.mLiveHttpAction = mLiveHttpAction;
    }

    /**
     * 获取礼物详情
     * @param postEntity
     * @param url
     * @param httpCallBack
     */
    public void getGiftsInfo(GiftPostEntity postEntity, String url, HttpCallBack httpCallBack){
        mLiveHttpAction.sendJsonPost(url, postEntity, httpCallBack);
    }

    /**
     * 发送礼物的接口请求
     * @param giftPostEntity
     * @param url
     * @param httpCallBack
     */
    public void sendGift(GiftPostEntity giftPostEntity,String url,HttpCallBack httpCallBack) {
        // Makes the same call as getGiftsInfo; the two differ only in the URL and entity the
        // caller passes.
        mLiveHttpAction.sendJsonPost(url, giftPostEntity, httpCallBack);
    }

}
