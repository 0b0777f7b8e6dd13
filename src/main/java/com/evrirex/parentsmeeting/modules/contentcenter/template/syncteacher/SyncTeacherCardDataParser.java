package com.evrirex.parentsmeeting.modules.contentcenter.template.syncteacher;

import com.evrirex.parentsmeeting.modules.contentcenter.template.literacymaster.LiteracyMasterDataParser;

/**
 * 同步名师卡片（209）的数据与名师卡片相同
 */
public class SyncTeacherCardDataParser extends LiteracyMasterDataParser {
}
