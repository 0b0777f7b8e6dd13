/*
 * Gray-release configuration that decides whether the new live framework is used: global switches
 * plus lists of patterns, user ids, app versions and plan ids. Most values are returned exactly as
 * stored. The one exception is the versioned pattern map, which is resolved against a sub-version
 * by picking the closest version key at or below it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import java.util.List;
import java.util.Map;

/**
 * 直播间新老框架灰度配置（配置中心 newLiveConfig）
 */
public class NewLiveAbTestInfo {
    private boolean newLive;
    private boolean allUserNew;
    private boolean openBackUp;
    /** 最低子版本号 → 该版本起走新框架的教室形态 */
    private Map<String, List<String>> userNewLivePatternsv2;
    private List<String> userOldLivePatterns;
    private List<String> userNewLiveUserIds;
    private List<String> userOldLiveUserIds;
    private List<String> userNewLiveAppVersion;
    private List<String> userNewPlanLists;

    public boolean isNewLive() {
        return newLive;
    }

    public boolean isALLUserNew() {
        return allUserNew;
    }

    public boolean isOpenBackUp() {
        return openBackUp;
    }

    /**
     * 子版本号 subVersion 适用的形态：不高于它的最高版本的列表，没有则为 null
     */
    public List<String> getUserNewLivePatternsv2(long subVersion) {
        // With no map configured every sub-version gets null, the same as when no key matches.
        if (userNewLivePatternsv2 == null) {
            return null;
        }
        List<String> patterns = null;
        // best starts at -1, so version keys of 0 or more can match, while negative keys never do.
        long best = -1;
        for (Map.Entry<String, List<String>> entry : userNewLivePatternsv2.entrySet()) {
            long version;
            try {
                // Keys that are not whole numbers are skipped rather than failing the lookup.
                version = Long.parseLong(entry.getKey());
            } catch (NumberFormatException e) {
                continue;
            }
            // Example: keys 100, 200 and 300 with subVersion 250 give 200's list. With subVersion
            // 50 no key qualifies and the result is null. If two keys parse to the same number,
            // the first met in iteration order is kept.
            if (version <= subVersion && version > best) {
                best = version;
                patterns = entry.getValue();
            }
        }
        return patterns;
    }

    public List<String> getUserOldLivePatterns() {
        return userOldLivePatterns;
    }

    public List<String> getUserNewLiveUserIds() {
        return userNewLiveUserIds;
    }

    public List<String> getUserOldLiveUserIds() {
        return userOldLiveUserIds;
    }

    public List<String> getUserNewLiveAppVersion() {
        return userNewLiveAppVersion;
    }

    public List<String> getUserNewPlanLists() {
        return userNewPlanLists;
    }

    /**
     * The user id lists and the app version list are left out of this string.
     */
    @Override
    public String toString() {
        return "NewLiveAbTestInfo{newLive=" + newLive + ", allUserNew=" + allUserNew + ", openBackUp=" + openBackUp
                + ", userNewLivePatternsv2=" + userNewLivePatternsv2 + ", userOldLivePatterns=" + userOldLivePatterns
                + ", userNewPlanLists=" + userNewPlanLists + "}";
    }
}
