/*
 * Builds the tip view shown when a speech or video mode is switched on. The text comes from the
 * "open" field of the JSON stored under "videoSpeakModeLabel" in the driver's init module config,
 * with a fixed default string when that JSON cannot be parsed. The view is then sized and placed
 * one way in pad mode and another way otherwise. The constructor stores the driver and room
 * provider before calling initView, because initView reads both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MuteSpeechTipsPager extends BaseLivePluginView {

    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;

    /**
     * Both fields must be assigned before initView runs, since it dereferences the driver and the
     * room provider.
     */
    public MuteSpeechTipsPager(Context context, BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.baseLivePluginDriver = driver;
        this.liveRoomProvider = liveRoomProvider;
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_newgroup_class_muteall;
    }

    public void initView() {
        TextView popTextView = (TextView) findViewById(R.id.pop_group_class_mute_text);
        // When the key is absent, the empty default is not valid JSON, so the JSONObject
        // constructor below throws and the catch supplies the fallback text.
        String videoSpeakModeLabel = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "videoSpeakModeLabel", "");
        String text;
        try {
            JSONObject videoSpeakModeLabelObj = new JSONObject(videoSpeakModeLabel);
            // optString yields an empty string when "open" is missing from valid JSON, so in that
            // case the tip is blank rather than the fallback.
            text = videoSpeakModeLabelObj.optString("open");
        } catch (JSONException e) {
            text = "已开启沉浸模式";
            e.printStackTrace();
        }
        popTextView.setText(text);
        RelativeLayout.LayoutParams layoutParams;

        // Pad mode gives a 32dp-high pill, centered horizontally, 8dp from the top, with 25dp side
        // padding. Otherwise it is a 26dp-high pill pinned 8dp from the bottom-right corner, with
        // 12dp side padding.
        if (liveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            popTextView.setPadding(XesDensityUtils.dp2px(25), 0, XesDensityUtils.dp2px(25), 0);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(32));
            layoutParams.topMargin = XesDensityUtils.dp2px(8);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            popTextView.setPadding(XesDensityUtils.dp2px(12), 0, XesDensityUtils.dp2px(12), 0);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(26));
            layoutParams.bottomMargin = XesDensityUtils.dp2px(8);
            layoutParams.rightMargin = XesDensityUtils.dp2px(8);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The layout rules only take effect if the text view's parent is a RelativeLayout.
        popTextView.setLayoutParams(layoutParams);
    }
}
