/*
 * Drives an H5 exercise page in the live room. Soft-keyboard open and close events are sent to the
 * page as keyboardShow and keyboardHide messages. A submitAnswerResult message from the page is
 * turned into a call to the shared result view, and a confirm dialog handles leaving. The keyboard
 * manager is attached in onWebViewCreate and its listener is removed in onDestroy. onForceResult
 * sets a flag that is passed with result data, so it only affects results shown after it is
 * called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils.SoftKeyBroadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载h5试卷的做题业务
 */
public class NewExerciseH5Bll extends NewBaseSubBll {
    private GoldEnergyToastView goldEnergyToastView;
    /**
     * 结果页是否自动关闭
     */
    private boolean resultPagerAudoClose = false;
    /**
     * 键盘辅助工具类
     */
    private SoftKeyBroadManager softKeyBroadManager;


    public NewExerciseH5Bll(Context mContext, NewCommonH5Pager commonH5Pager, ILiveRoomProvider mILiveRoomProvider) {
        super(mContext, commonH5Pager, mILiveRoomProvider);
    }

    @Override
    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider liveCommonH5JsProvider) {
        super.onWebViewCreate(webView, liveCommonH5JsProvider);
        // mContext must be an Activity here, or the cast throws ClassCastException.
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        if (decorView != null) {
            // The keyboard manager is created only when a decor view exists, so it can stay null;
            // onDestroy checks for that.
            softKeyBroadManager = new SoftKeyBroadManager(decorView);
            softKeyBroadManager.addSoftKeyboardStateListener(softKeyboardStateListener);
        }
    }

    @Override
    public void onMessageFromH5(String interactionType, JSONObject jsonObject, String string) {
        super.onMessageFromH5(interactionType, jsonObject, string);
        // The base class has already received the message, including a null one; this class
        // ignores null messages.
        if (jsonObject == null) {
            return;
        }
        String type = jsonObject.optString("type");
        // The result is nested twice ({type, data:{data:{...}}}). Both levels must be JSON
        // objects, or the message is ignored. Only the inner object is passed on.
        if ("submitAnswerResult".equals(type) && jsonObject.optJSONObject("data") != null
                && jsonObject.optJSONObject("data").optJSONObject("data") != null) {
            //提交成功的结果回调jsonobject
            JSONObject obj = jsonObject.optJSONObject("data").optJSONObject("data");
            showContiOrResult(obj);
        }
    }

    /**
     * The flag is never reset, so every later result from this instance is shown with auto-close.
     */
    @Override
    public void onForceResult() {
        //强制显示结果时，结果页自动关闭
        resultPagerAudoClose = true;
    }



    @Override
    public void onDestroy() {
        boolean isPortraitSoOld = resultPagerAudoClose;
        if (softKeyBroadManager != null) {
            // The listener is unregistered before the base teardown so later keyboard changes no
            // longer send messages to the page.
            softKeyBroadManager.removeSoftKeyboardStateListener(softKeyboardStateListener);
        }
        super.onDestroy();
    }


    /**
     * 显示键盘
     */
    private void showCodeKeyboard(int height) {
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject codeKeyboardObj = new JSONObject();
            codeKeyboardObj.put("type", "keyboardShow");
            JSONObject data = new JSONObject();
            data.put("height", height);
            // The height object is stored as a JSON string, not a nested object. For a height of
            // 300, the page receives {"type":"keyboardShow","data":"{\"height\":300}"}.
            codeKeyboardObj.put("data", data.toString());
            // The "*" target is passed through to the pager's sendToH5 unchanged.
            commonH5Pager.sendToH5(codeKeyboardObj, "*");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏键盘
     */
    private void codeKeyboardHide() {
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject codeKeyboardObj = new JSONObject();
            // The hide message carries only a type and no data field.
            codeKeyboardObj.put("type", "keyboardHide");
            commonH5Pager.sendToH5(codeKeyboardObj, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听键盘高度变化
     */
    private SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int supportSoftInputHeight) {
            // The H5 gets the listener's pixel height converted to dp, not the raw height from the
            // listener.
            int keyHeight = XesDensityUtils.px2dp(supportSoftInputHeight);
            logger.d(String.format("打开键盘， 高度 %d px, %d dp", supportSoftInputHeight, keyHeight));
            showCodeKeyboard(keyHeight);

        }

        @Override
        public void onSoftKeyboardClosed() {
            logger.d("键盘关闭");
            codeKeyboardHide();

        }
    };


    private void showContiOrResult(JSONObject jsonObject) {
        // The gold value defaults to 0 when absent. When contiRight is present, its num,
        // effectLevel and rightLabel fields are read into an AchievementEntity. In both branches,
        // the whole result object is passed to showResult.
        JSONObject contiObj = jsonObject.optJSONObject("contiRight");
        int gold = jsonObject.optInt("gold", 0);
        if (contiObj != null) {
            int contiRightNum = contiObj.optInt("num");
            int effectLevel = contiObj.optInt("effectLevel");
            int rightLabel = contiObj.optInt("rightLabel");
            AchievementEntity entity = new AchievementEntity();
            entity.setGold(gold);
            entity.setContiRights(contiRightNum);
            entity.setEffectLevel(effectLevel);
            entity.setRightLabel(rightLabel);
            showResult(jsonObject);
        }else {
            showResult(jsonObject);
        }

    }

    /**
     * 默认显示
     */
    private void showResult(JSONObject jsonObject) {
            // The auto-close flag is read at the moment the result arrives, so an earlier
            // onForceResult call applies.
            showResult(resultPagerAudoClose, jsonObject);
    }


    public void showResult(boolean audoClose, JSONObject jsObject) {
        // Sends the serialized result to ResultViewBridge with this class, the pager's interaction
        // id and the current resultPagerAudoClose field value.
        ResultViewBridge.onResultData(getClass(), 112, jsObject.toString(),
                true, true, false, commonH5Pager.getInteractionId(), resultPagerAudoClose);
    }



    @Override
    public void showBackDialog() {
        final boolean isRecordedLive = isRecordedLive();

        // The dialog is built once and reused. Its style value (1 for recorded live, 2 otherwise)
        // is fixed at creation, so later calls keep the first style.
        if (backAlertDialog == null) {
            // 弹窗样式
            int shortToLongImageSumver = 2;

            if (isRecordedLive) {
                shortToLongImageSumver = 1;
            }
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, shortToLongImageSumver);
        }
        // The texts and style are applied again on every call, even when the dialog is reused.
        if (isRecordedLive) {
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            backAlertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }
        backAlertDialog.showDialog();
        // The listeners are set again on each call and replace the ones set before.
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In recorded live, confirming leaves the live room through the provider, or
                // finishes the Activity if there is no provider. Otherwise it only destroys the H5
                // pager.
                if (isRecordedLive) {
                    if (mILiveRoomProvider != null) {
                        mILiveRoomProvider.backLiveRoom();
                    } else if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    commonH5Pager.onDestroy();
                }
                // The SensorsData click event is recorded after the action runs.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


}
