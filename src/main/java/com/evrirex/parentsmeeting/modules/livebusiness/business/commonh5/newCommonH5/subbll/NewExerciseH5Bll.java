/*
 * Sub-business for exercise H5 pages: it tells the page when the soft keyboard opens or closes,
 * and turns a submitted answer result into native result views. A submitAnswerResult message may
 * first play a streak badge animation, then adds a gold reward view and, outside 3v3, 1v6 and
 * playback, a ranking list whose close button tears the result views down. onForceResult makes
 * later result pages close themselves after 8000 ms, and resultCloseTimerPosted tells onDestory
 * whether to leave that closing to the timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils.SoftKeyBroadManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * h5公式结果页面使用/原生结果页面
 * 自定义键盘、解题卡
 */
public class NewExerciseH5Bll extends NewBaseSubBll {
    /**
     * Created lazily on the first result and reused for later ones.
     */
    private ResultPagerManager resultPagerManager;
    /**
     * Holds the latest ranking list; each result replaces it, and every close path removes this
     * one before destroying the manager.
     */
    private RankingListResultView rankingListResultView;
    private CacheWebView webView;
    /**解题卡新结构定制化键盘*/
    private SoftKeyBroadManager softKeyBroadManager;
    /**是否自动关闭结果页面*/
    private boolean resultPagerAudoClose = false;
    /**是否已启动结果页面自动关闭计时器*/
    private boolean resultCloseTimerPosted = false;

    public NewExerciseH5Bll(Context mContext, NewCommonH5Pager commonH5Pager,
                            LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(mContext, commonH5Pager, liveViewAction, liveGetInfo);
    }
    @Override
    public void onWebViewCreate(CacheWebView webView,LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
        this.webView = webView;
        // The cast requires mContext to be an Activity; the keyboard watcher is attached to its
        // window's decor view.
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        if (decorView != null){
            softKeyBroadManager = new SoftKeyBroadManager(decorView);
            softKeyBroadManager.addSoftKeyboardStateListener(softKeyboardStateListener);
        }
    }

