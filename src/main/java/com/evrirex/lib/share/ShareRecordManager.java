package com.evrirex.lib.share;

import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;

/**
 * 分享次数记录：App设置ShareRecord后，每次分享都记一次
 */
public class ShareRecordManager {

    private static final ShareRecordManager INSTANCE = new ShareRecordManager();
    private ShareRecord shareRecord;

    public static ShareRecordManager getInstance() {
        return INSTANCE;
    }

    public ShareRecord getShareRecord() {
        return shareRecord;
    }

    public void setShareRecord(ShareRecord shareRecord) {
        this.shareRecord = shareRecord;
    }

    public interface ShareRecord {
        void addShareCount(XesShareEntity xesShareEntity, ShareEntity shareEntity);
    }
}
