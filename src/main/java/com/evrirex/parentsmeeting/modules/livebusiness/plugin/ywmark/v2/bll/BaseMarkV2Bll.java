/*
 * Runs the in-class "mark" feature: it parses the allowed mark types from a module config JSON,
 * shows them in a popup list, and turns a pick into a mark with a 5-second cooldown.
 * `initializeInternal` must run first, because it builds the type list, the popup view and the
 * screenshot helper wiring. After that, the screenshot helper reports back through `mCallBack`.
 * The image is uploaded to cloud storage, the returned URL goes into a subclass-built request, and
 * that request is posted to a subclass-supplied URL. The flags `isCounting`, `isStartClass` and
 * `isTrainMode`, together with `enableMark()`, decide whether marking is enabled, and that result
 * is pushed to the `Observer` on the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Adapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view.MarkV2EditTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view.MarkV2TipView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className BaseMarkV2Bll.java
 */
public abstract class BaseMarkV2Bll {

    protected static final String TAG = "BaseMarkV2Bll";

    /**
     * The only message code the handler acts on; `updateMarkEnable` removes any pending copy
     * before sending, so at most one is queued.
     */
    private static final int UPDATE_STATE = 111;

    protected Context mContext;

    /**
     * True during the 5-second cooldown: set by `startDelayTime`, cleared by `mRunnable` after the
     * delay, or directly by `stopCountTime`.
     */
    protected boolean isCounting;

    protected boolean isStartClass;

    protected boolean isTrainMode;

    protected LiveHttpManager mLiveHttpManager;

    /**
     * Runs on the main looper, so both the enable refresh and the cooldown-ending runnable reach
     * the observer on the UI thread.
     */
    private Handler mHandler;//延时mark计数器

    private Runnable mRunnable;//延时mark

    private XesCloudUploadBusiness mCloudUploadBusiness;

    private MarkV2EditTextView mEditTextView;

    private MarkV2Adapter ywMarkAdapter;

    /**
     * Stays null when the first config string fails to parse, which leaves the type list empty.
     */
    protected JSONObject mModuleConfigJSONObject;

    protected int mBizId;

    protected int mPlanId;

    private IMarkScreenShot mIMarkScreenShot;

    /**
     * True from `onStartMark` until `setMarkingSuccess` or `markFailure`; the cooldown timer does
     * not touch it.
     */
    protected boolean isMarking;

    protected DLLogger mDLLogger;

    private MarkV2TipView mYwMarkTipView;

    private View mClickView;

    private Observer mObserver;

    /**
     * Starts at 0, so the first toast is always shown.
     */
    private long lastShowToastMillions;

    // 可以标记的内容配置
    private final ArrayList<MarkTypeBean> mTypeList = new ArrayList<>();

    /**
     * Only wires collaborators and the handler/runnable; no views or config exist until
     * `initializeInternal` is called.
     */
    public BaseMarkV2Bll(Context context, LiveHttpManager liveHttpManager, DLLogger logger) {
        this.mContext = context;
        this.mLiveHttpManager = liveHttpManager;
        this.mDLLogger = logger;

        this.mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case UPDATE_STATE:
                        // Evaluated when the message is delivered, so it reflects the flags at
                        // that moment. Example: not counting, class started, not training,
                        // `enableMark()` true gives enabled; starting a cooldown alone flips it to
                        // disabled.
                        boolean isEnable = !isCounting && isStartClass && !isTrainMode && enableMark();
                        // 上课中，非冷却，非辅导模式，的标记能力才可用
                        if (mObserver != null) {
                            mObserver.setEnable(isEnable);
                        }
                        break;
                    default:
                        break;
                }

