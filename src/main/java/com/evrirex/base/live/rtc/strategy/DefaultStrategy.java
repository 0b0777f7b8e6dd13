/*
 * Strategy using BaseStrategy's defaults. Its three-argument constructor may replace only the
 * audio bitrate, taking it from the plugin config.
 */
package com.evrirex.base.live.rtc.strategy;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

/**
 * 默认策略；带插件配置时按配置的学生音频码率（studentAudioBitrate）
 */
public class DefaultStrategy extends BaseStrategy {

    public DefaultStrategy() {
    }

    public DefaultStrategy(String yxConfig, PlanInfoProxy planInfoEntity, CourseInfoProxy courseInfoEntity) {
        String studentAudioBitrate = LivePluginConfigUtil.getStringValue(yxConfig, "studentAudioBitrate");
        if (!TextUtils.isEmpty(studentAudioBitrate)) {
            // TextUtils.isEmpty is true for null or "", so a missing value skips this line and
            // leaves the bitrate at 16000. The fallback given to tryParseInt is that same 16000.
            getAudioConfiguration().setAudioBitrate(XesConvertUtils.tryParseInt(studentAudioBitrate, 16000));
        }
    }
}
