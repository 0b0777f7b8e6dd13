/*
 * Builds and holds the ordered list of sub-plugins for one study room, all sharing the same
 * driver. The constructor reads feature flags from the init-module JSON and the "1030" module,
 * fetches the plan info, and only then calls initSubPlugins. That method adds the always-present
 * plugins first and the flag-gated ones after. getSubPlugins hands out a copy, so callers cannot
 * change the held list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.banyellow.BanYellowSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.DynamicSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.energy.EnergySubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.focus.FocusSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.h5msg.ReceiveH5MsgSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind.LightRemindSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.medal.MedalSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.onstage.OnstageSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.poster.PosterSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall.PrivateCallSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer.QuickAnswerSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank.RoundRankSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank.TotalRankSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.suspend.SuspendSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.treasure.TreasureSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videomode.VideoModeSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat.PaidWaitSeatSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat.WaitSeatSubPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubPlugins {
    /** 能量，排名，勋章等 */
    protected final boolean energyEnable;
    protected final boolean medalEnable;
    protected final List<AbsSubPlugin> mSubPlugins = new ArrayList<>();
    protected final StudyRoomDriver mDriver;
    /** 角标虚拟偶像 是否可用 */
    protected boolean virtualIdolEnable = true;
    private final PlanInfoProxy planInfo;

    public SubPlugins(StudyRoomDriver studyRoomDriver) {
        mDriver = studyRoomDriver;
        Map<String, String> initModuleMap = GsonUtils.fromJson(mDriver.getInitModuleJsonStr(),
                new TypeToken<Map<String, String>>() {
                }.getType());
        // A flag is on only when its value is exactly the string "1". A missing key gives null,
        // which TextUtils.equals treats as unequal, so the feature stays off.
        energyEnable = TextUtils.equals(initModuleMap.get("liveEnergyEnable"), "1");
        medalEnable = TextUtils.equals(initModuleMap.get("charitableShow"), "1");
        String module = mDriver.getLiveRoomProvider().getModule("1030");
        Map<String, String> gameModuleMap = GsonUtils.fromJson(module,
                new TypeToken<Map<String, String>>() {
                }.getType());
        // If the "1030" module is missing or does not parse, virtualIdolEnable keeps its default
        // of true. Only a parsed module can turn it off; for example, openFlag "0" sets it false.
        if (gameModuleMap != null) {
            virtualIdolEnable = TextUtils.equals(gameModuleMap.get("openFlag"), "1");
        }
        final StudyRoomDriver store = mDriver;
        // planInfo has to be assigned before initSubPlugins runs, because that method reads it to
        // decide on the focus and wait-seat plugins.
        planInfo = store.getLiveRoomProvider().getDataStorage().getPlanInfo();
        initSubPlugins();
    }

    public List<AbsSubPlugin> getSubPlugins() {
        // A fresh list is returned each time, so adding to or removing from it leaves mSubPlugins
        // unchanged.
        return new ArrayList<>(mSubPlugins);
    }

    /**
     * The order of additions here is the order callers see in getSubPlugins.
     */
    protected void initSubPlugins() {
        // 接收H5消息
        mSubPlugins.add(new ReceiveH5MsgSubPlugin(mDriver));
        // 竖屏模式
        mSubPlugins.add(new VideoModeSubPlugin(mDriver));
        // Focus detection is added only when the inspect style switch equals exactly 1.
        if (planInfo.getInspectStyleSwitch() == 1) {
            // 文理挑战 专注力检测
            mSubPlugins.add(new FocusSubPlugin(mDriver));
        }
        // 发言台
        mSubPlugins.add(new OnstageSubPlugin(mDriver));
        mSubPlugins.add(new PosterSubPlugin(mDriver));
        mSubPlugins.add(new QuickAnswerSubPlugin(mDriver));
        // 动态消息
        mSubPlugins.add(new DynamicSubPlugin(mDriver));
        mSubPlugins.add(new LightRemindSubPlugin(mDriver));
        // 私密聊天
        mSubPlugins.add(new PrivateCallSubPlugin(mDriver));
        mSubPlugins.add(new SuspendSubPlugin(mDriver));
        // 封禁 yellow
        mSubPlugins.add(new BanYellowSubPlugin(mDriver));
        // Exactly one wait-seat plugin is added: the paid one when operation equals 11, and the
        // standard one for any other value.
        if (planInfo.getOperation() == 11) {
            mSubPlugins.add(new PaidWaitSeatSubPlugin(this.mDriver));
        } else {
            // 候补席
            mSubPlugins.add(new WaitSeatSubPlugin(mDriver));
        }
        // The four energy, rank and treasure plugins all depend on the liveEnergyEnable flag, so
        // they are added together or not at all.
        if (energyEnable) {
            mSubPlugins.add(new EnergySubPlugin(mDriver));
            // 总排名
            mSubPlugins.add(new TotalRankSubPlugin(mDriver));
            // 本轮排名
            mSubPlugins.add(new RoundRankSubPlugin(mDriver));
            // 宝箱
            mSubPlugins.add(new TreasureSubPlugin(mDriver));
        }
        // The medal plugin depends only on the charitableShow flag, independent of the energy
        // group.
        if (medalEnable) {
            // 勋章
            mSubPlugins.add(new MedalSubPlugin(mDriver));
        }
    }
}
