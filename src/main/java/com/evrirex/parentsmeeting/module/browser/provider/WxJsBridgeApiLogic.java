/*
 * Native side of a web-page bridge: each public method serves one request from page script,
 * reading its JSON or TalJsNativeParam input and answering through a returned map or list, a
 * business callback, a share listener or the param's callback. Share state is split over calls:
 * shareExtracted keeps the opened ShareFragment so onActivityResult can forward one result to it
 * and then drop it. Recording is also stateful: startRecord replaces any previous Parrot and
 * optional file receiver, and stopRecord stops the recorder and reports the saved path. Other
 * methods run one-shot work such as saving images, dialogs, audio playback, speech evaluation and
 * opening payment or mini-program pages.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.evrirex.hybrid.jsbridge.TalJsNativeParam;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.PermissionItem;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.module.browser.Utils.Base64ToPdfConverter;
import com.evrirex.parentsmeeting.module.browser.Utils.PDFLoadCallback;
import com.evrirex.parentsmeeting.module.browser.Utils.ShowWebImage;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultEncoder;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.Parrot;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;
import com.evrirex.parentsmeeting.module.browser.provider.speech.SpeechAiUtils;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * js与native交互业务实现
 */
public class WxJsBridgeApiLogic {

    /**
     * Host context; share only opens its panel when this is a FragmentActivity, and the PDF
     * converter also uses it.
     */
    private Context mContext;
    /**
     * Set by shareExtracted and cleared by onActivityResult after one forwarded result.
     */
    private ShareFragment shareFragment;
    /**
     * May be null; when present it is attached to every share panel opened by shareExtracted.
     */
    private XesShareClickListener mClickListener;

    public WxJsBridgeApiLogic(Context context, XesShareClickListener clickListener) {
        this.mContext = context;
        this.mClickListener = clickListener;
    }

    /**
     * Current recorder. startRecord destroys an existing one before building a new one, and
     * stopRecord stops, destroys and nulls it, so at most one is live here.
     */
    private Parrot mParrot;

