/*
 * Builds the group-class RTC strategy from the yxConfig string, using the BaseStrategy setters.
 * The constructor fixes the broadcaster role first, then runs the audio helper and the screenshot
 * helper; each helper reads its own keys through LivePluginConfigUtil, and neither depends on the
 * other. Content inspection is configured only when a screenshot or AI-check flag is exactly "1".
 * The plan and course objects are read only to build the JSON payload that goes with the extra
 * inspection configuration.
 */
package com.evrirex.base.live.rtc.strategy;

import android.text.TextUtils;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import org.json.JSONObject;

public class GroupClassStrategy extends BaseStrategy {

    public GroupClassStrategy(String yxConfig, PlanInfoProxy planInfoEntity, CourseInfoProxy courseInfoEntity) {
        super();
        setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
        setAudioMode(yxConfig);
        setScreenShotConfig(yxConfig, planInfoEntity, courseInfoEntity);
    }

    private void setAudioMode(String yxConfig){
        // Starts from 16000 and call mode; the config keys below can only override these starting
        // values.
        AudioConfiguration audioConfiguration = new AudioConfiguration(16000, RTCEngine.RTCAudioMode.Mode_Call);
        String enableCastScreen = LivePluginConfigUtil.getStringValue(yxConfig, "enableCastScreen");
        if (!TextUtils.isEmpty(enableCastScreen)) {
            // Only the exact value "1" switches to music mode; any other non-empty value keeps
            // call mode.
            if ("1".equals(enableCastScreen)) {
                audioConfiguration.setAudioMode(RTCEngine.RTCAudioMode.Mode_Music);
            }
        }
        String studentAudioBitrate = LivePluginConfigUtil.getStringValue(yxConfig, "studentAudioBitrate");
        if (!TextUtils.isEmpty(studentAudioBitrate)) {
            // A non-numeric value falls back to 16000, so "abc" gives 16000 and "24000" gives
            // 24000.
            audioConfiguration.setAudioBitrate(XesConvertUtils.tryParseInt(studentAudioBitrate, 16000));
        }
        setAudioConfiguration(audioConfiguration);
    }

    private void setScreenShotConfig(String yxConfig, PlanInfoProxy planInfoEntity, CourseInfoProxy courseInfoEntity) {
        String enableImageAICheckStr = LivePluginConfigUtil.getStringValue(yxConfig, "enableImageAICheck");
        String enableClientScreenshot = LivePluginConfigUtil.getStringValue(yxConfig, "enableClientScreenshot");
        String strInterval = LivePluginConfigUtil.getStringValue(yxConfig, "screenshotInterval");
        String screenshotRate = LivePluginConfigUtil.getStringValue(yxConfig, "screenshotRate");
        // The defaults of 10 and 1 apply only when a key is absent or empty. A value that is
        // present but not numeric parses to 0 instead, so "x" yields interval 0, not 10.
        int interval = 10;
        if (!TextUtils.isEmpty(strInterval)) {
            interval = XesConvertUtils.tryParseInt(strInterval, 0);
        }
        int rate = 1;
        if (!TextUtils.isEmpty(screenshotRate)) {
            rate = XesConvertUtils.tryParseInt(screenshotRate, 0);
        }
        // Either flag alone turns inspection on at the chosen interval. The checks below then
        // decide which modes are requested.
        if ("1".equals(enableClientScreenshot) || "1".equals(enableImageAICheckStr)) {
            setContentInspectConfiguration(new ContentInspectConfiguration(true, interval));
        }
        // If a put throws, the exception is only printed, and the payload keeps whatever keys were
        // added before the failure. A non-numeric plan id is sent as planId 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", planInfoEntity.getBizId());
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planInfoEntity.getId(), 0));
            jsonObject.put("classId", courseInfoEntity.getClassId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With both flags set, one request carries mode 1 and mode 2 at the same rate. When
        // neither flag is "1", no extra configuration is set at all.
        if ("1".equals(enableClientScreenshot) && "1".equals(enableImageAICheckStr)) {
            RTCEngine.InspectMode[] modes = new RTCEngine.InspectMode[2];
            modes[0] = new RTCEngine.InspectMode();
            modes[0].mode = 1;
            modes[0].rate = rate;
            modes[1] = new RTCEngine.InspectMode();
            modes[1].mode = 2;
            modes[1].rate = rate;
            setContentInspectExtraConfiguration(new ContentInspectExtraConfiguration(jsonObject.toString(), modes));
        } else if ("1".equals(enableClientScreenshot)) { // 端上截图
            RTCEngine.InspectMode[] modes = new RTCEngine.InspectMode[1];
            modes[0] = new RTCEngine.InspectMode();
            modes[0].mode = 1;
            modes[0].rate = rate;
            setContentInspectExtraConfiguration(new ContentInspectExtraConfiguration(jsonObject.toString(), modes));
        } else if ("1".equals(enableImageAICheckStr)) { //AI 截图
            RTCEngine.InspectMode[] modes = new RTCEngine.InspectMode[1];
            modes[0] = new RTCEngine.InspectMode();
            modes[0].mode = 2;
            modes[0].rate = rate;
            setContentInspectExtraConfiguration(new ContentInspectExtraConfiguration(jsonObject.toString(), modes));
        }
    }
}
