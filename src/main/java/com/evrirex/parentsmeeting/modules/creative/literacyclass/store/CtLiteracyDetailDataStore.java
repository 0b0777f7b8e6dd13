package com.evrirex.parentsmeeting.modules.creative.literacyclass.store;

import com.evrirex.parentsmeeting.modules.creative.common.store.CtLoadDataStore;

/**
 * 素材课堂详情页的数据源：详情、评论页、节列表与播放地址的请求
 */
public class CtLiteracyDetailDataStore extends CtLoadDataStore {
}
