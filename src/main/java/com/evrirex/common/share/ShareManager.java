/*
 * init registers a share-record callback. On each share the callback increments a per-scene
 * counter in the user's shared preferences and reports the new count as a statistic. Call init
 * once; a later call replaces the callback.
 */
package com.evrirex.common.share;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.share.ShareRecordManager;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享次数记录：每次分享按分享场景记入用户共享参数，并上报一条统计
 */
public class ShareManager {
    private static final String SP_SHARE_COUNT = "sp_share_count_";

    public static void init() {
        ShareRecordManager.getInstance().setShareRecord(new ShareRecordManager.ShareRecord() {
            @Override
            public void addShareCount(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
                // For example, share scene 3 gives the key sp_share_count_3.
                String key = SP_SHARE_COUNT + shareEntity.getShareScene();
                // A stored 4 becomes 5, and 5 is written and reported. If no user preferences are
                // open, getInt returns 0 and put writes nothing, so every share reports a count of
                // 1.
                int count = ShareDataManager.getInstance().getInt(key, 0, 1) + 1;
                ShareDataManager.getInstance().put(key, count, 1);
                Map<String, String> map = new HashMap<>();
                map.put("shareScene", String.valueOf(shareEntity.getShareScene()));
                map.put("count", String.valueOf(count));
                UmsAgentManager.umsAgentStatistics(ContextManager.getContext(), "xes_share_count", map);
            }
        });
    }
}
