/*
 * Shows a multiple-card game as an H5 page opened through the shared H5 manager. It sends the page
 * config data, and it closes the page when the card is received, when claiming fails, or on
 * destroy. startShowCardView stores the page URL in batchCardH5Url. Every later lookup, and the
 * close-event filter, uses that field as the key, so startShowCardView must run first for
 * setCardDataInfo or a close to reach the page. Each close path ends in
 * CardGameListener.onClickClose. The instance is registered on EventBus from construction until
 * onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.CommonH5ActionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleCardGameView extends LiveBasePager {
    /**
     * Key for finding the open pager and for matching close events. Each startShowCardView call
     * overwrites it, so only the latest page can be reached.
     */
    String batchCardH5Url = "";
    private View view_bg;
    private CardGameListener cardListener;
    private LiveViewAction liveViewAction;
    private boolean isLive;
    private LiveGetInfo mGetInfo;

    public MultipleCardGameView(Context context, LiveViewAction burialDataAction, boolean
            isLive, LiveGetInfo getInfo) {
        super(context, false);
        this.liveViewAction = burialDataAction;
        this.isLive = isLive;
        this.mGetInfo = getInfo;
        // initView inflates through liveViewAction, so that field must be assigned above this
        // line; otherwise initView would dereference null.
        mView = initView();
        initData();
        // Registration is what delivers CommonH5ActionEvent to onEventH5PagerNotice; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = liveViewAction.inflateView(R.layout.live_business_multiple_card_game_layout);

        view_bg = view.findViewById(R.id.view_bg);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        mLogtf = new LogToFile(mContext, TAG);
    }

    public void setCardListener(CardGameListener cardListener) {
        this.cardListener = cardListener;
    }

    private void setViewBackground(boolean isShowBackground) {
        // The null check guards against a layout that has no view_bg. GONE hides the view and also
        // frees its layout space.
        if (view_bg != null) {
            if (isShowBackground) {
                view_bg.setVisibility(View.VISIBLE);
            } else {
                view_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the load request and hands it to the H5 manager. For example, a non-null extraUrlArgs
     * with cardBarrage "abc" gains sendCardBarrage="abc" before it is nested. If extraUrlArgs is
     * null, put with a null value leaves the extraUrlArgs key out.
     */
    public void startShowCardView(String interactId, String h5Url, JSONObject extraUrlArgs,
                                  String cardBarrage) {
        batchCardH5Url = h5Url;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("h5Type", LCH5Config.MULTIPLE_CARD_GAME);
            jsonObject.put("h5Url", h5Url);
            jsonObject.put("interactId", interactId);
            jsonObject.put("showBack", true);
            jsonObject.put("hideBack", false);
            jsonObject.put("hideRefresh", false);
            jsonObject.put("ratio", 2);
            if (extraUrlArgs != null && !TextUtils.isEmpty(cardBarrage)) {
                // This writes into the caller's own extraUrlArgs object, so the caller sees the
                // added key.
                extraUrlArgs.put("sendCardBarrage", cardBarrage);
            }
            jsonObject.put("extraUrlArgs", extraUrlArgs);
        } catch (JSONException e) {
            // The request is still sent after a failure, holding only the keys put before it.
            e.printStackTrace();
        }
        NewCommonH5ManagerAction newCommonH5ManagerAction = ProxUtil.getProxUtil().get
                (mContext, NewCommonH5ManagerAction.class);
        // If no manager is registered for this context, nothing opens and nothing is reported.
        if (newCommonH5ManagerAction != null) {
            newCommonH5ManagerAction.sentDataToLoad(jsonObject);
        }
    }

    /**
     * Passes config data to the pager opened by startShowCardView; does nothing if the manager or
     * pager is absent.
     */
    public void setCardDataInfo(JSONObject jsonObject) {
        NewCommonH5ManagerAction newCommonH5ManagerAction = ProxUtil.getProxUtil().get
                (mContext, NewCommonH5ManagerAction.class);
        if (newCommonH5ManagerAction != null) {
            NewCommonH5Pager newCommonH5Pager = newCommonH5ManagerAction.getCommonH5PagerById
                    (batchCardH5Url);
            if (newCommonH5Pager != null) {
                newCommonH5Pager.postConfigData(jsonObject);
            }
        }
    }

    public void showHaveReceiveCard() {
        showToast("卡牌已领取");
        closeH5Pager();
    }

    public void getCardInfoFailed() {
        // In live mode the message asks the user to claim the card in playback; otherwise it asks
        // the user to retry later.
        if (isLive) {
            showToast("卡牌领取失败，请在回放中领取");
        } else {
            showToast("卡牌领取失败，请稍后再试");
        }
        closeH5Pager();
    }

    /**
     * Closes the H5 page if it can be found. The listener is then notified in every case, even
     * when no pager matched.
     */
    private void closeH5Pager() {
        NewCommonH5ManagerAction newCommonH5ManagerAction = ProxUtil.getProxUtil().get
                (mContext, NewCommonH5ManagerAction.class);
        if (newCommonH5ManagerAction != null) {
            NewCommonH5Pager newCommonH5Pager = newCommonH5ManagerAction.getCommonH5PagerById
                    (batchCardH5Url);
            if (newCommonH5Pager != null) {
                newCommonH5Pager.closeH5Page();
            }
        }
        closeCardPager();
    }

    private void closeCardPager() {
        if (cardListener != null) {
            cardListener.onClickClose();
        }
    }

    /**
     * Runs on the main thread. It reacts only to "closeWebview" for this game's URL and only
     * notifies the listener; it does not call closeH5Page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventH5PagerNotice(CommonH5ActionEvent commonH5ActionEvent) {
        if ("closeWebview".equals(commonH5ActionEvent.getAction()) && batchCardH5Url.equals
                (commonH5ActionEvent.getH5Url())) {
            closeCardPager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The instance is unregistered first. The close sequence, including onClickClose, then
        // runs during destroy.
        closeH5Pager();
    }

    /**
     * Returns false when no LiveGetInfo was given.
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    @Override
    public void showToast(String content) {
        if (isPrimary()) {
            BigLiveToast.showToast(content, true);
        } else {
            XesToastUtils.showToast(content);
        }
    }
}
