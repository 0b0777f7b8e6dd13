/*
 * Runs the 1v6 group-division ceremony as a shared H5 page. It builds the page request from the
 * module config string (mInitModuleJsonStr) and posts it to CommonH5EventBridge after a short
 * delay on the main handler. After loading, it stores a per-plan flag in ShareDataManager saying
 * the ceremony was shown. Event "10122" supplies the groups under "pkGroups", which go through the
 * inherited parseGroups and afterGetGroupSuccess.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = "live/1v6小组课配置.json")
public class DivideGroup1v6Driver extends DivideGroupDriver{
    
    public DivideGroup1v6Driver(ILiveRoomProvider provider, Bundle extraData){
        super(provider,extraData);
    }

    @Override
    protected void startTeamCeremony() {
        // When displayMembers is false for this plan, nothing is loaded and the shown flag is not
        // written.
        if (!BusinessLiveUtil.displayMembers(dataStorage.getPlanInfo().getId())) {
            return;
        }

        final JSONObject data = new JSONObject();

        try {
            // Only the exact string "1" turns on PK. Any other value selects both the plain
            // ceremony URL and the plain h5Type below.
            final boolean hasPk = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk").equals("1");
            String h5Url ;
            if(hasPk){
                h5Url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupCeremonyPK");
            }else{
                h5Url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupCeremony");
            }

            data.put("pub", true);
            // The interaction id is the fixed prefix plus the plan id, so plan 123 gives
            // "1v6TeamNotice-123".
            data.put("interactId", "1v6TeamNotice-" + dataStorage.getPlanInfo().getId());
            data.put("ratio", "2");
            data.put("forceClose", true);
            data.put("showBack", false);
            data.put("hideRefresh", true);
            data.put("showLoad", false);

            if(hasPk){
                data.put("h5Type", LCH5Config.GROUP_1V6_PK);
            }else{
                data.put("h5Type", LCH5Config.GROUP_1V6);
            }
            data.put("h5Url", h5Url);
            // A JSONException here is only printed. The page still loads, just without
            // "urlparmas".
            try {
                final JSONObject jsonObject = new JSONObject();
                String parmas = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupCeremonyDelayMS");
                if (null != parmas){
                    jsonObject.put("groupCeremonyDelayMS", parmas);
                }
                // Module 218 only gates whether supportInOrderspeak is added. The value itself is
                // read from this driver's module config.
                String strValue = mLiveRoomProvider.getModule(String.valueOf(218));
                if (!TextUtils.isEmpty(strValue)){
                    jsonObject.put("supportInOrderspeak", LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "supportInOrderspeak"));
                }
                data.put("urlparmas", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 延迟出现分组页面
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is keyed by the parent DivideGroupDriver class, not this subclass.
                    // The runnable reads the final data object after all puts above have finished.
                    CommonH5EventBridge.loadCommonH5(DivideGroupDriver.class, data);
                    // The key is the config prefix plus the plan id, so each plan keeps its own
                    // shown flag. The flag is set only after the page load call.
                    ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), true, 1);
                }
            }, 60);
        } catch (JSONException e) {
            // The shown flag is still written on this failure path, so the ceremony counts as done
            // even though no page was loaded.
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
            ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), true, 1);
        }
    }

    @Override
    public void onMessage(String event, String message) {
        // The parent handles every message first. The JSON parse then runs for every event, so a
        // non-JSON message is only printed.
        super.onMessage(event, message);
        final JSONObject object;
        try {
            object = new JSONObject(message);
            if ("10122".equals(event)) {
                // optString yields "" when "pkGroups" is absent, and that empty string is what
                // parseGroups receives.
                parseGroups(object.optString("pkGroups"));
                afterGetGroupSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
