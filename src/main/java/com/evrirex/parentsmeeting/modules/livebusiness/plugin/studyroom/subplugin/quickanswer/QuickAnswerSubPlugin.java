/*
 * Drives the quick-answer interaction from IRC messages of types 15, 17 and 18. Each message first
 * lazily creates a single QuickAnswerView in the dialog layer over the ppt region. The message
 * then starts the race, shows the ranked results or closes the page. The raw result array from
 * type 17 is kept until close. closeQuickAnswerResultView then destroys the view and passes each
 * listed student's energy gain to StudentStateManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起抢答的子插件
 */
public class QuickAnswerSubPlugin extends AbsSubPlugin {
    private QuickAnswerView mQuickAnswerView;

    /**
     * The last result list received; it is kept only so the close step can apply its energy
     * values, then it is cleared.
     */
    private JSONArray listJson;

    public QuickAnswerSubPlugin(StudyRoomDriver driver) {
        super(driver);
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"15", "17", "18"};
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        QuickAnswerView quickAnswer = getQuickAnswerPager();
        if (quickAnswer == null) {
            return;
        }
        switch (type) {
            case "15": // 老师发抢答
                XesLog.dt("Quick", "老师发抢答");
                // Missing fields fall back to optString and optInt defaults: an empty interactId
                // and zero energy.
                quickAnswer.startAnswer(data.optString("interactId"), data.optInt("energy"));      // 开始抢答
                break;
            case "17": // 抢答结果
                JSONArray list = data.optJSONArray("list");
                quickAnswer.startShowResultPage(parseQuickAnswerResult(list), false);               // 显示抢答结果
                // Stored after the result page is shown, so closeQuickAnswerResultView can apply
                // these energy values later.
                listJson = list;
                XesLog.dt("Quick", "收到抢答结果");
                break;
            case "18": // 关闭抢答结果
                quickAnswer.receiveClosePage();
                closeQuickAnswerResultView();
                XesLog.dt("Quick", "关闭抢答结果");
                break;
            default:
                break;
        }

    }

    /**
     * Turns the result array into entities in server order and keeps the local user inside the
     * first four rows. index records the local user's position (the last match if the id repeats).
     * If the local user is absent, index stays 0 and no swap happens.
     */
    private List<IRCAnswerUserEntity> parseQuickAnswerResult(JSONArray json) {
        int length = json.length();
        List<IRCAnswerUserEntity> entities = new ArrayList<>();
        JSONObject item = null;
        int index = 0;
        for (int i = 0; i < length; i++) {
            item = json.optJSONObject(i);
            String userId = item.optString("id");
            if (userId.equals(String.valueOf(Util.getMyUidLong())))
                index = i;
            String userName = item.optString("name");
            String portraitUrl = item.optString("url");
            int energy = item.optInt("energy");
            int totalEnergy = item.optInt("totalEnergy");
            entities.add(new IRCAnswerUserEntity(userId, userName, portraitUrl, energy, totalEnergy));
        }
        // 自己排在第四名之后时，与第四名交换位置
        if (index > 3) {
            // List.set returns the element it replaced, so this one line swaps two entries. For
            // example, with the local user at index 6, the local user moves to index 3 and the old
            // fourth entry moves to index 6.
            entities.set(index, entities.set(3, entities.get(index)));
        }
        return entities;
    }

    /**
     * Returns null without a context. Otherwise it creates the view once, tagged with the
     * raceanswer module id, and reuses it until closeQuickAnswerResultView clears it.
     */
    private QuickAnswerView getQuickAnswerPager() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (mQuickAnswerView == null) {
            String logModuleId = mInitModuleMap.get("raceanswer");
            mQuickAnswerView = new QuickAnswerView(context, this, liveRoomProvider, logModuleId);
            liveRoomProvider.addView(mDriver, mQuickAnswerView, "dialog", new LiveViewRegion("ppt"));
        }
        return mQuickAnswerView;
    }

    /**
     * Does nothing if no view is open, and in that case the stored result list also stays in
     * place. Entries need a non-empty id and positive energy and totalEnergy, so zero-gain rows
     * are skipped. Each is passed as total, then gain, with the cache flag set.
     */
    public void closeQuickAnswerResultView() {
        if (mQuickAnswerView != null) {
            mQuickAnswerView.onDestroy();
            liveRoomProvider.removeView(mQuickAnswerView);
            mQuickAnswerView = null;

            if (listJson != null && listJson.length() > 0) {
                for (int i = 0; i < listJson.length(); i++) {
                    JSONObject json = listJson.optJSONObject(i);
                    String id = json.optString("id");
                    int energy = json.optInt("energy");
                    int totalEnergy = json.optInt("totalEnergy");

                    if (!TextUtils.isEmpty(id) && energy > 0 && totalEnergy > 0) {
                        StudentStateManager.get().onTotalEnergyChange(Long.parseLong(id), String.valueOf(totalEnergy), String.valueOf(energy), true);
                    }
                }
                listJson = null;
            }
        }
    }
}
