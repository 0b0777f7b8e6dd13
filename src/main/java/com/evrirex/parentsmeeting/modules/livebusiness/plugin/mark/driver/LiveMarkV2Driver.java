/*
 * Drives the live-class marking feature by choosing and feeding a mark business object from the
 * module config. At init it reads the config and either builds a LiveMarkV2Bll or, when showType
 * is "2", a LiveMarkUnknowBll, then pushes the current room mode to it. The V2 observer's
 * callbacks are routed into private helpers. These send a mark message to the first IRC room, show
 * a throttled failure toast, add or remove plugin views, and forward enable changes to the media
 * controller. A listener on "media_control_bar" closes the V2 popup when the controller hides, and
 * onDestroy unregisters it and destroys the business object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.LiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class LiveMarkV2Driver extends LiveMarkDriver {

    private Context context;
    private boolean enableMark;

    public LiveMarkV2Driver(ILiveRoomProvider data, Bundle bundle) {
        super(data, bundle);
        // When the provider already holds module "233", the constructor returns before registering
        // the media-control listener, so this instance never reacts to controller hide events.
        if (data.getModule("233") != null) return;

        PluginEventBus.register(this, "media_control_bar", mediaControllerListener);
    }

    @Override
    protected void initLiveMarkBll() {
        // The context comes from a weak reference and can be null once collected; it is passed on
        // to LiveMarkV2Bll and to the failure logger.
        context = mLiveRoomProvider.getWeakRefContext().get();
        // Without module config nothing is built and the room mode below is not pushed.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        //判断显示方式
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        // Every showType other than exactly "2", including a missing one, selects the V2 path; for
        // example "1" or "" gives V2, and "2" gives LiveMarkUnknowBll.
        if (TextUtils.isEmpty(showType) || !TextUtils.equals(showType, "2")) {
            initializeMarkV2(mInitModuleJsonStr);
            MediaControllerEventBridge.liveMarkShow(LiveMarkDriver.class, true);
        } else {
            mBaseLiveMarkBll = new LiveMarkUnknowBll(mLiveRoomProvider, this, mInitModuleJsonStr);
        }
        // The current room mode is pushed once, right after construction, so the new business
        // object starts in the matching state.
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if (mBaseLiveMarkBll != null) {
            mBaseLiveMarkBll.onModeChange(mode);
        }
    }

    private void initializeMarkV2(String mInitModuleJsonStr) {
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // planId stays 0 when the plan id is empty; a non-numeric id makes parseInt throw out of
        // initialization.
        int planId = 0;
        if (!TextUtils.isEmpty(id)) {
            planId = Integer.parseInt(id);
        }
        LiveMarkV2Bll markV2Bll = new LiveMarkV2Bll(context, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this, 57);
        // The field is assigned before initialize, so the driver already holds the object if a
        // callback arrives during initialize.
        mBaseLiveMarkBll = markV2Bll;
        markV2Bll.initialize(bizId, planId, mInitModuleJsonStr, new BaseLiveMarkV2Bll.LiveObserver() {
            @Override
            public void onMarkSuccess(int bizId, String small_cover_url, long video_time) {
                onMarkSuccessInternal(bizId, small_cover_url, video_time);
            }

            @Override
            public void onMarkFailure(String errorMsg) {
                UmsAgentUtil.log2Huatuo(context, "debug_mark", "标记失败，errorMsg=" + errorMsg);
                showErrorToastInternal("标记失败，请重试");
            }

            @Override
            public void dismissMediaControl() {
                //隐藏controller
                MediaControllerEventBridge.mediaControlShow(YwMarkDriver.class, false);
            }

            @Override
            public void setEnable(boolean enable) {
                super.setEnable(enable);
                // Repeated values are dropped; because enableMark starts false, a first
                // setEnable(false) is not forwarded to the controller.
                if (enableMark == enable) {
                    return;
                }
                enableMark = enable;
                setMarkEnable(enableMark);
            }

            @Override
            public void addView(BaseLivePluginView pluginView, String regionType) {
                addViewInternal(pluginView, regionType);
            }

            @Override
            public void removeView(BaseLivePluginView pluginView) {
                removeViewInternal(pluginView);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in the constructor and then releases the business object.
        PluginEventBus.unregister("media_control_bar", mediaControllerListener);
        if (mBaseLiveMarkBll != null) {
            mBaseLiveMarkBll.onDestroy();
        }
    }

    private void onMarkSuccessInternal(int i, String small_cover_url, long video_time) {
        // video_time is treated as seconds and turned into milliseconds, for example 90 becomes
        // 90000. SimpleDateFormat formats that as an epoch instant in the device's default time
        // zone.
        long l = video_time * 1000;
        // Any failure while building or sending the message, such as a JSON error, is printed and
        // swallowed, so a mark success never throws here.
        try {
            String format = new SimpleDateFormat("HH:mm").format(l);
            String name = mLiveRoomProvider.getDataStorage().getUserInfo().getName();
            String content = name + "在" + format + "分添加了标记";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", content);
            jsonObject.put("name", name);
            jsonObject.put("type", "10155");
            if (mLiveRoomProvider != null) {
                List<String> ircRooms = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
                // Only the first IRC room receives the message, and nothing is sent when the list
                // is null or empty.
                if (ircRooms != null && ircRooms.size() > 0) {
                    mLiveRoomProvider.getIrcControllerProvider().sendMessage(ircRooms.get(0), jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last shown toast; starting at 0 lets the first failure always show.
     */
    private long lastShowToastMillions = 0;

    private void showErrorToastInternal(String errorMsg) {
        long l = System.currentTimeMillis() - lastShowToastMillions;
        // Toasts within 3000 ms of the previous one are suppressed. For example, failures at 0 s
        // and 2 s show one toast, and another at 3.5 s shows again.
        if (l <= 3000) {
            return;
        }
        BigLiveToast.showToast(errorMsg, true);
        lastShowToastMillions = System.currentTimeMillis();
    }

    private void addViewInternal(BaseLivePluginView pluginView, String regionType) {
        if (mLiveRoomProvider != null) {
            // Each view is added with a full "all" region under the region type the business
            // object chose.
            mLiveRoomProvider.addView(this, pluginView, regionType, new LiveViewRegion("all"));
        }
    }

    private void removeViewInternal(BaseLivePluginView pluginView) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(pluginView);
        }
    }

    private void setMarkEnable(boolean enable) {
        MediaControllerEventBridge.liveMarkEnable(YwMarkDriver.class, enable);
    }

    /**
     * Reacts to media-controller events; only the show/hide operation is handled and other
     * operations fall through.
     */
    private Observer<PluginEventData> mediaControllerListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String key = pluginEventData.getOperation();
            switch (key) {
                case "media_control_view_show_listener":
                    boolean show = pluginEventData.getBoolean("media_control_view_show_listener");
                    // Only a hide event acts; showing the controller leaves the popup alone.
                    if (!show) {
                        if (mBaseLiveMarkBll != null && mBaseLiveMarkBll instanceof LiveMarkV2Bll) {
                            ((LiveMarkV2Bll) mBaseLiveMarkBll).dismissPopUpWindow();
                        }
                    }
                    break;
            }
        }
    };
}