                // Returning false passes the message on to the Handler's own `handleMessage`,
                // which does nothing for a plain Handler.
                return false;
            }
        });

        // Ends the cooldown through `setIsCounting(false)`, so the enable state is refreshed as
        // well.
        this.mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    /**
     * A parse failure only prints the stack trace and keeps whatever `mModuleConfigJSONObject`
     * held before.
     */
    protected void initializeInternal(int bizId, int planId, String moduleConfig, Observer observer, IMarkScreenShot iMarkScreenShot) {
        this.mBizId = bizId;
        this.mPlanId = planId;
        this.mIMarkScreenShot = iMarkScreenShot;
        try {
            this.mModuleConfigJSONObject = new JSONObject(moduleConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mObserver = observer;
        this.mBizId = bizId;
        this.mPlanId = planId;

        // 文本内容
        String canInputContentConfig = null;
        if (mModuleConfigJSONObject != null) {
            // `optString` returns an empty string for a missing key, so the `isEmpty` check below
            // skips parsing entirely.
            canInputContentConfig = mModuleConfigJSONObject.optString("canInputContentConfig");
        }

        // Cleared so that re-initializing does not duplicate entries; the adapter later wraps this
        // same list instance.
        mTypeList.clear();

        try {
            if (!TextUtils.isEmpty(canInputContentConfig)) {
                JSONArray canInputContentArray = new JSONArray(canInputContentConfig);

                for (int i = 0; i < canInputContentArray.length(); i++) {
                    // `optJSONObject` gives null for a non-object element; the call below then
                    // throws, the catch swallows it, and parsing stops with earlier beans kept and
                    // `MarkV2Data.init` skipped.
                    JSONObject object = canInputContentArray.optJSONObject(i);
                    String name = object.optString("name");
                    String icon = object.optString("icon");
                    // `optInt` returns 0 when the key is missing, which equals `TYPE_IMPORTANCE`.
                    int type = object.optInt("type");

                    MarkTypeBean bean = new MarkTypeBean(name, type, icon);
                    mTypeList.add(bean);
                }
            }
            // Reached with an empty list when no config was given.
            MarkV2Data.init(mTypeList);
        } catch (Exception e) {

        }

        // Hands `mCallBack` to the screenshot helper, so its results enter the upload path below.
        mIMarkScreenShot.initialize(mContext, mCallBack);

        initView();
    }

    private void initView() {
        mYwMarkTipView = new MarkV2TipView(mContext);
        if (mObserver != null)
            mObserver.addView(mYwMarkTipView, "mark_popup_window");
    }

    /**
     * Rejects an empty path or a missing file with `markFailure`; any other path goes to
     * `uploadImage`.
     */
    private IMarkScreenShot.CallBack mCallBack = new IMarkScreenShot.CallBack() {

        @Override
        public void screenShotSuccess(String imagePath) {
            if (TextUtils.isEmpty(imagePath)) {
                markFailure("截图失败.");
                return;
            }
            File file = new File(imagePath);
            if (!file.exists()) {
                markFailure("截图失败.图片不存在");
                return;
            }

            uploadImage(file);
        }

        @Override
        public void screenShotFailure(String message) {
            markFailure(message);
        }

        @Override
        public void dismissMediaControl() {
            if (mObserver != null) {
                mObserver.dismissMediaControl();
            }
        }
    };

    /**
     * Does nothing until `initializeInternal` has created the tip view. The click view is built
     * once and reused, and rebuilt only if the adapter is missing.
     */
    void showPopUpWindow(int width, int height, int marginLeft, int marginRight) {
        if (mYwMarkTipView == null) {
            return;
        }

        if (mClickView == null || ywMarkAdapter == null) {
            mClickView = createMarkClickView();
        }

        // Set on every show, replacing the previous listener on the same adapter.
        ywMarkAdapter.setOnItemClickListener((bean, position) -> {
            if (bean == null) {
                return;
            }

            // hook可以标记的点击
            onItemClickMark(bean.type);

            // 点击后 隐藏其他控件
            if (mObserver != null)
                mObserver.dismissMediaControl();

            // Non-custom types mark at once with null content. Custom types open the edit box,
            // whose confirm later calls `onStartMark(TYPE_CUSTOMIZE, content)`.
            if (bean.type != MarkTypeBean.TYPE_CUSTOMIZE) {
                // 自定义外的可以直接标记
                onStartMark(bean.type, null);
            } else {
                // 自定义添加文本框
                addEditTextView();
            }
            // The popup closes after any non-null item click, including the custom one.
            dismissPopUpWindow();
        });

        // Closes a still-showing popup before its content view is replaced and it is shown again.
        dismissPopUpWindow();

        mYwMarkTipView.setContentView(mClickView);
        mYwMarkTipView.setOutsideTouchable(true);
        mYwMarkTipView.setFocusable(true);
        mYwMarkTipView.showAsDropUp(width, height, marginLeft, marginRight);

        // hook 点击标记
        onPopupWindowShow();
    }

    /**
     * The edit view is created once and reused. It is added to the observer on each call and
     * removed only through its own `removeView` callback.
     */
    private void addEditTextView() {
        if (mEditTextView == null) {
            mEditTextView = new MarkV2EditTextView(mContext);
            mEditTextView.setCallBack(new MarkV2EditTextView.CallBack() {
                @Override
                public void onConfirmEditText(String content) {
                    onStartMark(MarkTypeBean.TYPE_CUSTOMIZE, content);
                }

                @Override
                public void removeView() {
                    if (mObserver != null)
                        mObserver.removeView(mEditTextView);
                }
            });
        }
        if (mObserver != null)
            mObserver.addView(mEditTextView, "mark_edit_text");

        mEditTextView.onAddEditTextView();
    }

    /**
     * Does nothing when the tip view is absent or hidden, so `onPause` and `onDestroy` can call it
     * unconditionally.
     */
    public void dismissPopUpWindow() {
        if (mYwMarkTipView != null && mYwMarkTipView.isShowing())
            mYwMarkTipView.dismiss();
    }

    private View createMarkClickView() {
        // Inflated with a null parent. This method also assigns `ywMarkAdapter`, which
        // `showPopUpWindow` relies on right after.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_ywmark_container_new, null);
        RecyclerView rvContainer = rootView.findViewById(R.id.rv_ywmark_container);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvContainer.setLayoutManager(manager);
        ywMarkAdapter = new MarkV2Adapter(mTypeList);
        rvContainer.setAdapter(ywMarkAdapter);
        return rootView;
    }

    /**
     * 调用方，检查是否可以标记，进行提示或者点击
     */
    public boolean checkCanClick() {
        // 是否冷却
        if (isCounting) {
            // Checks cooldown, then class state, then training mode; the first failure toasts and
            // returns false. Unlike the handler, this check does not consult `enableMark()`.
            showToastInternal("不要频繁标记哦~");
            return false;
        }
        // 不是上课不能标记
        if (!isStartClass) {
            showToastInternal("上课后才可以标记哦~");
            return false;
        }
        // 不能在辅导模式下
        if (isTrainMode) {
            showToastInternal("正在辅导模式,不能标记哦~");
            return false;
        }

        return true;
    }

    /**
     * Re-checks the file before uploading. The upload business is created lazily on first use and
     * reused afterwards.
     */
    private void uploadImage(File file) {
        String imagePath = file.getAbsolutePath();
        try {
            if (TextUtils.isEmpty(imagePath) || !file.exists()) {
                markFailure("file error ");
                return;
            }
            CloudUploadEntity uploadEntity = new CloudUploadEntity();
            uploadEntity.setFilePath(imagePath);
            uploadEntity.setType(1);
            uploadEntity.setCloudPath(CloudDir.LIVE_MARK);
            if (mCloudUploadBusiness == null) {
                mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
            }
            mCloudUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
                @Override
                public void onSuccess(XesCloudResult result) {
                    // The cloud HTTP path becomes the request payload via the subclass, the
                    // subclass hook runs, and then the mark is posted.
                    MarkRequestEntity entity = buildCreateMarkRequestEntity(result.getHttpPath());
                    onUploadImageSuccess(entity);
                    createOrModifyMark(file, entity);
                }

                @Override
                public void onProgress(XesCloudResult result, int progress) {

                }

                @Override
                public void onError(XesCloudResult result) {
                    // The error text falls back to an empty string when no result is given.
                    markFailure("xes clond update error =  " + (result != null ? result.getErrorMsg() : ""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Setup exceptions go to the crash reporter, not to the observer.
            LiveCrashReport.postCatchedException(new LiveException("BaseMarkV2Bll", e));
        }
    }

    /**
     * Empty hook that runs before the create-mark request is sent.
     */
    protected void onUploadImageSuccess(MarkRequestEntity entity) {

    }

    protected void createOrModifyMark(final File file, final MarkRequestEntity requestEntity) {
        String url = getCreateMarkUrl();
        // In publish builds the screenshot is deleted before `onCreateMarkSucceed`, so the
        // subclass may receive a file that no longer exists.
        mLiveHttpManager.sendJsonPost(url, requestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // 发布版删除截图
                if (AppConfig.isPulish) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                onCreateMarkSucceed(file, requestEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Both error paths clear `isMarking` and notify the observer, while the cooldown
                // keeps running.
                markFailure(" create mark onPmError ");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFailure(" create mark onPmFailure = " + msg);
            }
        });
    }

    protected abstract void onItemClickMark(int type);

    /**
     * Target of the JSON POST in `createOrModifyMark`.
     */
    protected abstract String getCreateMarkUrl();

    /**
     * Receives the uploaded image's HTTP path and returns the body to post.
     */
    protected abstract MarkRequestEntity buildCreateMarkRequestEntity(String imagePath);

    protected abstract void onCreateMarkSucceed(File file, MarkRequestEntity requestEntity);

    protected abstract void onPopupWindowShow();

    protected abstract IMarkScreenShot buildIScreenShot();

    /**
     * An extra condition ANDed into the enable state computed in the handler.
     */
    protected abstract boolean enableMark();

    /**
     * The base version only starts marking state and cooldown; an override that skips `super`
     * leaves both unset.
     */
    protected void onStartMark(int type, String content) {
        startMarkState();
    }

    /**
     * Host-side sink for failures, view management and the enable state; `setEnable` has an empty
     * default, so overriding it is optional.
     */
    public abstract static class Observer {

        public abstract void onMarkFailure(String message);

        public abstract void dismissMediaControl();

        public void setEnable(boolean isEnable) {

        }

        public abstract void addView(BaseLivePluginView view, String viewTag);

        public abstract void removeView(BaseLivePluginView view);
    }

    /**
     * Drops every pending handler message and the cooldown runnable, then resets `isCounting`
     * without posting an enable update.
     */
    public void onDestroy() {
        dismissPopUpWindow();

        if (mEditTextView != null) {
            mEditTextView.onDestroy();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mIMarkScreenShot != null) {
            mIMarkScreenShot.onDestroy();
        }

        MarkV2Data.onDestory();

        stopCountTime();
    }

    // 更新标记可用状态
    protected void updateMarkEnable() {
        if (mHandler != null) {
            // Removing before sending merges bursts: setting class and training mode back to back
            // yields one delivery.
            mHandler.removeMessages(UPDATE_STATE);
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    // 开始标记状态 点击后 5秒冷却
    private void startMarkState() {
        // Set before the cooldown starts, on every `onStartMark` call.
        isMarking = true;
        // 开始冷却5秒
        startDelayTime();
    }

    // 标记发送成功 隐藏对应的View
    protected void setMarkingSuccess() {
        // Clears only `isMarking`; an active cooldown is left running.
        isMarking = false;
    }

    // 标记失败
    protected void markFailure(String message) {
        isMarking = false;
        if (mObserver != null) {
            mObserver.onMarkFailure(message);
        }
    }

    /**
     * 倒计时
     */
    private void startDelayTime() {
        // 设置冷却 不能点击
        setIsCounting(true);

        if (mHandler != null && mRunnable != null) {
            // Cooldown length is 5 × 1000 = 5000 ms; the delay does not cancel a runnable that is
            // already pending.
            mHandler.postDelayed(mRunnable, 5 * 1000);
        }
    }

    private void stopCountTime() {
        // Assigns the field directly, bypassing `setIsCounting`, so no enable refresh comes from
        // here.
        isCounting = false;

        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Only hides the popup; the cooldown timer keeps running.
     */
    public void onPause() {
        dismissPopUpWindow();
    }


    private void setIsCounting(boolean isCounting) {
        this.isCounting = isCounting;

        // 状态变化 刷新是否可用
        updateMarkEnable();
    }

    public void setIsStartClass(boolean isStartClass) {
        this.isStartClass = isStartClass;

        // Leaving class during a cooldown cancels it, so a later class start is not blocked by a
        // leftover cooldown.
        if (isCounting && !isStartClass) {
            this.stopCountTime();
        }

        // 状态变化 刷新是否可用
        updateMarkEnable();
    }

    public void setIsTrainMode(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;

        // 状态变化 刷新是否可用
        updateMarkEnable();
    }

    // 可以标记类型对象
    public static class MarkTypeBean {

        /**
         * These codes match the config's "type" values; within this class only `TYPE_CUSTOMIZE`
         * changes behavior.
         */
        public static final int TYPE_IMPORTANCE = 0;//重要
        public static final int TYPE_NOT_UNDERSTAND = 1;//听不懂
        public static final int TYPE_CUSTOMIZE = 2;//自定义

        public String name;

        public String icon;

        public int type;

        public MarkTypeBean(String name, int type, String icon) {
            this.name = name;
            this.type = type;
            this.icon = icon;
        }
    }

    protected void showToastInternal(String message) {
        // Throttles toasts to one per 3000 ms: after one at t=1000, messages are dropped, not
        // queued, until t exceeds 4000.
        if (System.currentTimeMillis() - lastShowToastMillions > 3000) {
            BigLiveToast.showToast(message, true);
            lastShowToastMillions = System.currentTimeMillis();
        }
    }

}
