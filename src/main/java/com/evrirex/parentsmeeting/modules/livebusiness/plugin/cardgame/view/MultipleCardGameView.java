/*
 * Opens and closes a multi-player card-receive H5 page by sending JSON payloads to
 * `CommonH5EventBridge.loadCommonH5`. `startShowCardView` sends a payload with `pub` true and
 * stores the page URL. `showHaveReceiveCard`, `getCardInfoFailed` and `onDestroy` all end in
 * `closeH5Pager`, which sends `pub` false for the same URL and then calls the card listener's
 * `onClickClose`. The constructor subscribes to "commonH5" events, and `onChanged` closes the card
 * page when the H5 page with the stored URL reports its destruction. The close payload uses the
 * `interactionId` field, so `setInteractionId` must be called before closing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 多人卡牌领取H5交互页
 */
public class MultipleCardGameView extends BaseLivePluginView implements Observer<PluginEventData> {

    /**
     * Also serves as the prefix of the shared-data key below and as the log tag.
     */
    private static String TAG = MultipleCardGameView.class.getSimpleName();

    /**
     * Holds the time in milliseconds when the "already received" toast was last shown, used by
     * `showHaveReceiveCard` to throttle it.
     */
    private static String SP_KEY_LAST_SHOW_TIP_TIME = TAG + "_lastShowTipTime";

    private View view_bg;

    ILiveRoomProvider liveRoomProvider;
    /**
     * Selects which failure message `getCardInfoFailed` shows.
     */
    private boolean isLive;

    public MultipleCardGameView(Context context, BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider, boolean isLive) {
        super(context);
        this.liveRoomProvider = liveRoomProvider;
        this.isLive = isLive;
        // Subscribes this view to "commonH5" events so `onChanged` can react. `onDestroy`
        // unregisters it under the same key.
        PluginEventBus.register(driver, "commonH5", this);
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getInteractionId() {
        return this.interactionId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_multiple_card_game_layout;
    }

    @Override
    public void initViews() {
        view_bg = findViewById(R.id.view_bg);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private CardGameListener cardListener;

    public void setCardListener(CardGameListener cardListener) {
        this.cardListener = cardListener;
    }

    private void setViewBackground(boolean show) {
        if (view_bg != null) {
            if (show) {
                view_bg.setVisibility(View.VISIBLE);
            } else {
                view_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set only through `setInteractionId`. `startShowCardView` does not store its `interactId`, so
     * close payloads carry whatever was last set here.
     */
    String interactionId;
    /**
     * Starts empty so the `equals` call in `onChanged` works before any page is shown. While it is
     * still empty, a destroy event without a URL also matches, because `optString` then returns
     * "".
     */
    String batchCardH5Url = "";

    public void startShowCardView(String interactId, String batchCardH5Url, JSONObject nbhUrlParams, String sendCardBarrage) {
        this.batchCardH5Url = batchCardH5Url;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h5Type", LCH5Config.MULTIPLE_CARD_GAME);
            jsonObject.put("h5Url", batchCardH5Url);
            jsonObject.put("pub", true);
            jsonObject.put("interactId", interactId);
            jsonObject.put("showBack", true);
            jsonObject.put("hideBack", false);
            jsonObject.put("hideRefresh", false);
            jsonObject.put("ratio", 2);
            // The barrage text is written into the caller's own `nbhUrlParams` object, and only
            // when that object exists and the text is non-empty. With a null `nbhUrlParams`, the
            // put below leaves `extraUrlArgs` unset.
            if (nbhUrlParams != null && !TextUtils.isEmpty(sendCardBarrage)) {
                nbhUrlParams.put("sendCardBarrage", sendCardBarrage);
            }
            jsonObject.put("extraUrlArgs", nbhUrlParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonH5EventBridge.loadCommonH5(getClass(), jsonObject);
    }

    /**
     * 卡牌已领取：10秒内只提示一次，并关闭H5页
     */
    public void showHaveReceiveCard() {
        // The default of 0 makes the first call always show the toast, since the current time
        // minus 0 exceeds 10000.
        long lastShowTipTime = ShareDataManager.getInstance().getLong(SP_KEY_LAST_SHOW_TIP_TIME, 0, 1);
        XesLog.it(TAG, "卡牌已领取 lastShowTipTime=" + lastShowTipTime + ", curTime=" + System.currentTimeMillis());
        // The throttle works in milliseconds. For example, if the last toast was at 1000, a call
        // at 8000 gives 7000 and shows nothing, while a call at 12000 gives 11000 and shows the
        // toast and saves 12000. The page is closed in every case.
        if (System.currentTimeMillis() - lastShowTipTime > 10000) {
            ShareDataManager.getInstance().put(SP_KEY_LAST_SHOW_TIP_TIME, System.currentTimeMillis(), 1);
            showToast("卡牌已领取");
        }
        closeH5Pager();
    }

    public void getCardInfoFailed() {
        if (isLive) {
            showToast("卡牌领取失败，请在回放中领取");
        } else {
            showToast("卡牌领取失败，请稍后再试");
        }

        closeH5Pager();
    }

    /**
     * Sends the same URL with `pub` false so the bridge closes the page opened by
     * `startShowCardView`, then notifies the card listener.
     */
    private void closeH5Pager() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h5Url", batchCardH5Url);
            jsonObject.put("pub", false);
            jsonObject.put("interactId", interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonH5EventBridge.loadCommonH5(getClass(), jsonObject);
        closeCardPager();
    }


    private void closeCardPager() {
        if (cardListener != null) {
            cardListener.onClickClose();
        }
    }

    /**
     * Unregisters from the event bus and then closes the page, which also fires `onClickClose` on
     * the listener.
     */
    public void onDestroy() {
        PluginEventBus.unregister("commonH5", this);
        closeH5Pager();
    }

    /**
     * 弹toast
     */
    public void showToast(String text) {
        // Primary rooms get the large live toast, and all other rooms get the standard one.
        if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
            BigLiveToast.showToast(text, true);
        } else {
            XesToastUtils.showToast(text);
        }
    }

    /**
     * 接收commonH5事件，对应H5页销毁时关闭卡牌页
     */
    @Override
    public void onChanged(PluginEventData eventData) {
        // Only a destroy event whose URL equals the stored page URL is handled. It calls
        // `closeCardPager` directly without sending another close payload, because the H5 page has
        // already gone.
        if ("commonH5_destroy".equals(eventData.getOperation())) {
            String url = eventData.optString("commonH5_destroy_url", "");
            if (batchCardH5Url.equals(url)) {
                closeCardPager();
            }
        }
    }
}