    /**
     * Any exception is caught and printed, so the map may be partial, holding only the keys put
     * before the failing call. Memory values are in MB with each term divided separately, so
     * rounding happens per term.
     */
    public Map<String, Object> deviceInformation(Activity activity) {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("appVersionNumber", "" + AppUtils.getAppVersionCode(activity));
            map.put("appVersion", AppUtils.getAppVersionName(activity));
            map.put("systemVersion", DeviceInfo.getOsVersion());
            map.put("systemName", "android");
            map.put("devicename", DeviceInfo.getDeviceName());
            map.put("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());
            map.put("device", "8");
            map.put("deviceMemory", XesDeviceInfoUtils.getTotalMemory(ContextManager.getApplication()) / (1024 *
                    1024));
            // Free heap the process can still claim: max minus allocated plus free within
            // allocated. Example: max 512 MB, total 200 MB, free 50 MB gives 512 - 200 + 50 = 362.
            map.put("availableMemory", Runtime.getRuntime().maxMemory() / (1024 * 1024) - Runtime.getRuntime()
                    .totalMemory() /
                    (1024 * 1024) + Runtime.getRuntime().freeMemory() / (1024 * 1024));
            boolean isTablet = DeviceUtils.isTablet(activity);
            boolean isSupportPad = WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity);
            // "Pad" only when the device is a tablet and pad adaptation is not supported; a tablet
            // with pad support reports "Phone".
            map.put("deviceType", isSupportPad || !isTablet ? "Phone" : "Pad");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Single-entry map used as the payload of most callback replies in this class.
     */
    public Map<String, Object> buildSimpleMap(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Uses "url" and falls back to "base64"; both are passed to the image loader as the load
     * source. When both are empty it fails with code 0 before any load starts.
     */
    public void saveImage(JSONObject jsonObject, AbstractBusinessDataCallBack callBack) {
        String netUrl = jsonObject.optString("url");
        if (TextUtils.isEmpty(netUrl)) {
            netUrl = jsonObject.optString("base64");
        }
        if (TextUtils.isEmpty(netUrl)) {
            callBack.onDataFail(0, "no url");
            return;
        }
        ImageLoader.with(ContextManager.getContext())
                .load(netUrl)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        Bitmap bitmap = XesImageUtils.drawable2Bitmap(resource);
                        boolean success = false;
                        // A missing "mode" reads as 0, so saving to the gallery folder is the
                        // default; any other value saves into the app's external cache under
                        // webSaveImg.
                        boolean saveToGallery = jsonObject.optInt("mode") == 0;
                        File savePic = saveToGallery ? XesFileUtils.createOrExistsSDCardDirForFile(FileConfig
                                .savePathImageDir) : XesFileUtils.createOrExistsSDCardDirForFile(ContextManager.getApplication()
                                .getExternalCacheDir() + "/webSaveImg");
                        File saveImg = null;
                        if (savePic != null && savePic.exists()) {
                            // Millisecond timestamps name the files, so two saves in the same
                            // millisecond map to the same path; the existing file is deleted
                            // before writing.
                            String imgName = System.currentTimeMillis() + ".jpg";
                            saveImg = XesFileUtils.getFileByPath(savePic.getPath() + File.separator + imgName);
                            if (saveImg != null) {
                                if (saveImg.exists()) {
                                    saveImg.delete();
                                }
                                if (saveToGallery) {
                                    success = ScreenShot.saveToGallery(ContextManager.getContext(), bitmap,
                                            saveImg.getAbsolutePath(), Bitmap.CompressFormat.JPEG, imgName, imgName);
                                } else {
                                    success = XesImageUtils.save(bitmap, saveImg, Bitmap.CompressFormat.JPEG, true);
                                }
                            }
                        }
                        // Success needs all three: a resolved file, a true save result and the
                        // file actually present on disk.
                        if (saveImg != null && success && saveImg.exists()) {
                            callBack.onDataSucess(saveImg.getPath());
                        } else {
                            callBack.onDataFail(0, "save fail");
                        }
                    }

                    @Override
                    public void onFail() {
                        callBack.onDataFail(0, "load img fail");
                    }
                });


    }

    /**
     * With no "urls" array it returns without any reply. "index" defaults to 0 when absent.
     */
    public void showImage(JSONObject paramJsonObj, Activity activity) {
        JSONArray urls = paramJsonObj.optJSONArray("urls");
        if (urls == null) {
            return;
        }
        ShowWebImage.openHomeWorkPaperTestImageDetailActivity(activity,
                JsonUtil.fromJsonList(urls.toString(), String.class),
                paramJsonObj.optInt("index"));
    }

    /**
     * The source URL travels to the login screen in the extras under "source_url". Failures are
     * sent to the crash report instead of being thrown to the bridge.
     */
    public void toLogin(Context context, String sourceUrl) {
        try {
            Bundle extras = new Bundle();
            extras.putString("source_url", sourceUrl);
            LoginEnter.openLogin(context, false, extras);
            // 如果有groupActivity 用parent进行 animation
            if (context instanceof Activity) {
                Activity otherActivity = (Activity) context;
                // When the activity is embedded in a parent, the transition must be set on the
                // parent for the slide-in animation to apply.
                if (otherActivity.getParent() != null) {
                    otherActivity.getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
                } else {
                    otherActivity.overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
                }
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * 拉起微信小程序
     */
    public void openWxMiniProgram(JSONObject paramJsonObj, Activity activity) {
        // Reads "appletId", "path" and "programType" (0 when absent) into a ShareEntity and hands
        // it to the share library with the app's WeChat and QQ ids.
        int mMiniProgramType;
        String mWxMiniId;
        String mWxMiniPath;
        ShareEntity entity = new ShareEntity();
        mWxMiniId = paramJsonObj.optString("appletId");
        mWxMiniPath = paramJsonObj.optString("path");
        mMiniProgramType = paramJsonObj.optInt("programType");

        entity.setWxMiniId(mWxMiniId);
        entity.setWxMiniPath(mWxMiniPath);
        entity.setWxMiniProgramType(mMiniProgramType);

        XesShare.openWXLaunchMiniProgram(activity, entity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    /**
     * 获取导航栏的高度
     */
    public Map<String, Integer> getBarInfo() {
        // The status bar height is converted from px to dp. When the lookup throws or yields 0, 20
        // is used.
        int barHeight = 0;
        try {
            barHeight = XesDensityUtils.px2dp(XesBarUtils.getStatusBarHeight(ContextManager.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (barHeight == 0) {
            barHeight = 20;
        }
        Map<String, Integer> map = new HashMap<>();
        // The key spelling is part of the returned data, so changing it changes what callers
        // receive.
        map.put("stautsBarHeight", barHeight);
        // Unlike the bar height, this value is in px: 50 dp converted, for example 100 at a
        // density of 2.
        map.put("height", XesDensityUtils.dp2px(50));
        return map;
    }

    /**
     * Reads a copy of the web view's back-forward list and returns every entry's URL in the list's
     * index order; an empty history gives an empty list.
     */
    public List<String> getHistory(WebView webView) {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        int size = webBackForwardList.getSize();
        List<String> list = new ArrayList<>();
        String oneUrl;
        for (int i = 0; i < size; i++) {
            oneUrl = webBackForwardList.getItemAtIndex(i).getUrl();
            list.add(oneUrl);
        }
        return list;
    }

    /**
     * Student id from the user record, plus grade and region read through the web view cookie
     * helper.
     */
    public Map<String, Object> getUserInfo() {
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());//学生ID
        mapData.put("gradeId", XesWebViewCookieUtils.syncGrade());//年级
        mapData.put("provinceId", XesWebViewCookieUtils.synncRegion());//省份
        return mapData;
    }

    /**
     * 分享
     */
    public void share(Activity activity, JSONObject paramJsonObj, XesShareListener shareListener) {
        // Builds a ShareEntity from the page's JSON. Defaults: type 1, needPreView 1, scene 31.
        // Type 5 with fileType "pdf" first prepares a local PDF, then opens the share panel. Every
        // other case opens the panel directly with the caller's listener. Any exception reports
        // onFailed(3).
        ShareEntity entity = new ShareEntity();
        try {
            entity.setShareType(paramJsonObj.optInt("type", 1));//分享类型
            entity.setTitle(paramJsonObj.optString("title"));//标题
            entity.setDescription(paramJsonObj.optString("describe"));//详情
            entity.setUrl(paramJsonObj.optString("shareURL"));//链接
            entity.setImgUrl(paramJsonObj.optString("imageURL"));//图片
            entity.setIsNeedPreView(paramJsonObj.optInt("needPreView", 1));
            entity.setImageLocalPath(paramJsonObj.optString("imageLocalPath"));
            entity.setIconUrl(paramJsonObj.optString("iconUrl"));
            int shareScene = paramJsonObj.optInt("scence", 31);
            // An explicit 0 is treated like a missing value, so both end as scene 31.
            entity.setShareScene(shareScene == 0 ? 31 : shareScene);
            entity.setBusinessId(paramJsonObj.optInt("businessId"));
            entity.setOneKeyShare(paramJsonObj.optBoolean("isOneKeyShare"));
            entity.setWxMiniId(paramJsonObj.optString("appletsId"));
            entity.setWxMiniPath(paramJsonObj.optString("appletsPath"));
            entity.setWxMiniPageThumbImageUrl(paramJsonObj.optString("wxMiniPageThumbImageUrl"));
            entity.setAgentKey(paramJsonObj.optString("agentKey")); //透传字段
            entity.setWxMiniProgramType(paramJsonObj.optInt("appletsType", 0));
            entity.setFileType(paramJsonObj.optString("fileType"));
            entity.setViewTitle(paramJsonObj.optString("viewTitle"));
            entity.setFileName(paramJsonObj.optString("fileName"));
            entity.setBuryInfo(paramJsonObj.optString("buryInfo"));

            // optString returns "" for a missing fileType, so equals is called on a non-null
            // string.
            if (entity.getShareType() == 5 && entity.getFileType().equals("pdf")) {
                // One-element array so the anonymous callbacks can clear the possibly large Base64
                // text after use; a plain local would have to stay effectively final.
                final String[] fileData = new String[]{paramJsonObj.optString("fileData")};

                // The panel opened after PDF preparation gets this no-op listener, so the caller's
                // listener hears only about preparation: onSuccess(1) once the PDF is ready, or
                // onFailed(0).
                XesShareListener mOutShareListener = new XesShareListener() {
                    @Override
                    public void onSuccess(int code) {
                    }

                    @Override
                    public void onFailed(int error) {
                    }

                    @Override
                    public void onCancel(int error) {

                    }

                };
                String finalFileName = paramJsonObj.optString("fileName");

                // Clears previously converted files before a new conversion or download.
                Base64ToPdfConverter.cleanFileLocal();
                PDFLoadCallback callback = new PDFLoadCallback() {

                    @Override
                    public void onSuccess() {
                        // The Base64 data is dropped on both outcomes once the converter has
                        // reported.
                        fileData[0] = "";
                        shareExtracted(mOutShareListener, entity);
                        shareListener.onSuccess(1);
                        HashMap<String, String> mHashMap = new HashMap<>();
                        mHashMap.put("result", "1");
                        // Records the preparation outcome as result "1" here and "0" on failure.
                        BuryUtil.show4("result_01_01_07_01", mHashMap);
                    }

                    @Override
                    public void onFail(String error) {
                        fileData[0] = "";
                        Log.e("@@@:::pdf-onFail", finalFileName + "下载失败");
                        shareListener.onFailed(0);
                        HashMap<String, String> mHashMap = new HashMap<>();
                        mHashMap.put("result", "0");
                        BuryUtil.show4("result_01_01_07_01", mHashMap);
                    }
                };
                // Inline Base64 in "fileData" takes priority; otherwise "fileURL" is downloaded.
                // With neither, the callback fails with "no file", so the caller still gets
                // onFailed(0).
                if (!TextUtils.isEmpty(fileData[0])) {
                    Base64ToPdfConverter.convert(mContext, fileData[0], finalFileName, callback);

                } else {
                    String fileUrl = paramJsonObj.optString("fileURL");
                    if (!TextUtils.isEmpty(fileUrl)) {
                        Base64ToPdfConverter.downLoaderPdf(mContext, fileUrl, finalFileName, callback);
                    } else {
                        callback.onFail("no file");
                    }
                }
            } else {
                shareExtracted(shareListener, entity);
            }
        } catch (Exception e) {
            shareListener.onFailed(3);
            e.printStackTrace();
        }
    }

    /**
     * Returns with no listener call when mContext is not a FragmentActivity. The opened fragment
     * is stored so onActivityResult can reach it.
     */
    private void shareExtracted(XesShareListener shareListener, ShareEntity entity) {
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        shareFragment = ShareFragment.openXesShare((FragmentActivity) mContext,
                entity,
                AppSDkInfo.getWxAppId(),
                AppSDkInfo.getQQAppId(),
                shareListener);
        UmsAgentManager.umsAgentDebug(mContext, "WxJsBridgeApiLogic(share())",
                "mContext:" + mContext + "--entity:" + entity);
        if (shareFragment != null && mClickListener != null) {
            shareFragment.setXesShareClickListener(mClickListener);
        }
    }

    /**
     * Forwards one activity result to the last opened share panel and then forgets it, so later
     * results are ignored until another share opens a panel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
    }

    /**
     * 展示alert
     * title, message, itemTitle, itemIndex
     */
    public void showDialog(Activity activity, TalJsNativeParam param) {
        // "items" must hold one or two entries. With two, entry 0 is the cancel button and entry 1
        // the confirm button. With one, that entry is the confirm button and the cancel text stays
        // empty. Any other count, or a missing array, replies "param error" and shows nothing.
        String title = param.data.optString("title");
        String message = param.data.optString("message");
        JSONArray jsonArray = param.data.optJSONArray("items");
        int cancelIndex = 0, verifyIndex = 0;
        String cancelTitle = "", verifyTitle = "";
        int dialogType = 0;//0为参数错误，不展示弹窗
        if (jsonArray != null && jsonArray.length() == 2) {
            verifyTitle = jsonArray.optJSONObject(1).optString("title");
            verifyIndex = jsonArray.optJSONObject(1).optInt("index");
            cancelTitle = jsonArray.optJSONObject(0).optString("title");
            cancelIndex = jsonArray.optJSONObject(0).optInt("index");
            // Types 1 and 3 are used when title or message is empty, 2 and 4 when both are set.
            // Example: two items, title "T", message "" gives type 1.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
                dialogType = 1;
            } else {
                dialogType = 2;
            }
        } else if (jsonArray != null && jsonArray.length() == 1) {
            verifyTitle = jsonArray.optJSONObject(0).optString("title");
            verifyIndex = jsonArray.optJSONObject(0).optInt("index");
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
                dialogType = 3;
            } else {
                dialogType = 4;
            }
        } else {
            param.callBack.error(0, "param error");
        }
        if (dialogType != 0) {
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(activity, activity
                    .getApplication(), false, dialogType);
            verifyCancelAlertDialog.initInfo(title, message);
            verifyCancelAlertDialog.setVerifyShowText(verifyTitle);
            // Copies taken because verifyIndex and cancelIndex are reassigned above, and the
            // anonymous listeners may only capture effectively final locals.
            int finalVerifyIndex = verifyIndex;
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Each button replies complete with the "index" given for it in the items, not
                    // its position in the array.
                    param.callBack.complete(buildSimpleMap("index", finalVerifyIndex));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            verifyCancelAlertDialog.setCancelShowText(cancelTitle);
            int finalCancelIndex = cancelIndex;
            verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    param.callBack.complete(buildSimpleMap("index", finalCancelIndex));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            verifyCancelAlertDialog.showDialog();
        }
    }

    /**
     * 播放音频
     */
    public void playVoice(TalJsNativeParam param) {
        // Status codes sent back: 2 while playing (with totalTime or currentTime), 3 on completion
        // via complete and on stop via progress, 4 on error, 5 on pause.
        String url = param.data.optString("url");
        AudioPlayerManager.get(ContextManager.getContext()).start(url, new PlayerCallback() {
            @Override
            public void onCompletion(Object tag, AudioPlayerManager audioPlayerManager) {
                param.callBack.complete(buildSimpleMap("status", 3));
            }

            @Override
            public void onPlaying(Object tag, AudioPlayerManager audioPlayerManager) {
                super.onPlaying(tag, audioPlayerManager);
                param.callBack.progress(buildSimpleMap("status", 2));
            }

            @Override
            public void onPause(Object tag, AudioPlayerManager audioPlayerManager) {
                super.onPause(tag, audioPlayerManager);
                param.callBack.progress(buildSimpleMap("status", 5));
            }

            @Override
            public void onStop(Object tag, AudioPlayerManager audioPlayerManager) {
                super.onStop(tag, audioPlayerManager);
                param.callBack.progress(buildSimpleMap("status", 3));
            }

            @Override
            public void onError(String errstr, Object tag, AudioPlayerManager audioPlayerManager) {
                super.onError(errstr, tag, audioPlayerManager);
                param.callBack.progress(buildSimpleMap("status", 4));
            }

            @Override
            public void onGetMaxDuration(int duration) {
                super.onGetMaxDuration(duration);
                Map<String, Object> stringObjectMap = new HashMap<>();
                // Milliseconds become whole seconds by integer division, so 90500 ms reports 90.
                stringObjectMap.put("totalTime", duration / 1000);
                stringObjectMap.put("status", 2);
                param.callBack.progress(stringObjectMap);
            }

            @Override
            public void onProgress(int progress, Object tag, AudioPlayerManager audioPlayerManager) {
                super.onProgress(progress, tag, audioPlayerManager);
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("currentTime", progress / 1000);
                stringObjectMap.put("status", 2);
                param.callBack.progress(stringObjectMap);
            }
        });
    }

    /**
     * 语音评测
     */
    public void translateVoice(TalJsNativeParam param) {
        // Order of checks: network (error 1132), then the two permissions (error 1102), then the
        // output path (param error). Evaluation starts only after all pass. "sourceType" defaults
        // to 1, which is passed to the evaluator as true.
        String voiceName = param.data.optString("voiceName");
        String source = param.data.optString("source");
        int type = param.data.optInt("sourceType", 1);
        Context context = ContextManager.getContext();

        //检测网络
        boolean success = NetWorkHelper.isNetworkAvailable(context);
        if (!success) {
            param.callBack.error(1132, "网络连接失败");
            return;
        }
        //检测权限
        List<PermissionItem> unpermission = XesPermission.checkPermissionNoAlertUnPerList(context, null,
                new int[]{202, 205});
        if (unpermission != null && unpermission.size() > 0) {
            param.callBack.error(1102, "没有存储或麦克风权限");
            return;
        }

        File fileDir = XesFileUtils.createOrExistsSDCardDirForFile("parentsmeeting/speechFunction/");
        if (TextUtils.isEmpty(voiceName)) {
            // With no name given, the recording is named after the current millisecond.
            voiceName = System.currentTimeMillis() + "";
        }
        File saveVideoFile = new File(fileDir, voiceName + ".mp3");
        // The name comes from the page, so a name such as "../a" resolves above fileDir and is
        // rejected before anything is written.
        if (!isInsideDir(fileDir, saveVideoFile)) {
            param.callBack.error(0, "param error");
            return;
        }
        //本地日志
        SpeechLog.outLog = new SpeechLog.OutLog() {
            @Override
            public void d(String s, String s1) {
            }

            @Override
            public void i(String s, String s1) {
                XesLog.it(this.getClass().getSimpleName(), s1);
            }

            @Override
            public void e(String s, String s1, Exception e) {
            }
        };
        SpeechAiUtils.startEnglishEvaluator(context, source, type == 1, saveVideoFile.getAbsolutePath(),
                new EvaluatorDelegateListener() {
                    /**
                     * 音频初始化完毕，开始录音触发
                     */
                    @Override
                    public void onBeginOfSpeech() {
                        // Status 1 marks the start of recording, status 2 carries volume updates,
                        // and status 3 carries a result.
                        param.callBack.progress(buildSimpleMap("status", 1));
                    }

                    /**
                     * 评分结果
                     * @param object
                     */
                    @Override
                    public void onResult(String object) {
                        ResultEntityDelegate lastResultEntity = JsonUtil.GsonToBean(object, ResultEntityDelegate.class);
                        // Entity status 0 and 1 are both reported as results, with the sub-status
                        // passed through. Any other status becomes an error carrying the entity's
                        // error number.
                        if (lastResultEntity.getStatus() == 0 || lastResultEntity.getStatus() == 1) {
                            Map<String, Object> map = new HashMap<>();
                            Map<String, Object> subMap = new HashMap<>();
                            String result = lastResultEntity.getCurString();
                            if (TextUtils.isEmpty(result)) {
                                // When the entity has no current string, the raw result JSON is
                                // serialized again and sent instead.
                                result = JsonUtil.toJson(object);
                            }
                            map.put("status", 3);
                            subMap.put("status", lastResultEntity.getStatus());
                            subMap.put("result", result);
                            map.put("data", subMap);
                            map.put("path", saveVideoFile.getAbsolutePath());
                            param.callBack.progress(map);
                        } else {
                            param.callBack.error(lastResultEntity.getErrorNo(), "评测出了点异常");
                        }
                    }

                    @Override
                    public void onVolumeUpdate(int volume) {
                        Map<String, Object> map = new HashMap<>();
                        Map<String, Object> subMap = new HashMap<>();
                        map.put("status", 2);
                        subMap.put("volume", volume);
                        map.put("data", subMap);
                        param.callBack.progress(map);
                    }
                });
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved before the check. A separator is
     * appended to the base so that a sibling such as "/x/speechFunctionB/f" does not pass as
     * inside "/x/speechFunction". A null dir falls back to the canonical current directory. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 停止评测
     */
    public void stopTranslateVoice() {
        SpeechAiUtils.stop();
    }

    /**
     * Present only when the last startRecord asked for a local file; stopRecord reads its path for
     * the reply.
     */
    private RecordFileReceiver mRecordFileReceiver;

    /**
     * 开始录制音频
     */
    public void startRecord(TalJsNativeParam param) {
        // A recorder from an earlier call is destroyed first, even when this call later fails the
        // permission check.
        if (mParrot != null) {
            mParrot.destroy();
        }
        //检测权限
        if (!XesPermission.checkPermission(ContextManager.getApplication(),
                new int[]{202})) {
            param.callBack.error(1101, "没有录音权限");
            return;
        }
        // A missing "format" reads as 0, meaning raw PCM. Only format 1 gets an encoder below, and
        // the receiver forwards just the stream that matches the format as Base64 progress chunks.
        int type = param.data.optInt("format");//0原音频，1是mp3音频
        Parrot.Builder builder = new Parrot.Builder()
                .setConfig(new ParrotConfig.Builder().create())
                .setRecorder(new DefaultRecorder())
                .addReceiver(new BaseReceiver.Adapter() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onPause() {
                        super.onPause();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                    }

                    @Override
                    public void onResume() {
                        super.onResume();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        param.callBack.error(code, msg);
                    }

                    @Override
                    public void onReceivePCMData(byte[] data) {
                        super.onReceivePCMData(data);
                        if (type == 0) {
                            String base64 = new String(Base64.encode(data, Base64.DEFAULT));
                            param.callBack.progress(buildSimpleMap("data", base64));
                        }
                    }

                    @Override
                    public void onDurationUpdate(long value) {
                        super.onDurationUpdate(value);
                    }

                    @Override
                    public void onReceiveEncodeData(byte[] data) {
                        super.onReceiveEncodeData(data);
                        if (type == 1) {
                            String base64 = new String(Base64.encode(data, Base64.DEFAULT));
                            param.callBack.progress(buildSimpleMap("data", base64));
                        }
                    }
                });
        // A non-zero "saveLocation" also writes the recording to a fixed cache path per format,
        // record.pcm or record.mp3. Otherwise any file receiver left from an earlier call is
        // released and cleared.
        if (param.data.optInt("saveLocation") != 0) {//本地录制文件
            String filePath = ContextManager.getApplication().getExternalCacheDir() + "/browser_record/record" + "."
                    + (type == 0 ? "pcm" : "mp3");
            mRecordFileReceiver = new RecordFileReceiver(type, filePath);
            builder.addReceiver(mRecordFileReceiver);
        } else {
            if (mRecordFileReceiver != null) {
                mRecordFileReceiver.release();
                mRecordFileReceiver = null;
            }
        }
        if (type == 1) {
            builder.setEncoder(new DefaultEncoder());
        }
        mParrot = builder.create();
        mParrot.startRecord();
    }

    /**
     * 停止录制
     */
    public void stopRecord(TalJsNativeParam param) {
        if (mParrot != null) {
            mParrot.stopRecord();
            mParrot.destroy();
            mParrot = null;
        }
        if (mRecordFileReceiver != null) {
            //结束录音，mRecordFileReceiver.getFilePath()返回路径
            if (param != null) {
                // Only recordings started with saveLocation set reply here; others get no complete
                // from this method.
                param.callBack.complete(buildSimpleMap("path", mRecordFileReceiver.getFilePath()));
            }
            mRecordFileReceiver.release();
        }
    }

    /**
     * 使用native下单支付
     */
    public void openPaymentPage(final Activity activity, final TalJsNativeParam param) {
        // Posted to the main handler so the page can be started from the main thread whatever
        // thread calls in.
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (param != null && param.data != null) {
                        // Copies the data so the added key does not alter param.data. The key
                        // "broadcastMsgWhatId" is set to this param's hash code and passed with
                        // the route. Failures are printed only, and a null param or data does
                        // nothing.
                        JSONObject jsonObject = new JSONObject(param.data.toString());
                        jsonObject.put("broadcastMsgWhatId", param.hashCode());
                        StartPath.start(activity, "/xesmallOrderPay/xrsmodule", jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
