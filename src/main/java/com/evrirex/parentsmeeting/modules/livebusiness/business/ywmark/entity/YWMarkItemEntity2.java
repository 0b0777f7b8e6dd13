package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

/**
 * 语文回放标记的一条（老师标记、我的标记、知识点）：与插件的 MarkItemEntityV2 同一份字段
 */
public class YWMarkItemEntity2 extends MarkItemEntityV2 {
}
