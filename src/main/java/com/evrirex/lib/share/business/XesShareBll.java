/*
 * Runs one share action from a host Activity to WeChat, QQ, QQ Zone, the clipboard, the photo
 * gallery or another app, then reports the outcome to a listener and to analytics. The constructor
 * creates the WeChat and QQ SDK handles, registers on EventBus and for broadcasts, and ties
 * cleanup to either the host's destruction or a finish broadcast. share() stores both entities in
 * fields, asks for confirmation before opening WeChat or QQ, and dispatches on the target type;
 * the per-platform methods load images asynchronously through ImageLoader, build SDK requests and
 * send them. Result codes (1 success, 2 cancel, 3 failure) reach onDestroy through a WeChat
 * broadcast, an EventBus event or direct calls, and onDestroy notifies the listener, logs and
 * unregisters. QQ SDK results go instead through mIUiListener.
 */
package com.evrirex.lib.share.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.R;
import com.evrirex.lib.share.ShareRecordManager;
import com.evrirex.lib.share.XesShareActivity;
import com.evrirex.lib.share.XesShareConfig;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.event.XesShareEvent;
import com.evrirex.lib.share.listener.XesLoadImageListener;
import com.evrirex.lib.share.listener.XesShareInterceptorListener;
import com.evrirex.lib.share.listener.XesShareItemClickListener;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XesShareBll {
    public static final boolean isTest = false;
    /**
     * Folder where wxFileShare and shareFile2QQ look for the file named by getFileName(); it is
     * built once, when the class loads, from the internal file path.
     */
    public static final String defaultPdfFilePath = XesFilePathProvider.getInternalFilePath() + "ErrorNote/";
    /**
     * Action the constructor listens for when the host is the share Activity; receiving it calls
     * release(). The field is a mutable static, so changing it affects only instances constructed
     * afterwards.
     */
    public static String ACTION_ACTIVITY_FINISH = "action_activity_finish";
    /**
     * Broadcast whose int extra "xesCode" wxBackReceiver passes to onDestroy; a broadcast without
     * the extra reads as 0, which onDestroy logs but maps to no listener callback.
     */
    public static String BROADCAST_WX_BACK = "android.intent.action.wxBack";
    /**
     * Static, so shared by every instance; when null, loadImageToFile skips the storage permission
     * check entirely.
     */
    public static XesSharePermission sharePermission;
    private static String LOG_TAG = "debug_share";
    /**
     * Host Activity: used for dialogs, toasts and ImageLoader, and its application context holds
     * the broadcast registrations.
     */
    protected Activity mContext;
    /**
     * Content of the current share; set by share() or setShareEntity and read later by
     * asynchronous callbacks, loadImage and onDestroy, which log whatever it holds when they run.
     */
    ShareEntity mShareEntity;
    /**
     * Target of the current share; its type is what onDestroy passes to the listener, and it stays
     * null (type reported as 0) until share() runs.
     */
    XesShareEntity mXesShareEntity;
    /**
     * Stays null when the WeChat app id is empty; isInstallWx and isWXAvailable test for that.
     */
    IWXAPI mApi;
    /**
     * Stays null when AppSDkInfo supplies no QQ app id.
     */
    Tencent mTencent;
    XesShareListener xesShareListener;
    /**
     * Event name umsShareAgent logs under when a share starts through oneKeyShare;
     * SHARE_ANDROID_UMS below is the one umsShareSuccess uses when a result code arrives.
     */
    String SHARE_ANDROID = "xesShare_android";
    String SHARE_ANDROID_UMS = "xes_share_android_ums";
    /**
     * QQ SDK callback; setIUiListener may supply one, otherwise qqShareListenerCheck creates a
     * default on the first QQ share and keeps reusing it.
     */
    IUiListener mIUiListener;
    /**
     * Non-null only when the host is XesShareActivity; it is the finish-broadcast receiver that
     * release() and onDestroy unregister.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Registered by every constructor call, so every instance stays subscribed to the WeChat
     * return broadcast until onDestroy runs.
     */
    BroadcastReceiver wxBackReceiver;
    /**
     * Loading indicator shown while loadImage fetches the image; each loadImage call replaces it
     * with a new one.
     */
    private DataLoadEntity dataLoadEntity;
    /**
     * Used by share() for a QQ friend big-image share with no local copy. When the image came from
     * getImgUrl, loadImage has already cached it to a file and stored that path in mShareEntity,
     * so QQShare takes its local-image branch.
     */
    XesLoadImageListener loadImageListener = new XesLoadImageListener() {
        @Override
        public void onSuccess(Drawable drawable) {
            // 4 is the QQ friend target type, passed on to onClickItemTypeShare inside QQShare.
            QQShare(mShareEntity, 4);
        }

        // No further action on failure here; loadImage has already hidden its loading view by the
        // time this runs.
        @Override
        public void onFailed(int code) {

        }
    };

    /**
     * Every path through the constructor registers this object on EventBus and registers
     * wxBackReceiver, so each instance must eventually reach onDestroy for both to be removed;
     * release() alone drops only EventBus and the finish receiver.
     */
    public XesShareBll(Activity context, String wxAppId, String qqAppId) {
        mContext = context;
        //QQ的AppId始终从AppSDkInfo获取
        qqAppId = AppSDkInfo.getQQAppId();
        // Subscribes onShareFinishEvent, one of the two routes by which a share result reaches
        // onDestroy.
        EventBus.getDefault().register(this);
        // With an empty WeChat app id, mApi stays null, and the WeChat install checks, including
        // isWXAvailable, report false.
        if (!TextUtils.isEmpty(wxAppId)) {
            // registerApp gives WeChat this app id once, before any sendReq made by the share
            // methods.
            mApi = WXAPIFactory.createWXAPI(mContext, wxAppId);
            mApi.registerApp(wxAppId);
        }
        // With no QQ app id, mTencent stays null and isQQClientAvailable returns false.
        if (!TextUtils.isEmpty(qqAppId)) {
            // The QQ handle is created with the application context rather than the Activity.
            mTencent = Tencent.createInstance(qqAppId, mContext.getApplicationContext());
        }
        /**非分享页时随宿主Activity销毁而释放,分享页则监听关闭广播释放*/
        Application application = context.getApplication();
        // Two cleanup routes: an ordinary host releases this object when that host Activity is
        // destroyed, while the share Activity itself relies on the ACTION_ACTIVITY_FINISH
        // broadcast.
        if (!(context instanceof XesShareActivity)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Lifecycle callbacks fire for every Activity in the application, so the
                    // identity test limits cleanup to the host; the callback removes itself first
                    // so it cannot fire again for this instance.
                    if (context == activity) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        release();
                    }
                }
            });
        } else {
            IntentFilter filter = new IntentFilter(ACTION_ACTIVITY_FINISH);
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    release();
                }
            };
            // Registered on the application context, so it outlives the Activity's own context and
            // must be unregistered through the same application context, as release() and
            // onDestroy do.
            mContext.getApplicationContext().registerReceiver(broadcastReceiver, filter);
        }
        /**接收微信返回数据广播*/
        IntentFilter filter = new IntentFilter(BROADCAST_WX_BACK);
        // Registered for every instance regardless of host type; the extra defaults to 0 when a
        // sender omits it.
        wxBackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int xesCode = intent.getIntExtra("xesCode", 0);
                System.out.print("share_realesexesCode:" + xesCode);
                onDestroy(xesCode);
            }
        };
        mContext.getApplicationContext().registerReceiver(wxBackReceiver, filter);
    }

    /**
     * Maps the result code to the listener (1 success, 2 cancel, 3 failure; any other code reaches
     * only analytics) using the target type, or 0 before share() has run. Share paths also call it
     * directly, for example with 3 when WeChat is not installed or with 1 before copying a link.
     * Afterwards this instance receives neither the WeChat broadcast nor EventBus events.
     */
    public void onDestroy(int xesCode) {
        int shareType = 0;
        if (mXesShareEntity != null) {
            shareType = mXesShareEntity.getType();
        }
        if (xesShareListener != null) {
            if (1 == xesCode) {
                xesShareListener.onSuccess(shareType);
            } else if (3 == xesCode) {
                xesShareListener.onFailed(shareType);
            } else if (2 == xesCode) {
                xesShareListener.onCancel(shareType);
            }
        }
        // Analytics run even when no listener is set, and log the raw code including 0.
        umsShareSuccess(mXesShareEntity, mShareEntity, xesCode);
        EventBus.getDefault().unregister(this);
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered; the catch absorbs that on repeated calls.
        try {
            if (broadcastReceiver != null) {
                mContext.getApplicationContext().unregisterReceiver(broadcastReceiver);
            }
            if (wxBackReceiver != null) {
                mContext.getApplicationContext().unregisterReceiver(wxBackReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lighter cleanup used by the lifecycle and finish-broadcast routes: removes EventBus and the
     * finish receiver but leaves wxBackReceiver registered and reports no result.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        try {
            if (broadcastReceiver != null) {
                mContext.getApplicationContext().unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN delivery keeps listener callbacks and the toasts and dialogs they may trigger on the UI
     * thread; this and the WeChat broadcast both end in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinishEvent(XesShareEvent.OnShareFinishEvent event) {
        int xesCode = event.getCode();
        System.out.print("share_realesexesCode:" + xesCode);
        onDestroy(xesCode);
    }

    /**
     * Replaces only the content entity; share() overwrites it again with its own argument.
     */
    public void setShareEntity(ShareEntity shareEntity) {
        mShareEntity = shareEntity;
    }

    /**
     * Entry point. Both entities are stored first because asynchronous callbacks and onDestroy
     * read the fields later. It then counts the share when a record exists, sends a click event
     * with target type, content type and bury info, and dispatches: 1 and 2 (WeChat) and 4 and 5
     * (QQ) open a confirm dialog, 3, 6, 8 and 9 act immediately, 7 does nothing here, and 10 and
     * 11 have no branch.
     */
    public void share(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        mXesShareEntity = xesShareEntity;
        mShareEntity = shareEntity;
        if (ShareRecordManager.getInstance().getShareRecord() != null) {
            ShareRecordManager.getInstance().getShareRecord().addShareCount(xesShareEntity, shareEntity);
        }
        // Values are built by string concatenation, so a null bury info is sent as the text
        // "null".
        HashMap hashMap = new HashMap();
        hashMap.put("share_to", xesShareEntity.getType() + "");
        hashMap.put("share_type", shareEntity.getShareType() + "");
        hashMap.put("source_type", shareEntity.getBuryInfo() + "");
        /**标准分享埋点*/
        XrsBury.clickBury4id("click_01_01_05_09", hashMap);
        // Cancelling the dialog only dismisses it; no result code is produced for that case.
        if (1 == xesShareEntity.getType() || 2 == xesShareEntity.getType()) {
            showConfirmDialog("\"希望学\"想要打开\"微信\"", (dialog, which) -> {
                toWxShare(xesShareEntity, shareEntity);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        } else if (4 == xesShareEntity.getType()) {
            // A QQ friend big image with no local file is fetched and cached first, and QQShare
            // then runs from loadImageListener without the confirm dialog.
            if (shareEntity.getShareType() == 2 && TextUtils.isEmpty(shareEntity.getImageLocalPath())) { //大图片分享，并且没有下载存储本地
                loadImage(loadImageListener);
            } else {
                showConfirmDialog("\"希望学\"想要打开\"QQ\"", (dialog, which) -> {
                    QQShare(shareEntity, 4);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
            }
            // Sent for QQ friend shares whichever branch runs; levelthree 003 marks QQ friend, 004
            // QQ Zone (sent only after the user confirms), 005 copy link, and toWxShare uses 001
            // and 002 for WeChat.
            UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"003\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
        } else if (5 == xesShareEntity.getType()) {
            showConfirmDialog("\"希望学\"想要打开\"QQ\"", (dialog, which) -> {
                QZoneShare(shareEntity);
                UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"004\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        } else if (6 == xesShareEntity.getType()) {
            // Saves the image to the gallery from the local file when it exists, otherwise after
            // downloading getImgUrl.
            saveImage(shareEntity);
        } else if (7 == xesShareEntity.getType()) {
            //生成名片

        } else if (8 == xesShareEntity.getType()) {
            //生成名片，不预览
            loadImageToFile(mContext, shareEntity.getBusinessCardUrl());

        } else if (9 == xesShareEntity.getType()) {
            //提取到其它应用外部
            openWithExtractApp(shareEntity);

        } else if (xesShareEntity.getType() == 3) {
            // sharePaste has already reported success through onDestroy before this analytics
            // event is sent.
            sharePaste(shareEntity);
            UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"005\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
        }

    }

    /**
     * Sends first, then logs: levelthree 001 when the target is type 1, 002 for any other WeChat
     * target. When getMapUmsParam has entries they replace the single businesstype field inside
     * businessinfo$json.
     */
    private void toWxShare(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
        wxShare(xesShareEntity, shareEntity);
        if (xesShareEntity.getType() == 1) {
            // Each entry becomes "key":"value", with a comma after each. For example a map of a=1
            // and b=2 yields {"levelone":"099",...,"businessinfo$json":{"a":"1","b":"2"}}.
            if (shareEntity.getMapUmsParam() != null && shareEntity.getMapUmsParam().size() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"001\",\"businessinfo$json\":{");
                for (Map.Entry<String, String> entry : shareEntity.getMapUmsParam().entrySet()) {
                    builder.append("\"");
                    builder.append(entry.getKey());
                    builder.append("\":\"");
                    builder.append(entry.getValue());
                    builder.append("\",");
                }
                // The size check above guarantees the loop appended at least one comma, so this
                // strips that trailing comma; with an empty map it would strip the opening brace
                // instead.
                builder.deleteCharAt(builder.length() - 1);
                builder.append("}}");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, builder.toString());
            } else {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"001\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
            }
        } else {
            // Same construction as above with levelthree 002 for targets other than type 1.
            if (shareEntity.getMapUmsParam() != null && shareEntity.getMapUmsParam().size() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"002\",\"businessinfo$json\":{");
                for (Map.Entry<String, String> entry : shareEntity.getMapUmsParam().entrySet()) {
                    builder.append("\"");
                    builder.append(entry.getKey());
                    builder.append("\":\"");
                    builder.append(entry.getValue());
                    builder.append("\",");
                }
                builder.deleteCharAt(builder.length() - 1);
                builder.append("}}");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, builder.toString());
            } else {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"002\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
            }
        }
    }

    /***
     * 提取到其他应用
     * @param shareEntity
     */
    private void openWithExtractApp(ShareEntity shareEntity) {
        // Fails early when no local file exists, calling the listener directly rather than
        // onDestroy, so nothing is logged and the receivers stay registered; mXesShareEntity is
        // set by share() before this runs.
        if (TextUtils.isEmpty(shareEntity.getImageLocalPath()) || !XesFileUtils.isFileExists(shareEntity.getImageLocalPath())) {
            if (xesShareListener != null) {
                xesShareListener.onFailed(mXesShareEntity.getType());
            }
            return;
        }
        AndroidFileUtils.openFile(mContext, shareEntity.getImageLocalPath());
    }

    /***
     * 保存到相册
     * @param shareEntity
     */
    private void saveImage(ShareEntity shareEntity) {
        // A local path naming a missing file is treated like no local path; an empty URL still
        // goes to the download.
        String localImagePath = shareEntity.getImageLocalPath();
        String imgUrl = shareEntity.getImgUrl();
        if (TextUtils.isEmpty(localImagePath) || !new File(localImagePath).exists()) {
            loadImageToFile(mContext, imgUrl);
        } else {
            //本地有直接保存
            saveImageResult(localImagePath);
        }
    }

    /**
     * The context parameter shadows the field. Flow: optional permission check, asynchronous
     * bitmap load, JPEG at quality 100 into IMAGE_SAVE_DIR, then saveImageResult moves it to the
     * gallery flow.
     */
    private void loadImageToFile(Context mContext, String imgUrl) {
        if (null != sharePermission) {
            // 205 is the request code passed to the permission helper; refusal returns after a
            // toast without calling onDestroy, so the listener hears nothing.
            if (!sharePermission.checkAndRequestPermission(205, null)) {
                XesToastUtils.showToast("请检查存储权限");
                return;
            }
        }
        ImageLoader.with(mContext)
                .load(imgUrl)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        File saveDirectory = XesFileUtils.createOrExistsSDCardDirForFile(XesShareConfig.IMAGE_SAVE_DIR);
                        if (saveDirectory == null) {
                            XesToastUtils.showToast(mContext, "保存失败，请重试");
                            return;
                        }
                        // The name comes from the URL's hashCode, so the same URL always
                        // overwrites the same file; hashCode can be negative, giving names such as
                        // "-1234.jpg".
                        File file = new File(saveDirectory, imgUrl.hashCode() + ".jpg");
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            Bitmap bitmap = getBitmapFromDrawable(drawable);
                            // A failed encode is turned into an exception so it reaches the same
                            // failure path as a write error.
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                                throw new IOException("compress failed");
                            }
                            // The stream is flushed and closed before saveImageResult, which moves
                            // the file.
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            saveImageResult(file.getPath());
                        } catch (Exception e) {
                            // Closes the stream quietly, then reports code 3 to the listener
                            // before the toast.
                            CloseUtils.closeIO(fileOutputStream);
                            onDestroy(3);
                            XesToastUtils.showToast(mContext, "保存失败，请重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        onDestroy(3);
                        XesToastUtils.showToast(mContext, "保存失败，请重试");
                    }
                });

    }


    /***
     * 保存图片到 相册并通知刷新
     * @param saveLocalPath
     */
    private void saveImageResult(String saveLocalPath) {
        // assertImageName returns the path inside the external cache shareImg folder, or "" on
        // failure. On success onDestroy(1) runs first, then the item callbacks with 6 as both
        // target and content type, then MediaStore insertion and the scanner broadcast.
        String realPath = assertImageName(saveLocalPath);
        if (!TextUtils.isEmpty(realPath)) {
            onDestroy(1);
            XesToastUtils.showToast("已保存到相册");
            if (xesShareListener instanceof XesShareItemClickListener) {
                ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(6);
            }
            if (xesShareListener instanceof XesShareItemTypeClickListener) {
                ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(6, 6);
            }
            // insertImage with a file path decodes the whole image into memory, so
            // OutOfMemoryError is caught too, letting the scanner broadcast still be sent.
            try {
                //插入 相册
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), realPath, new File(realPath).getName(), "");
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            //通知 相册扫描
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, AndroidFileUtils.fromFile(realPath)));
        } else {
            onDestroy(3);
            XesToastUtils.showToast("保存失败，请重试");
            return;
        }
    }

    /***
     * 把图片移到外部缓存目录下的shareImg中,失败返回空串
     */
    private String assertImageName(String path) {
        // Returns "" when the source is missing or the move fails. A path already containing the
        // shareImg folder is returned unchanged. An existing file of the same name there wins, and
        // the source is left where it is. Example: IMAGE_SAVE_DIR/123.jpg becomes <external
        // cache>/shareImg/123.jpg.
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        String dirPath = mContext.getExternalCacheDir() + "/shareImg";
        // Substring test, so any path containing the folder string anywhere counts as already
        // moved.
        if (path.contains(dirPath)) {
            return path;
        }
        XesFileUtils.createOrExistsDir(dirPath);
        String newPath = dirPath + "/" + file.getName();
        if (new File(newPath).exists()) {
            return newPath;
        }
        if (XesFileUtils.moveFile(file, new File(newPath))) {
            return newPath;
        }
        return "";
    }

    /***
     * 图片缓存
     * @param mContext
     * @param imgUrl
     * @param drawable
     */
    public void loadImageToFileAndSave(final Context mContext, final String imgUrl, Drawable drawable) {
        // Synchronous variant for a drawable the caller already holds: writes a JPEG named by URL
        // hash into IMAGE_SAVE_DIR and stores the path in mShareEntity. It calls no listener and
        // no onDestroy; on any failure the stored path is left unchanged.
        File file = null;
        File saveDirectory = XesFileUtils.createOrExistsSDCardDirForFile(XesShareConfig.IMAGE_SAVE_DIR);
        if (saveDirectory == null) {
            return;
        }
        file = new File(saveDirectory, imgUrl.hashCode() + ".jpg");

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            Bitmap bitmap = getBitmapFromDrawable(drawable);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The path is recorded only after the file is fully written and closed.
            mShareEntity.setImageLocalPath(file.getPath());
        } catch (Exception e) {
            CloseUtils.closeIO(fileOutputStream);
            e.printStackTrace();
        }
    }

    /**
     * Reports success and unregisters before the clip is set; the clip label is getTip() and its
     * text is getUrl().
     */
    private void sharePaste(ShareEntity shareEntity) {
        onDestroy(1);
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData josnClip = ClipData.newPlainText(shareEntity.getTip(), shareEntity.getUrl());
        clipboard.setPrimaryClip(josnClip);
        XesToastUtils.showToast(mContext, "复制链接成功，可以去分享了");

    }

    /**
     * Order matters: install check (failure gives code 3 and a toast), then the interceptor, then
     * the click callbacks, then dispatch on content type 1 to 5; any other content type sends
     * nothing.
     */
    private void wxShare(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
        if (!isInstallWx()) {
            onDestroy(3);
            XesToastUtils.showToast(mContext, "还未安装微信哦");
            return;
        }
        /**拦截分享*/
        if (xesShareListener != null && xesShareListener instanceof XesShareInterceptorListener) {
            if (((XesShareInterceptorListener) xesShareListener).onInterceptor(xesShareEntity, shareEntity)) {
                return;
            }
        }
        // Click callbacks run only once WeChat is installed and no interceptor has taken over.
        if (xesShareListener instanceof XesShareItemClickListener) {
            ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(shareEntity.getShareType());
        }
        if (xesShareListener instanceof XesShareItemTypeClickListener) {
            if (xesShareEntity != null) {
                ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(xesShareEntity.getType(), shareEntity.getShareType());
            }
        }
        if (shareEntity.getShareType() == 1) {
            wxWebViewShare(xesShareEntity, shareEntity);
        } else if (shareEntity.getShareType() == 2) {
            wxBigImageShare(xesShareEntity, shareEntity);
        } else if (shareEntity.getShareType() == 3) {
            wxMiniShare(shareEntity);
        } else if (shareEntity.getShareType() == 4) {
            //业务名片分享--业务参数
            wxBusinessCardShare(xesShareEntity, shareEntity);
        } else if (shareEntity.getShareType() == 5) {
            //分享pdf文件
            wxFileShare(xesShareEntity, shareEntity);
        }
    }

    /***
     * 微信分享大图
     * 尽量不要在分享过程中处理图片,内存可能不足OOM
     * @param shareEntity
     */
    private void wxBigImageShare(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        // Prefers the local path over the URL; with neither, ImageLoader receives null and its
        // onFail reports code 3. After loading, WeChat builds whose reported API level meets the
        // constant below, on Android N or later, get a file URI, and all others get the bitmap
        // embedded in the message.
        String imgPath = null;
        if (!TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
            imgPath = shareEntity.getImageLocalPath();
        } else if (!TextUtils.isEmpty(shareEntity.getImgUrl())) {
            imgPath = shareEntity.getImgUrl();
        }
        final String finalImgPath = imgPath;
        UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,图片路径=" + finalImgPath);
        ImageLoader.with(mContext)
                .load(imgPath)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Bitmap bitmap = getBitmapFromDrawable(drawable);
                        if (bitmap != null) {
                            UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,图片占用内存(M)=" + setScale(bitmap.getAllocationByteCount() / 1024d / 1024d, 3) + "图片分辨率=" + bitmap.getWidth() + "x" + bitmap.getHeight());
                        }

                        WXImageObject imageObject = null;
                        // The file-URI mode depends on getUri, which on Android N and later
                        // returns a FileProvider URI with read access granted to the WeChat
                        // package.
                        if (mApi.getWXAppSupportAPI() >= 0x27000D00 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,微信版本号大于等于7.0.13");
                            imageObject = new WXImageObject();
                            Uri localUri;
                            // The URI is assigned inside the condition; an existing local file
                            // that getUri can map is passed as is, without re-encoding.
                            if (!TextUtils.isEmpty(shareEntity.getImageLocalPath()) && (localUri = getUri(shareEntity.getImageLocalPath())) != null) {
                                imageObject.imagePath = localUri.toString();
                            } else {
                                //先保存 图片从内存保存,不论是网图还是本地图均放在这样 处理
                                boolean hasSave = false;
                                // Fallback chain: PNG into the external cache, then PNG into the
                                // private cache under sharePic, then the untouched local path.
                                // Both temp files have fixed names, so each share overwrites the
                                // previous temp image.
                                String saveLocalPath = mContext.getExternalCacheDir() + "/sharetmp.png";
                                try {
                                    // recycle is false because the same bitmap is used again below
                                    // for the thumbnail.
                                    hasSave = save(bitmap, new File(saveLocalPath), Bitmap.CompressFormat.PNG, false);
                                } catch (Exception e) {
                                    hasSave = false;
                                    UmsAgentManager.systemLog(ContextManager.getContext(), "shareImageError", e.toString());
                                }
                                if (!hasSave) {
                                    try {
                                        String parentDir = mContext.getCacheDir() + "/sharePic";
                                        XesFileUtils.createOrExistsDir(parentDir);
                                        saveLocalPath = parentDir + "/share.png";
                                        //保存 到私有目录
                                        hasSave = save(bitmap, new File(saveLocalPath), Bitmap.CompressFormat.PNG, false);
                                    } catch (Exception e) {
                                        UmsAgentManager.systemLog(ContextManager.getContext(), "shareImageError", e.toString());
                                    }
                                }
                                // Third fallback: the original local path, even though it was not
                                // re-encoded.
                                if (!hasSave && !TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
                                    hasSave = true;
                                    saveLocalPath = shareEntity.getImageLocalPath();
                                }
                                // Still unsaved: only logged, and the request is sent with
                                // whatever path is set.
                                if (!hasSave) {
                                    UmsAgentManager.systemLog(ContextManager.getContext(), "shareImageError", "no specific reason");
                                }
                                // getUri returns null when the path cannot be mapped, for example
                                // a file outside the FileProvider roots; the raw path is then
                                // used.
                                Uri uri = getUri(saveLocalPath);
                                if (uri == null) {
                                    imageObject.imagePath = saveLocalPath;
                                } else {
                                    imageObject.imagePath = uri.toString();
                                }
                            }
                        } else {
                            UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,微信版本号小于7.0.13");
                            // Embeds the decoded bitmap in the message itself.
                            imageObject = new WXImageObject(bitmap);
                        }

                        // Diagnostic logging only, wrapped so a failure here cannot stop the
                        // share; a content URI string is not a file path, so exists() is false and
                        // nothing is logged for it.
                        try {
                            if (!TextUtils.isEmpty(imageObject.imagePath)) {
                                File image = new File(imageObject.imagePath);
                                if (image.exists()) {
                                    UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, ",图片大小(M)=" + setScale(image.length() / 1024d / 1024d, 3) + "图片路径=" + imageObject.imagePath);
                                }
                            } else if (imageObject.imageData != null) {
                                UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, ",图片大小(M)=" + imageObject.imageData.length / 1024d / 1024d);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imageObject;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = drawable.getIntrinsicWidth() / 144;
                        // The thumbnail is forced to 120x120 without keeping the aspect ratio,
                        // then compressImageLimitSize caps it at 64 KB and recycles thumbBmp.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(getBitmapFromDrawable(drawable), 120, 120, true);
                        msg.thumbData = compressImageLimitSize(thumbBmp);// 设置缩略图
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction(null);
                        req.message = msg;
                        // Target type 1 goes to a chat session; any other target here (type 2)
                        // goes to the timeline.
                        if (1 == xesShareEntity.getType()) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        // true means only that the request was handed to WeChat; the final result
                        // comes later through the broadcast or the EventBus event.
                        boolean send = mApi.sendReq(req);
                        if (!send) {
                            onDestroy(3);
                            XesToastUtils.showToast(mContext, "微信分享失败!");
                        }
                    }

                    @Override
                    public void onFail() {
                        onDestroy(3);
                        XesToastUtils.showToast(mContext, "图片加载失败，请重试");
                    }
                });
    }

    /**
     * 微信分享业务名片
     *
     * @param shareEntity
     */
    private void wxBusinessCardShare(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        // Prefers the business card URL over the local path, the reverse of wxBigImageShare, and
        // always embeds the bitmap whatever the WeChat or Android version.
        String imgPath = null;
        if (!TextUtils.isEmpty(shareEntity.getBusinessCardUrl())) {
            imgPath = shareEntity.getBusinessCardUrl();
        } else if (!TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
            imgPath = shareEntity.getImageLocalPath();
        }
        ImageLoader.with(mContext)
                .load(imgPath)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Bitmap bitmap = getBitmapFromDrawable(drawable);
                        WXImageObject imageObject = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imageObject;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = drawable.getIntrinsicWidth() / 144;
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(getBitmapFromDrawable(drawable), 120, 120, true);
                        msg.thumbData = compressImageLimitSize(thumbBmp);// 设置缩略图
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction(null);
                        req.message = msg;
                        if (1 == xesShareEntity.getType()) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        boolean send = mApi.sendReq(req);
                        if (!send) {
                            onDestroy(3);
                            XesToastUtils.showToast(mContext, "微信分享失败!");
                        }
                    }

                    @Override
                    public void onFail() {
                        onDestroy(3);
                        XesToastUtils.showToast(mContext, "图片加载失败，请重试");
                    }
                });
    }


    /**
     * 分享PDF
     *
     * @param xesShareEntity
     * @param shareEntity
     */
    private void wxFileShare(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
        try {
            // Looks for the file under defaultPdfFilePath and always targets a chat session. If
            // getUri fails, no file path is set on the object. Success calls the listener directly
            // instead of onDestroy, and any exception is only logged.
            String imgPath = defaultPdfFilePath + shareEntity.getFileName();
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = shareEntity.getFileName();
            msg.description = shareEntity.getDescription();
            Uri uri = getUri(imgPath);
            WXFileObject imageObj = new WXFileObject();
            if (uri != null) {
                imageObj.setFilePath(uri.toString());
            }
            msg.mediaObject = imageObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "pdf_" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            boolean send = mApi.sendReq(req);
            if (!send) {
                onDestroy(3);
                XesToastUtils.showToast(mContext, "微信分享失败!");
            } else {
                xesShareListener.onSuccess(xesShareEntity.getType());
            }
        } catch (Exception e) {
            Log.e("wxFileShare", e.toString());
        }
    }


    /***
     * 小程序分享
     */
    public void wxMiniShare(ShareEntity shareEntity) {
        // A page thumbnail URL, when set, takes the online route, which falls back to the logo
        // route on any failure.
        String icon = shareEntity.getWxMiniPageThumbImageUrl();
        if (!TextUtils.isEmpty(icon)) {
            wxMiniShareOnline(shareEntity, icon);
        } else {
            wxMiniShareWithLogo(shareEntity);
        }
    }

    /**
     * The webpage URL here is a fixed fallback link. The thumbnail is the icon URL when set;
     * otherwise it is a drawable resource, either the entity's own id or the default when that id
     * is not positive.
     */
    private void wxMiniShareWithLogo(ShareEntity shareEntity) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObject.miniprogramType = shareEntity.getWxMiniProgramType();// 正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = shareEntity.getWxMiniId();     // 小程序原始id
        miniProgramObject.path = shareEntity.getWxMiniPath();            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = shareEntity.getTitle();                    // 小程序消息title
        msg.description = shareEntity.getDescription();               // 小程序消息desc
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and height, a quarter of the pixels, before the 64 KB compression.
        options.inSampleSize = 2;
        if (!TextUtils.isEmpty(shareEntity.getIconUrl())) {
            ImageLoader.with(mContext).load(shareEntity.getIconUrl()).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bmp = getBitmapFromDrawable(drawable);
                    wxMiniShareWithBitmap(msg, bmp);
                }

                @Override
                public void onFail() {
                    // Ids of zero or below count as unset and select the bundled default
                    // thumbnail.
                    int defaultImage = (shareEntity.getDefaultThumbDrawableId() <= 0) ? R.drawable.xes_share_mini_default : shareEntity.getDefaultThumbDrawableId();
                    Bitmap thumbOut = BitmapFactory.decodeResource(mContext.getResources(), defaultImage, options);
                    wxMiniShareWithBitmap(msg, thumbOut);
                }
            });
        } else {
            int defaultImage = (shareEntity.getDefaultThumbDrawableId() <= 0) ? R.drawable.xes_share_mini_default : shareEntity.getDefaultThumbDrawableId();
            Bitmap thumbOut = BitmapFactory.decodeResource(mContext.getResources(), defaultImage, options);
            wxMiniShareWithBitmap(msg, thumbOut);
        }
    }

    /**
     * Caps the thumbnail at 64 KB (recycling thumbOut) and sends to a chat session with a
     * "xesWxMiniShare" transaction prefix.
     */
    private void wxMiniShareWithBitmap(WXMediaMessage msg, Bitmap thumbOut) {
        msg.thumbData = compressImageLimitSize(thumbOut);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("xesWxMiniShare");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话，暂不支持朋友圈
        mApi.sendReq(req);
    }

    /***
     * 分享小程序,请求线上页面
     * @param shareEntity
     */
    private void wxMiniShareOnline(final ShareEntity shareEntity, final String icon) {
        // Any failure to load or compress the page thumbnail, including an empty result or a cast
        // error, falls back to wxMiniShareWithLogo, which may itself load the icon URL; one share
        // can therefore trigger two image loads.
        ImageLoader.with(mContext).load(icon).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (shareEntity == null) return;
                try {
                    final Bitmap bmp = getBitmapFromDrawable(drawable);
                    byte[] result = compressImageLimitSize(bmp);
                    // compressImageLimitSize returns null when the first encode throws, which also
                    // routes to the logo fallback.
                    if (result != null && result.length > 0) {
                        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                        miniProgramObject.webpageUrl = shareEntity.getUrl(); // 兼容低版本的网页链接
                        miniProgramObject.miniprogramType = shareEntity.getWxMiniProgramType();// 正式版:0，测试版:1，体验版:2
                        miniProgramObject.userName = shareEntity.getWxMiniId();     // 小程序原始id
                        miniProgramObject.path = shareEntity.getWxMiniPath();            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                        msg.title = shareEntity.getTitle();                    // 小程序消息title
                        msg.description = shareEntity.getDescription();               // 小程序消息desc
                        msg.thumbData = result;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("xesWxMiniShare");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话，暂不支持朋友圈
                        mApi.sendReq(req);
                    } else {
                        wxMiniShareWithLogo(shareEntity);
                    }
                } catch (Exception e) {
                    wxMiniShareWithLogo(shareEntity);
                }
            }

            @Override
            public void onFail() {
                if (shareEntity != null) {
                    wxMiniShareWithLogo(shareEntity);
                }
            }
        });
    }

    /**
     * The logo is decoded first at half size as the fallback thumbnail; a loaded icon replaces it,
     * and any failure keeps the logo.
     */
    private void wxWebViewShare(XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        final Bitmap thumbBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share_evrirex_logo, options);

        if (!TextUtils.isEmpty(shareEntity.getIconUrl())) {
            ImageLoader.with(mContext).load(shareEntity.getIconUrl()).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bmp = getBitmapFromDrawable(drawable);
                    byte[] thumbData = null;
                    if (bmp != null) {
                        thumbData = compressImageLimitSize(bmp);
                        wxWebViewShareCore(xesShareEntity.getType(), shareEntity, thumbBmp, thumbData);
                    } else {
                        wxWebViewShareCore(xesShareEntity.getType(), shareEntity, thumbBmp, null);
                    }
                }

                @Override
                public void onFail() {
                    wxWebViewShareCore(xesShareEntity.getType(), shareEntity, thumbBmp, null);
                }
            });
        } else {
            wxWebViewShareCore(xesShareEntity.getType(), shareEntity, thumbBmp, null);
        }
    }

    /**
     * A non-null thumbData wins; otherwise the logo is PNG-encoded and recycled, with no 64 KB
     * cap. The transaction is "xesWebShare" plus the current milliseconds.
     */
    private void wxWebViewShareCore(int type, ShareEntity shareEntity, Bitmap thumbBmp, byte[] thumbData) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareEntity.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareEntity.getTitle();
        msg.description = shareEntity.getDescription();
        if (thumbData != null) {
            msg.thumbData = thumbData;
        } else {
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("xesWebShare");
        req.message = msg;
        // Same scene rule as the image shares: target 1 goes to a chat session, others to the
        // timeline.
        if (1 == type) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        boolean send = mApi.sendReq(req);
        if (!send) {
            onDestroy(3);
            XesToastUtils.showToast(mContext, "微信分享失败!");
        }
    }


    /**
     * shareType is the target type, used only for the item-type callback. Content type 5 sends a
     * PDF through a system intent, 2 and 4 send a local image, and anything else sends a link with
     * the icon URL or the default share URL as its picture.
     */
    private void QQShare(final ShareEntity shareEntity, int shareType) {
        if (!isQQClientAvailable()) {
            XesToastUtils.showToast(mContext, "还未安装QQ哦");
            onDestroy(3);
            return;
        }
        if (xesShareListener instanceof XesShareItemClickListener) {
            ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(shareEntity.getShareType());
        }
        if (xesShareListener instanceof XesShareItemTypeClickListener) {
            ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(shareType, shareEntity.getShareType());
        }
        // Writes the logo to a private file on every call; write errors are ignored, and later
        // steps do not depend on this file.
        Bitmap thumbBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share_evrirex_logo);
        String fileName = "xes_ic_share_logo";
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, fos); // 你也可以使用JPEG
        } catch (FileNotFoundException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        int type = shareEntity.getShareType();
        // Ensures mIUiListener is non-null before any mTencent call below.
        qqShareListenerCheck();
        Bundle params = new Bundle();
        // Bypasses the QQ SDK, so mIUiListener never reports for file shares.
        if (type == 5) {
            shareFile2QQ(mContext, shareEntity);
        } else if (type == 2 || type == 4) {
            // For a big image reached through share(), loadImage has stored this path beforehand;
            // business cards (type 4) get no such check here.
            params.putString("imageLocalUrl", shareEntity.getImageLocalPath());
            params.putString("appName", "返回");
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);
            mTencent.shareToQQ(mContext, params, mIUiListener);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareEntity.getDescription());
            params.putString("targetUrl", shareEntity.getUrl());
            params.putString("imageUrl", TextUtils.isEmpty(shareEntity.getIconUrl()) ? AppBaseInfo.getShareUrl() : shareEntity.getIconUrl());
            params.putString("appName", "返回");
            params.putInt("cflag", 2);
            mTencent.shareToQQ(mContext, params, mIUiListener);
        }
    }

    /***
     * 分享文件到qq
     * @param mContext
     * @param shareEntity
     */
    void shareFile2QQ(Context mContext, ShareEntity shareEntity) {
        // Uses the same path rule as wxFileShare and addresses QQ's package directly. The listener
        // hears success, with the content type as argument, as soon as the intent starts, not when
        // QQ finishes.
        String imgPath = defaultPdfFilePath + shareEntity.getFileName();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        // getUri grants read access to the WeChat package only; the intent flag below gives QQ its
        // own access to the URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, getUri(imgPath));
        shareIntent.setPackage("com.tencent.mobileqq");
        //授予接收方临时读取该uri的权限
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(shareIntent);
        if (xesShareListener != null) {
            xesShareListener.onSuccess(shareEntity.getShareType());
        }
    }

    /**
     * Install check, callbacks with target 5, then a big image with no local copy is fetched
     * first. Title falls back to the app name and the link to a fixed URL; a missing image for
     * types 2 or 4 ends with a toast and no onDestroy call.
     */
    private void QZoneShare(final ShareEntity shareEntity) {
        if (!isQQClientAvailable()) {
            onDestroy(3);
            XesToastUtils.showToast(mContext, "还未安装QQ哦");
            return;
        }
        if (xesShareListener instanceof XesShareItemClickListener) {
            ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(shareEntity.getShareType());
        }
        if (xesShareListener instanceof XesShareItemTypeClickListener) {
            ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(5, shareEntity.getShareType());
        }
        //如果加载不到 图片重新加载高清图
        if (shareEntity.getShareType() == 2 && TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
            loadImage(new XesLoadImageListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    QZoneShare(shareEntity);
                }

                @Override
                public void onFailed(int code) {
                    //如果大图片加载失败
                }
            });
            return;
        }
        final Bundle params = new Bundle();
        String appName = SDKInfo.appName;
        params.putString("title", TextUtils.isEmpty(shareEntity.getTitle()) ? appName : shareEntity.getTitle());//必填,不能为空
        params.putString("summary", shareEntity.getDescription());
        params.putString("targetUrl", TextUtils.isEmpty(shareEntity.getUrl()) ? "https://touch.example" : shareEntity.getUrl());

        ArrayList<String> miniUrl = new ArrayList<>();
        if (shareEntity.getShareType() == 2) {
            if (!TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
                miniUrl.add(shareEntity.getImageLocalPath());
            } else if (!TextUtils.isEmpty(shareEntity.getImgUrl())) {
                miniUrl.add(shareEntity.getImgUrl());
            } else {
                XesToastUtils.showToast("请传入图片地址");
                return;
            }
        } else if (shareEntity.getShareType() == 4) {
            if (!TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
                miniUrl.add(shareEntity.getImageLocalPath());
            } else if (!TextUtils.isEmpty(shareEntity.getBusinessCardUrl())) {
                miniUrl.add(shareEntity.getBusinessCardUrl());
            } else {
                XesToastUtils.showToast("请传入图片地址");
                return;
            }
        } else {
            miniUrl.add(TextUtils.isEmpty(shareEntity.getIconUrl()) ? AppBaseInfo.getShareUrl() : shareEntity.getIconUrl());
        }

        // Content types other than 2 go through shareToQzone with the image list and local path;
        // big images go through publishToQzone. Both report through mIUiListener.
        if (shareEntity.getShareType() != 2) {
            params.putInt("cflag", 1);
            params.putStringArrayList("imageUrl", miniUrl);  //必填,不能为空
            params.putString("imageLocalUrl", shareEntity.getImageLocalPath());
            qqShareListenerCheck();
            mTencent.shareToQzone(mContext, params, mIUiListener);
        } else {
            params.putInt("req_type", 3);
            params.putStringArrayList("imageUrl", miniUrl);  //此项必填
            qqShareListenerCheck();
            mTencent.publishToQzone(mContext, params, mIUiListener);
        }
    }

    /**
     * The default listener reads xesShareListener at callback time and reports 0 as the type. It
     * never calls onDestroy, so QQ results skip umsShareSuccess and leave the receivers
     * registered.
     */
    private void qqShareListenerCheck() {
        if (mIUiListener == null) {
            mIUiListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    if (xesShareListener != null)
                        xesShareListener.onSuccess(0);
                    XesToastUtils.showToast("分享成功");
                }

                @Override
                public void onError(UiError e) {
                    XesToastUtils.showToast("分享失败");
                    if (xesShareListener != null) {
                        xesShareListener.onFailed(0);
                    }
                    UmsAgentManager.umsAgentDebug(mContext, "qqShareListenerCheck", e.errorMessage + "");
                }

                @Override
                public void onCancel() {
                    if (xesShareListener != null) {
                        xesShareListener.onCancel(0);
                    }
                    XesToastUtils.showToast("分享取消");
                }
            };
        }
    }

    /***
     * 生成流水号
     */
    private String buildTransaction(final String type) {
        // Null gives the bare timestamp; otherwise the prefix comes first, e.g. "xesWebShare" at
        // 1234 ms gives "xesWebShare1234".
        return (type == null) ?
                String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Starts at JPEG quality 100 and drops by 5 until the data fits in 64 KB or quality reaches 0,
     * so at most 21 encodes. If it still exceeds 64 KB at 0, the oversize array is returned.
     * Returns null if the first encode throws. The input bitmap is always recycled, so callers
     * must not use it afterwards.
     */
    public static byte[] compressImageLimitSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        byte[] bitmapData = null;
        try {
            // 逐步降低JPEG质量，直到数据不超过64KB
            int sendSize = 100;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, sendSize, baos);
            bitmapData = baos.toByteArray();
            // Example: 120 KB at 100, 80 KB at 95, 60 KB at 90, so the loop stops at quality 90;
            // quality only goes down to 0 because the check runs before each decrement.
            while (bitmapData.length > 64 * 1024 && sendSize > 0) {
                baos.reset();
                sendSize -= 5;
                bitmap.compress(Bitmap.CompressFormat.JPEG, sendSize, baos);
                bitmapData = baos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
        return bitmapData;
    }

    /**
     * Encodes as PNG, where the quality argument has no effect; a null or already recycled bitmap
     * gives an empty array rather than null.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bmp != null) {
            if (!bmp.isRecycled()) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
        }
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same test as isWXAvailable; this one is used internally by wxShare.
     */
    private boolean isInstallWx() {
        return mApi != null && mApi.isWXAppInstalled();
    }

    public boolean isWXAvailable() {
        return mApi != null && mApi.isWXAppInstalled();
    }

    /**
     * Without a QQ app id this returns false, so callers stop before the QQ calls.
     */
    public boolean isQQClientAvailable() {
        // Checks with the global context from ContextManager rather than the host Activity.
        if (mTencent != null) {
            return mTencent.isQQInstalled(ContextManager.getContext());
        } else {
            return false;
        }
    }

    /**
     * Logs the start of a share; unlike umsShareSuccess it requires both entities to be non-null.
     */
    public void umsShareAgent(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
        Map<String, String> map = new HashMap<>();
        map.put("agentKey", shareEntity.getAgentKey());
        map.put("shareType", String.valueOf(shareEntity.getShareType()));
        map.put("title", shareEntity.getTitle());
        map.put("url", shareEntity.getUrl());

        map.put("xesShareType", String.valueOf(xesShareEntity.getType()));
        map.put("xesShareTitle", xesShareEntity.getTitle());
        UmsAgentManager.umsAgentDebug(mContext, SHARE_ANDROID, map);
    }

    /**
     * Turns the shareScene bitmask into share items appended to the caller's list, which is not
     * cleared first. Items follow a fixed order rather than bit order: 0x40 card (7), 1 WeChat
     * (1), 2 moments (2), 4 QQ (4), 8 QQ Zone (5), 0x10 copy link (3), 0x20 save image (6), 0x400
     * refresh (10), 0x200 close (11), 0x100 other apps (9).
     */
    public void setDefaultData(ShareEntity shareEntity, List<XesShareEntity> list) {
        // Example: a scene of 0x15 (1 + 4 + 0x10) yields WeChat, QQ friend and copy link, in that
        // order.
        if ((shareEntity.getShareScene() & 0x40) > 0) {
            XesShareEntity card = new XesShareEntity();
            card.setTitle("生成名片");
            card.setIcon(R.drawable.icon_share_business_card);
            card.setType(7);
            list.add(card);
        }
        if ((shareEntity.getShareScene() & 1) > 0) {
            XesShareEntity weChat = new XesShareEntity();
            weChat.setTitle(mContext.getString(R.string.we_chat_title));
            weChat.setIcon(R.drawable.ic_share_wechat);
            weChat.setType(1);
            list.add(weChat);
            // Title visibility is switched on by the WeChat, moments, QQ, QQ Zone, copy-link and
            // other-apps items, and never switched off here.
            shareEntity.setTitleVisibility(true);
        }
        if ((shareEntity.getShareScene() & 2) > 0) {
            XesShareEntity moments = new XesShareEntity();
            moments.setTitle("微信朋友圈");
            moments.setIcon(R.drawable.ic_share_moments);
            moments.setType(2);
            list.add(moments);
            shareEntity.setTitleVisibility(true);
        }
        if ((shareEntity.getShareScene() & 4) > 0) {
            XesShareEntity qq = new XesShareEntity();
            qq.setTitle("QQ好友");
            qq.setIcon(R.drawable.ic_share_qq);
            qq.setType(4);
            list.add(qq);
            shareEntity.setTitleVisibility(true);
        }
        if ((shareEntity.getShareScene() & 8) > 0) {
            XesShareEntity qZone = new XesShareEntity();
            qZone.setTitle("QQ空间");
            qZone.setIcon(R.drawable.ic_share_qzone);
            qZone.setType(5);
            list.add(qZone);
            shareEntity.setTitleVisibility(true);
        }
        if ((shareEntity.getShareScene() & 0x10) > 0) {
            XesShareEntity paste = new XesShareEntity();
            paste.setTitle("复制链接");
            paste.setIcon(R.drawable.ic_share_paste);
            paste.setType(3);
            paste.setTip(mContext.getString(R.string.copy_url_success_to_share));
            list.add(paste);
            shareEntity.setTitleVisibility(true);
        }
        if ((shareEntity.getShareScene() & 0x20) > 0) {
            XesShareEntity saveImage = new XesShareEntity();
            String saveImageTitle = shareEntity.getSaveImageTitle();
            // A caller-supplied title replaces the default label for the save item.
            if (!TextUtils.isEmpty(saveImageTitle)) {
                saveImage.setTitle(saveImageTitle);
            } else {
                saveImage.setTitle("保存图片");
            }

            saveImage.setIcon(R.drawable.fenxiang_icon_lianjie);
            saveImage.setType(6);
            list.add(saveImage);
        }
        if ((shareEntity.getShareScene() & 0x400) > 0) {
            XesShareEntity refReshPage = new XesShareEntity();
            refReshPage.setTitle("刷新");
            refReshPage.setIcon(R.drawable.ic_share_bottom_refresh);
            refReshPage.setType(10);
            list.add(refReshPage);
        }
        if ((shareEntity.getShareScene() & 0x200) > 0) {
            XesShareEntity closePage = new XesShareEntity();
            closePage.setTitle("关闭页面");
            closePage.setIcon(R.drawable.ic_share_bottom_close);
            closePage.setType(11);
            list.add(closePage);
        }
        if ((shareEntity.getShareScene() & 0x100) > 0) {
            //其它应用
            XesShareEntity extract = new XesShareEntity();
            extract.setTitle("其他应用");
            extract.setIcon(R.drawable.ic_share_extract_app);
            extract.setType(9);
            list.add(extract);
            shareEntity.setTitleVisibility(true);
        }

    }

    /**
     * Shares straight to the first item setDefaultData produces; WeChat and QQ still show the
     * confirm dialog. Example: a scene of 0x41 puts the card item (type 7) first, and share() does
     * nothing for type 7. A scene with no known bits shares nothing.
     */
    public void oneKeyShare(ShareEntity shareEntity) {
        List<XesShareEntity> list = new ArrayList<>();
        setDefaultData(shareEntity, list);
        if (list.size() > 0) {
            umsShareAgent(list.get(0), shareEntity);
            share(list.get(0), shareEntity);
        }
    }

    /**
     * The field is read when callbacks fire, so a listener set after share() still receives the
     * result.
     */
    public void setXesShareListener(XesShareListener xesShareListener) {
        this.xesShareListener = xesShareListener;
    }

    /**
     * Must be called before the first QQ share to take effect, since qqShareListenerCheck keeps
     * whatever non-null listener it finds.
     */
    public void setIUiListener(IUiListener listener) {
        mIUiListener = listener;
    }

    /**
     * Accepts null entities: a null target is logged as type "0" with the cancel title, and the
     * result code is logged unchanged.
     */
    public void umsShareSuccess(XesShareEntity xesShareEntity, ShareEntity shareEntity, int xesCode) {
        Map<String, String> map = new HashMap<>();
        if (shareEntity != null) {
            map.put("agentKey", shareEntity.getAgentKey());
            map.put("shareType", String.valueOf(shareEntity.getShareType()));
            map.put("title", shareEntity.getTitle());
            map.put("url", shareEntity.getUrl());
            map.put("imgUrl", shareEntity.getImgUrl());
            map.put("businessId", shareEntity.getBusinessId() + "");
        }

        if (xesShareEntity != null) {
            map.put("xesShareType", String.valueOf(xesShareEntity.getType()));
            map.put("xesShareTitle", xesShareEntity.getTitle());
        } else {
            map.put("xesShareType", "0");
            map.put("xesShareTitle", "分享取消");
        }
        map.put("shareResult", xesCode + "");
        UmsAgentManager.umsAgentDebug(mContext, SHARE_ANDROID_UMS, map);
    }

    /***
     * 加载要分享的大图,网络图缓存到本地后回调
     */
    private void loadImage(XesLoadImageListener listener) {
        // Prefers the image URL over the local path, the reverse of wxBigImageShare. With neither,
        // it toasts and returns without calling the listener. A URL source is cached as a JPEG and
        // its path stored in mShareEntity before listener.onSuccess; a local source is not
        // rewritten.
        String localImgPath;
        //如果有大图,优先大图
        if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
            localImgPath = mShareEntity.getImgUrl();
        } else if (!TextUtils.isEmpty(mShareEntity.getImageLocalPath())) {
            localImgPath = mShareEntity.getImageLocalPath();
        } else {
            localImgPath = null;
        }
        if (TextUtils.isEmpty(localImgPath)) {
            XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
            return;
        }
        // The loading view appears only after a usable path is found, and every asynchronous exit
        // below hides it before calling the listener.
        dataLoadEntity = new DataLoadEntity(mContext);
        dataLoadEntity.beginLoading();
        DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);

        final String finalImgPath = localImgPath;
        ImageLoader.with(mContext)
                .load(localImgPath)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        //网络图需要保存本地后
                        if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
                            File file = null;
                            FileOutputStream fileOutputStream = null;
                            try {
                                File saveDirectory = XesFileUtils.createOrExistsSDCardDirForFile(XesShareConfig.IMAGE_SAVE_DIR);
                                if (saveDirectory == null) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("default_key", "can not create save picture directory url " + finalImgPath);
                                    UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);

                                    dataLoadEntity.webDataSuccess();
                                    DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);
                                    if (null != listener) {
                                        listener.onFailed(0);
                                    }
                                    XesToastUtils.showToast(ContextManager.getContext(), "缓存分享图失败");
                                    return;
                                }
                                // Same naming rule as loadImageToFile, so both write to the same
                                // file for the same URL.
                                file = new File(saveDirectory, mShareEntity.getImgUrl().hashCode() + ".jpg");
                                fileOutputStream = new FileOutputStream(file);
                                Bitmap bitmap = getBitmapFromDrawable(drawable);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                // Storing the absolute path here is what lets QQShare and
                                // QZoneShare take their local-image branches afterwards.
                                mShareEntity.setImageLocalPath(file.getAbsolutePath());
                            } catch (Exception e) {
                                CloseUtils.closeIO(fileOutputStream);
                                Map<String, String> map = new HashMap<>();
                                map.put("default_key", "save big pic fail url" + finalImgPath);
                                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                                dataLoadEntity.webDataSuccess();
                                DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);
                                if (null != listener) {
                                    listener.onFailed(0);
                                }
                                return;
                            }
                        }
                        dataLoadEntity.webDataSuccess();
                        DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);
                        if (null != listener) {
                            listener.onSuccess(drawable);
                        }
                    }

                    @Override
                    public void onFail() {
                        Map<String, String> map = new HashMap<>();
                        map.put("default_key", "load big image fail url=" + finalImgPath);
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                        dataLoadEntity.webDataSuccess();
                        XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
                        DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);
                        if (null != listener) {
                            listener.onFailed(0);
                        }
                    }
                });

    }

    /**
     * Opens a mini program instead of sharing one, using the same id, path and program type fields
     * as the mini-program share.
     */
    public void openWXLaunchMiniProgram(ShareEntity shareEntity) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = shareEntity.getWxMiniId(); // 填小程序原始id
        req.path = shareEntity.getWxMiniPath();      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = shareEntity.getWxMiniProgramType();// 可选打开 开发版，体验版和正式版
        mApi.sendReq(req);
    }

    /**
     * 打开微信界面
     */
    public void openWxApp() {
        mApi.openWXApp();

    }

    /**
     * On Android N and later, builds a content URI with authority "<package>.fileprovider" and
     * grants the WeChat package read access; older versions get a file URI. Any exception, such as
     * a file outside the provider roots or a null path, is logged and gives null.
     */
    private Uri getUri(String imagePath) {
        try {
            File file = new File(imagePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri mUri = FileProvider.getUriForFile(ContextManager.getContext(), ContextManager.getApplication().getPackageName() + ".fileprovider", file);
                ContextManager.getContext().grantUriPermission("com.tencent.mm", mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return mUri;
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "geturi_error", e.toString());
            return null;
        }
    }

    /**
     * GIFs contribute only their first frame; any other non-BitmapDrawable fails the cast with
     * ClassCastException.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getFirstFrame();
        } else {
            return ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /***
     * 保存到指定目录
     * @param bitmap
     * @param saveFile
     * @param format
     * @param recycle
     * @throws Exception
     */
    public static boolean save(Bitmap bitmap, File saveFile, Bitmap.CompressFormat format, boolean recycle) throws Exception {
        // A file that cannot be created throws rather than returning false. The return value is
        // the compress result, and the stream is closed on every path; the bitmap is recycled only
        // when asked and after a successful compress call.
        if (!XesFileUtils.createOrExistsFile(saveFile)) {
            throw new Exception("createFile error");
        }
        BufferedOutputStream bos = null;
        boolean ret = false;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            ret = bitmap.compress(format, 100, bos);
            if (recycle && !bitmap.isRecycled()) bitmap.recycle();
            return ret;
        } catch (Exception e) {
            throw e;
        } finally {
            CloseUtils.closeIO(bos);
        }
    }

    /**
     * Not cancelable, so back and outside taps do not dismiss it; the negative button only
     * dismisses, and the positive button runs the listener. mContext must be a live Activity for
     * show() to work.
     */
    private void showConfirmDialog(String title, DialogInterface.OnClickListener listener) {
        XesLog.dt(XesShareBll.class.getSimpleName(), "showConfirmDialog");
        AlertDialog.Builder confirm = new AlertDialog.Builder(mContext);
        confirm.setMessage(title).setCancelable(false).setNegativeButton("取 消", null).setPositiveButton("打 开", listener);
        AlertDialog alert = confirm.create();
        alert.show();
    }



    /**
     * Rounds half-up to scale decimals for log output, e.g. 1.23456 at scale 3 gives 1.235. NaN or
     * infinite input makes the BigDecimal constructor throw, and the catch returns it unchanged.
     */
    public double setScale(double d, int scale) {
        double d1;
        try {
            BigDecimal bd = new BigDecimal(d);
            BigDecimal bd1 = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
            d1 = bd1.doubleValue();
        } catch (Throwable e) {
            d1 = d;
            e.printStackTrace();
        }
        return d1;
    }
}