    /**
     * Registered in onWebViewCreate and removed in onDestory; it relays keyboard state to the page
     * in dp.
     */
    private SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            int keyboardHeightInDp = XesDensityUtils.px2dp(keyboardHeightInPx);
            logger.d(String.format("打开键盘， 高度 %d px, %d dp",keyboardHeightInPx,keyboardHeightInDp));
            showCodeKeyboard(keyboardHeightInDp);
        }

        @Override
        public void onSoftKeyboardClosed() {
            logger.d("键盘关闭");
            codeKeyboardHide();
        }
    };

    /**
     * 展示自定义键盘（通知前端）
     * @param keyboardHeightInDp 键盘高度
     */
    private void showCodeKeyboard(int keyboardHeightInDp){
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "keyboardShow");
            // data is put as a string such as {"height":200}, not as a nested object, so the page
            // has to parse it again.
            jsonObject.put("data","{\"height\":"+keyboardHeightInDp+"}");
            // Goes through the pager's sendToH5, not this class's bridges.
            commonH5Pager.sendToH5(jsonObject, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void codeKeyboardHide(){
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "keyboardHide");// 隐藏
            commonH5Pager.sendToH5(jsonObject, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onMessageFromH5(String from, JSONObject jsonObj,String target) {
        // The base handling of permission and camera requests is posted, so the result handling
        // below runs before it.
        super.onMessageFromH5(from, jsonObj,target);
        if (jsonObj == null){
            return;
        }
        String type = jsonObj.optString("type");
        switch (type) {
            case "submitAnswerResult":
                // The result sits two levels deep at data.data; if either level is missing the
                // message is ignored and nothing is logged.
                if(jsonObj.optJSONObject("data") !=null
                        && jsonObj.optJSONObject("data").optJSONObject("data") !=null){
                    JSONObject resultJsonObj = jsonObj.optJSONObject("data").optJSONObject("data");
                    showContiOrResult(resultJsonObj);
                    if (commonH5Pager != null){
                        // Runs as soon as showContiOrResult returns, which may be before an
                        // animated result actually appears.
                        SnoLog.sno111(commonH5Pager.getLiveAndBackDebug(),commonH5Pager.getInteractionId(),commonH5Pager.mH5type,commonH5Pager.mH5Url);
                    }
                }
                break;
        }
    }

    /**
     * Only affects result pages shown after this call; a page already on screen keeps the setting
     * it was shown with.
     */
    @Override
    public void onForceResult() {
        //结果页面自动关闭
        resultPagerAudoClose = true;
    }

    @Override
    public void onDestory() {
        //未启动自动关闭计时器时，直接关闭结果页面
        if (!resultCloseTimerPosted){
            // When the timer was posted, the views are left for it to remove after 8000 ms;
            // otherwise they are removed here.
            if (resultPagerManager != null){
                if (rankingListResultView != null){
                    resultPagerManager.removeRankListView(rankingListResultView.getRootView());
                }
                resultPagerManager.onDestroy();
            }
        }
        if (softKeyBroadManager != null){
            softKeyBroadManager.removeSoftKeyboardStateListener(softKeyboardStateListener);
        }
        super.onDestory();
    }

    private void showContiOrResult(final JSONObject resultJsonObj){
        // Example: a result holding contiRight with num 3 asks the achievement provider for the
        // streak animation; without contiRight the result shows at once.
        final JSONObject contiRight = resultJsonObj.optJSONObject("contiRight");
        resultJsonObj.optInt("gold",0);
        if (contiRight != null) {//如果有连对数据，则显示徽章动画
            int curCount = contiRight.optInt("num");
            int effectLevel = contiRight.optInt("effectLevel");
            int rightLabel = contiRight.optInt("rightLabel");
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setEffectLevel(effectLevel);
                updateRequest.setRightLabel(rightLabel);
                updateRequest.setContiRights(curCount);
                // When showContiRightAnim returns true the result waits for the animation to end;
                // on false, or with no provider, it is shown right away.
                if (achievementAction.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResult(resultJsonObj);
                    }
                })) {//如果有动画则动画结束后再显示结果页面
                } else {
                    showResult(resultJsonObj);
                }
            } else {
                showResult(resultJsonObj);
            }
        }else {
            showResult(resultJsonObj);
        }
    }
    private void showResult(JSONObject resultJsonObj){
        // Uses the auto-close flag as it stands when the result is shown, which after an animation
        // means its end time.
        showResult(resultPagerAudoClose,resultJsonObj);
    }
    /**展示结果页面*/
    public void showResult(boolean autoClose,JSONObject resultJsonObj){
        if (resultPagerManager == null){
            resultPagerManager = new ResultPagerManager(mContext,liveViewAction,liveGetInfo,null);
        }
        // A gold reward view is added on every result, including 3v3, 1v6 and playback.
        resultPagerManager.addGoldRewardView(112,resultJsonObj,true,false,commonH5Pager.getInteractionId());
        // These modes return before the ranking list and timer, so resultCloseTimerPosted stays
        // false and onDestory removes the views itself.
        if (LiveVideoConfig.is1v6(liveGetInfo.getPattern())
                || LiveVideoConfig.is3v3(liveGetInfo.getPattern())
                || commonH5Pager.getIsPlayBack()){
            return;
        }

        // The new ranking list replaces the stored one; an earlier list is no longer tracked by
        // the close paths.
        rankingListResultView = resultPagerManager.getRankingListView(59,commonH5Pager.getInteractionId(),true,true,true, new RankingListResultView.Callback() {
            @Override
            public void showAnswer(int type) {

            }
            @Override
            public void closeWebPage() {
                // Recorded live asks before leaving; otherwise the ranking list and result manager
                // are torn down at once.
                if (isRecordedLive()) {//点击关闭，出提示
                    showBackDialog();
                } else {
                    if (rankingListResultView != null){
                        resultPagerManager.removeRankListView(rankingListResultView.getRootView());
                    }
                    resultPagerManager.onDestroy();
                }
            }
        });
        //8s后自动销毁
        if (autoClose){
            // The 8000 ms delay starts only after the ranking list has been added.
            LiveMainHandler.postDelayed(resultPageAudoClose,8000);
            resultCloseTimerPosted = true;
        }
    }
    /**结果自动关闭计时器*/
    private Runnable resultPageAudoClose = new Runnable() {
        @Override
        public void run() {
            // Removes the ranking list before destroying the manager, the same order as the close
            // button and onDestory.
            if (resultPagerManager != null){
                if (rankingListResultView != null){
                    resultPagerManager.removeRankListView(rankingListResultView.getRootView());
                }
                resultPagerManager.onDestroy();
            }
        }
    };
    @Override
    public void showBackDialog() {
        boolean isRecordedLive = isRecordedLive();
        if (backAlertDialog == null) {
            // The dialog type is fixed when it is first built, 1 for recorded live and 2
            // otherwise, whereas the base class always uses 1.
            int type = isRecordedLive ? 1 : 2;
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, type);
        }
        if (isRecordedLive) {
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            // Unlike the base class, the non-recorded text is a title plus a separate message; the
            // verify and cancel actions stay the same.
            backAlertDialog.initInfo("确定退出课件？","先退出再进入直播间，可以重新加载该题目");
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                if (isRecordedLive) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    commonH5Pager.onDestroy();
                }
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
            }
        });
    }
}
