package com.evrirex.parentsmeeting.modules.creative.videodetail.store;

import com.evrirex.parentsmeeting.modules.creative.common.store.CtLoadDataStore;

/**
 * 视频详情页的数据源：详情、补充信息、节列表、播放地址与关注的请求
 */
public class CtLiteracyDetailDataStore extends CtLoadDataStore {
}
