/*
 * Runs the mark feature of a live class. A popup lists mark types parsed from a JSON config, and a
 * custom type opens a text editor with a keyboard-aware panel. A mark then captures a picture of
 * the video in one of three ways: PixelCopy of a SurfaceView merged with the graffiti overlay, a
 * MediaProjection full-screen capture cropped to the courseware area, or a player bitmap. The
 * picture is scaled to 240 px high, saved as a JPEG, uploaded to cloud storage and sent in a JSON
 * mark request. Subclasses supply the URL, time, surface view, request parameters and success
 * handling. The flags isCounting, isStartClass and isTrainMode feed a main-thread Handler that
 * pushes the enabled state to the Observer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.input.EmojiFilter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 标记基类
 */
public abstract class BaseYwMarkBll {
    /**
     * Also used as the tag of the LiveException reported when uploadImage throws.
     */
    protected static final String TAG = "LiveMarkBll";
    /**
     * Caps the custom text through the LengthFilter, and is the divisor shown in the counter, e.g.
     * "(0/50)".
     */
    private static final int MAX_LENGTH = 50;
    /**
     * The only message code the Handler reacts to; updateMarkEnable removes and re-sends it.
     */
    private static final int UPDATE_STATE = 111;
    protected Context mContext;

    protected LiveViewAction mLiveViewAction;

    protected LiveHttpAction mLiveHttpAction;

    protected LiveGetInfo mGetInfo;

    /**
     * Created lazily on the first upload and reused by later uploads.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;

    /**
     * Inflated once by addEditTextView; later opens reuse it and only remove and re-add it to the
     * live view.
     */
    private View editTextView;

    private EditText editText;

    private KPSwitchFSPanelLinearLayout kps;

    /**
     * Returned by KeyboardUtil.attach and kept so onDestroy can detach the same listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    // PopupWindow相关
    private PopupWindow mPopupWindow;

    /**
     * Created in createMarkClickView; showPopUpWindow sets its click listener right after that
     * call, so the two must be created together.
     */
    private YwMarkAdapter ywMarkAdapter;

    /**
     * Content of the popup; it is measured once so its size is known before the first show.
     */
    private View mClickView;

    /**
     * Set by both init and initialize; each callback checks it for null before use.
     */
    private Observer mObserver;

    //标记类型
    private final ArrayList<YwMarkTypeBean> mTypeList = new ArrayList<>();

    /**
     * Posted 5 seconds after a mark starts; it clears isCounting, which ends the cooldown enforced
     * by checkCanClick.
     */
    private Runnable mRunnable;

    /**
     * Time of the last toast that was actually shown; showToast compares against it to drop
     * repeats.
     */
    private long lastShowToastMillions;

    //是否正在计时
    private boolean isCounting;

    //是否正在标记
    private boolean isMarking;

    //是否开始上课
    private boolean isStartClass;

    //是否是辅导模式
    private boolean isTrainMode;

    //接受标记状态的返回
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The enabled state is computed when the message is delivered, not when it was sent,
            // so it reflects the latest flags and the subclass's enableMark.
            if (msg.what == UPDATE_STATE) {
                boolean enable = isStartClass && !isTrainMode && enableMark();
                if (null != mObserver) {
                    mObserver.setEnable(enable);
                }
            }
            // Returning false also passes the message to the Handler's own handleMessage, which is
            // not overridden here and so does nothing.
            return false;
        }
    });

    /**
     * Counter label in the editor, rewritten by mTextWatcher and reset to zero each time the
     * editor opens.
     */
    private TextView tvInputCount;

    /**
     * Only the collaborators and the cooldown runnable are set here; mGetInfo and mObserver stay
     * null until initialize or init runs, and createMark dereferences mGetInfo.
     */
    public BaseYwMarkBll(Context context, LiveHttpAction liveHttpAction, LiveViewAction liveViewAction) {
        mContext = context;
        mLiveHttpAction = liveHttpAction;
        mLiveViewAction = liveViewAction;

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Goes through setIsCounting rather than the field so that an UPDATE_STATE message
                // re-enables the button when the cooldown ends.
                setIsCounting(false);
            }
        };
    }

    /**
     * 是否可以标记
     */
    public abstract boolean enableMark();

    /**
     * 获取标记请求地址
     */
    public abstract String getMarkUrl(LiveGetInfo getInfo);

    /**
     * 初始化
     *
     * @param info
     * @param observer
     */
    protected void initialize(LiveGetInfo info, Observer observer) {
        // Must run before the popup is shown, because the adapter is built from mTypeList.
        mGetInfo = info;
        mObserver = observer;
        // The value is expected to be a JSON array of objects with name, icon and type; for
        // example [{"name":"A","icon":"","type":2}] yields one bean of TYPE_CUSTOMIZE.
        String canInputContentConfig = mGetInfo.getProperties(233, "canInputContentConfig");
        // Cleared first, so a repeated initialize replaces the types instead of appending
        // duplicates.
        mTypeList.clear();
        try {
            if (!TextUtils.isEmpty(canInputContentConfig)) {
                JSONArray jsonArray = new JSONArray(canInputContentConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element gives null here, and the next line then throws; the
                    // catch below swallows it, keeping beans already added and skipping
                    // YwMarkData.init.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String name = jsonObject.optString("name");
                    String icon = jsonObject.optString("icon");
                    // A missing type defaults to 0, which equals TYPE_IMPORTANCE.
                    int type = jsonObject.optInt("type");
                    YwMarkTypeBean bean = new YwMarkTypeBean(name, type, icon);
                    mTypeList.add(bean);
                }
            }
            // Runs even when the config is empty, passing an empty list.
            YwMarkData.init(mTypeList);
        } catch (Exception e) {
        }
    }

    /**
     * 设置标记参数
     *
     * @param markRequestEntity
     * @param time
     */
    protected abstract void setMarkParams(MarkRequestEntity markRequestEntity, long time);


    /**
     * 点击了标记
     */
    protected abstract void onClickMark(int type);

    /**
     * 点击了标记按钮，显示弹出窗口
     */
    protected void showPopUpWindow(View v) {
        /**
         * PopupWindow只需初始化相关视图即可
         */
        if (mPopupWindow == null) {
            // The popup and its listener are built only on the first call; later calls just
            // re-show it.
            mPopupWindow = new PopupWindow();
            // Builds the view and the adapter together; the listener set on the next line needs
            // the adapter to exist.
            if (mClickView == null || ywMarkAdapter == null) {
                mClickView = createMarkClickView();
            }
            // onClickMark fires for every type first; only non-custom types start a mark at once,
            // while the custom type opens the text editor and marks later from confirmEditText.
            ywMarkAdapter.setOnItemClickListener(new YwMarkAdapter.OnItemClickListener() {
                @Override
                public void onClick(YwMarkTypeBean bean, int position) {
                    if (null == bean) {
                        return;
                    }
                    onClickMark(bean.type);
                    if (bean.type != YwMarkTypeBean.TYPE_CUSTOMIZE) {
                        // Null content, because only the custom type carries text.
                        onStartMark(bean.type, null);
                    } else {
                        if (mObserver != null) {
                            mObserver.dismissMediaControl();
                        }
                        addEditTextView();
                    }
                    // Closes the popup after a choice, whichever path was taken.
                    dismissPopUpWindow();
                }
            });
            mPopupWindow.setContentView(mClickView);

            // 点击PopupWindow空白处是否消失
            mPopupWindow.setOutsideTouchable(true);
            // Focusable together with outside-touchable lets a touch outside the popup or the back
            // key dismiss it.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Measured with UNSPECIFIED so the width and height used for the offsets below are
            // non-zero before the first show.
            if (mClickView.getMeasuredHeight() <= 0) {
                mClickView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            }
        }
        // Dismissing before showing avoids stacking when the button is tapped while the popup is
        // already open.
        dismissPopUpWindow();
        // Centers the popup over the anchor: a popup 200 px wide over a 40 px anchor gives -100 +
        // 20 = -80.
        int x = -mClickView.getMeasuredWidth() / 2 + v.getMeasuredWidth() / 2;
        // showAsDropDown places the top at the anchor's bottom, so subtracting the anchor height,
        // a 4 dp gap and the popup height lifts it above the anchor: a 40 px anchor, 12 px gap (4
        // dp at 3x) and 300 px popup give -352.
        int y = -v.getMeasuredHeight() - XesDensityUtils.dp2px(4) - mClickView.getMeasuredHeight();
        mPopupWindow.showAsDropDown(v, x, y);
        onPopupWindowShow();
    }

    /**
     * PopupWindow显示后回调
     */
    protected abstract void onPopupWindowShow();

    /**
     * 隐藏PopupWindow
     */
    public void dismissPopUpWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 添加输入框布局
     */
    private void addEditTextView() {
        // Views and listeners are wired only on the first open; each later open only resets the
        // counter and re-attaches the view.
        if (editTextView == null) {
            editTextView = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_ywmark_customize, null);
            ImageView goBack = editTextView.findViewById(R.id.iv_livebusiness_ywmark_customize_back);
            kps = editTextView.findViewById(R.id.key_board_layout);
            editText = editTextView.findViewById(R.id.et_livebusiness_ywmark_customize);
            tvInputCount = editTextView.findViewById(R.id.tv_livebusiness_ywmark_keyboard_count);
            TextView tvSend = editTextView.findViewById(R.id.tv_livebusiness_ywmark_send);

            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeEditTextView();
                }
            });

            //监听确认
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        //处理事件
                        confirmEditText();
                    }
                    return false;
                }
            });
            // Emoji are filtered first and the result is then cut to MAX_LENGTH, so
            // confirmEditText sends at most 50 characters.
            editText.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(MAX_LENGTH)});

            //监听输入长度
            editText.removeTextChangedListener(mTextWatcher);
            // Removing before adding keeps a single watcher even if this block ever runs again.
            editText.addTextChangedListener(mTextWatcher);

            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmEditText();
                }
            });

            // Keyboard binding is posted so it runs after the layout has been added to the live
            // view below.
            editTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null) {
                        return;
                    }
                    if (kps == null || editText == null) {
                        return;
                    }
                    if (mContext instanceof Activity) {
                        // Needs an Activity; with any other Context the panel is not bound to
                        // keyboard visibility.
                        mKeyboardListener = KeyboardUtil.attach((Activity) mContext, kps, new KeyboardUtil.OnKeyboardShowingListener() {
                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                if (kps == null) {
                                    return;
                                }
                                // The panel is shown only while the soft keyboard is visible.
                                if (isShowing) {
                                    kps.setVisibility(View.VISIBLE);
                                } else {
                                    kps.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Lets the KPSwitch panel and the EditText coordinate focus and keyboard
                        // switching.
                        KPSwitchConflictUtil.attach(kps, null, editText);
                    }
                }
            });
        }

        // The text is cleared when the editor closes, so each open starts the counter at (0/50).
        String s = String.format(INPUT_TEXT_FORMAT, 0, MAX_LENGTH);
        if (tvInputCount != null) {
            tvInputCount.setText(s);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (mLiveViewAction != null) {
            // An already-attached view is removed first, so it is not added twice.
            if (editTextView != null && editTextView.getParent() != null) {
                mLiveViewAction.removeView(editTextView);
            }
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_YWMARK_CUSTOMIZE, editTextView, params);
        }
        if (mHandler != null) {
            // Focus and keyboard are requested 200 ms later, after the view has been added;
            // onDestroy clears this callback with the Handler's queue.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editText != null && mContext != null) {
                        editText.requestFocus();
                        KPSwitchConflictUtil.showKeyboard(kps, editText);
                    }
                }
            }, 200);
        }
    }

    /**
     * 移除输入框布局
     */
    private void removeEditTextView() {
        // Clearing the text fires mTextWatcher, which also resets the counter before the keyboard
        // is hidden.
        if (editText != null) {
            editText.setText("");
            editText.clearFocus();
            KeyboardUtil.hideKeyboard(editText);
        }
        if (mLiveViewAction != null) {
            if (null != editTextView) {
                mLiveViewAction.removeView(editTextView);
            }
        }
    }

    /**
     * 确定事件
     */
    private void confirmEditText() {
        // Empty input shows a toast and keeps the editor open; non-empty input starts a
        // TYPE_CUSTOMIZE mark and closes the editor.
        String content = editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            BigLiveToast.showToast("输入内容为空");
        } else {
            onStartMark(YwMarkTypeBean.TYPE_CUSTOMIZE, content);
            removeEditTextView();
        }
    }

    /**
     * 新建标记按钮显示的View
     */
    private View createMarkClickView() {
        // Vertical list of the parsed mark types; it also sets ywMarkAdapter as a side effect.
        View view = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_ywmark_container, null);
        RecyclerView rv = view.findViewById(R.id.rv_ywmark_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        ywMarkAdapter = new YwMarkAdapter(mTypeList);
        rv.setAdapter(ywMarkAdapter);
        return view;
    }

    /**
     * The checks run in a fixed order, so one blocked by cooldown reports that reason even when
     * class hasn't started. Any toast goes through showToast, so within 3 seconds of the last one
     * the call returns false silently.
     */
    public boolean checkCanClick() {
        if (isCounting) {
            showToast("不要频繁标记哦~");
            return false;
        }

        if (!isStartClass) {
            showToast("还没有开始上课哦~");
            return false;
        }

        if (isTrainMode) {
            showToast("正在辅导模式,不能标记哦~");
            return false;
        }
        return true;
    }

    /**
     * 能否使用SurfaceView截图
     */
    protected abstract boolean enableSurfaceViewScreenshot();


    /**
     * 获取视频截图
     *
     * @param type
     * @param content
     */
    protected void getScreenShortBitmap(int type, String content) {
        // The position is read before capture starts, so the slower capture paths do not shift the
        // mark time.
        long positionMillis = getTimeMillions();
        // Subclasses choose between a surface capture (PixelCopy or MediaProjection) and the
        // player-bitmap path.
        if (enableSurfaceViewScreenshot()) {
            if (mObserver != null) {
                // Hides the player controls so they are not in the captured image.
                mObserver.dismissMediaControl();
            }
            // PixelCopy needs API 24 and a SurfaceView; every other case falls back to
            // MediaProjection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                View screenShotSurfaceView = getScreenShotSurfaceView();
                if (screenShotSurfaceView == null || !(screenShotSurfaceView instanceof SurfaceView)) {
                    useMediaProjectionScreen(positionMillis, type, content);
                } else {
                    try {
                        usePixelCopyScreenShot((SurfaceView) screenShotSurfaceView, positionMillis, type, content);
                    } catch (Exception ex) {
                        // An exception from creating the bitmap or issuing the PixelCopy request
                        // also falls back to MediaProjection.
                        useMediaProjectionScreen(positionMillis, type, content);
                    }
                }
            } else {
                useMediaProjectionScreen(positionMillis, type, content);
            }
        } else {
            buildBitmapCache(positionMillis, type, content);
        }
    }

    protected void showToast(String content) {
        // Toasts within 3000 ms of the last shown one are dropped, and dropped calls do not move
        // the timestamp.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        lastShowToastMillions = System.currentTimeMillis();
        BigLiveToast.showToast(content, true);
    }

    /**
     * 获取当前标记时间
     *
     * @return 时间
     */
    protected abstract long getTimeMillions();

    /**
     * 子类实现SurfaceView获取方法
     *
     * @return
     */
    protected abstract View getScreenShotSurfaceView();


    /**
     * 使用pixel copy进行SurfaceView截图
     * 并生成图片上传到服务器
     * SDK 24之后可用
     *
     * @param surfaceView 视频surfaceView
     * @param time        视频时间
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void usePixelCopyScreenShot(SurfaceView surfaceView, long time, int type, String content) {
        // Sized to the surface's current width and height; a zero size makes createBitmap throw,
        // which the caller catches.
        final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(),
                Bitmap.Config.ARGB_4444);

        // The callback is delivered on a Handler bound to the calling thread's Looper.
        PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (PixelCopy.SUCCESS == copyResult) {
                    // The graffiti overlay is required; if it isn't found, the mark fails instead
                    // of uploading the bare video frame.
                    View graffitiView = mLiveViewAction.findViewById(R.id.live_business_canvas_triple_screen_courseware_graffiti_scrollview);
                    if (graffitiView != null) {
                        final Bitmap graffititeViewBitmap = YwMarkData.buildBitmapCacheByView(graffitiView);
                        // Merging, scaling, saving and uploading run on a pooled worker thread,
                        // off the calling thread.
                        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap tmpBitmap;
                                // Only a non-empty overlay is merged; after a merge the source
                                // frame is recycled because the merged bitmap replaces it.
                                if (!YwMarkData.isEmptyBitmap(graffititeViewBitmap)) {
                                    tmpBitmap = YwMarkData.combineBitmap(bitmap, graffititeViewBitmap);
                                    if (!YwMarkData.isEmptyBitmap(bitmap)) {
                                        bitmap.recycle();
                                    }
                                } else {
                                    tmpBitmap = bitmap;
                                }
                                if (!YwMarkData.isEmptyBitmap(graffititeViewBitmap)) {
                                    graffititeViewBitmap.recycle();
                                }
                                // createScaleBitmap recycles its input, and
                                // createLocalFileAndUpload recycles the scaled result after
                                // saving.
                                Bitmap scaleBitmap = createScaleBitmap(tmpBitmap);
                                createLocalFileAndUpload(scaleBitmap, time, type, content);
                            }
                        });

                    } else {
                        setMarkingEnd(false);
                        if (mObserver != null) {
                            mObserver.onMarkFailure("use PixelCopy graffitiView == null");
                        }
                    }
                } else {
                    setMarkingEnd(false);
                    if (mObserver != null) {
                        mObserver.onMarkFailure("use PixelCopy screenshot failure");
                    }
                }
            }
        }, new Handler());
    }


    /**
     * 使用MediaProjection 进行全屏截图
     *
     * @param time
     */
    private void useMediaProjectionScreen(final long time, int type, String content) {
        // Casts mContext to Activity, so this path requires an Activity context.
        MediaProjectionFragment.screen((Activity) mContext, new MediaListerner() {
            @Override
            public void onGetBitmap(Bitmap bitmap) {
                // An empty capture ends marking and reports failure before any work is queued.
                if (YwMarkData.isEmptyBitmap(bitmap)) {
                    setMarkingEnd(false);
                    if (null != mObserver) {
                        mObserver.onMarkFailure("screen shoot bitmap == null");
                    }
                    return;
                }
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Crops to the courseware area, scales to 240 px high, then saves and
                        // uploads on a worker thread.
                        Bitmap clipFullScreen = clipFullScreenBitmap(bitmap);
                        Bitmap scaleBitmap = createScaleBitmap(clipFullScreen);
                        createLocalFileAndUpload(scaleBitmap, time, type, content);
                    }
                });
            }

            @Override
            public void onFail() {
                setMarkingEnd(false);
                if (null != mObserver) {
                    mObserver.onMarkFailure("get screenshot bitmap failure");
                }
            }
        });
    }

    /*
     *   此方法建议放到异步操作中
     */
    private Bitmap createScaleBitmap(Bitmap bitmap) {
        // Returns null for an empty bitmap; createLocalFileAndUpload turns that null into a
        // reported failure.
        if (YwMarkData.isEmptyBitmap(bitmap)) {
            return null;
        }
        //以高度240为基准等比缩放
        int finalWidth = 240;
        int finalHeight = 240;
        // Keeps the aspect ratio at a fixed 240 px height: 1280x720 gives 1280 * 240 / 720 = 426
        // px wide. The float cast avoids integer division.
        finalWidth = (int) (bitmap.getWidth() * (float) finalHeight / bitmap.getHeight());
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        // The input is recycled once scaled, so callers must not use it afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaleBitmap;
    }

    private void createLocalFileAndUpload(Bitmap bitmap, long time, int type, String content) {
        // Covers the null that createScaleBitmap returns for an empty input.
        if (YwMarkData.isEmptyBitmap(bitmap)) {
            setMarkingEnd(false);
            if (mObserver != null) {
                mObserver.onMarkFailure("create bitmap = null");
            }
            return;
        }

        // Files go to parentsmeeting/save under external storage; the directory is created on
        // first use.
        File dir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current millisecond, e.g. 1700000000000.jpg.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);

        // Recycled after saving, since only the file is needed from here on.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        uploadImage(file, time, type, content);
    }

    /**
     * Only runs when mContext is an Activity; the player service is looked up through ProxUtil and
     * asked for a frame.
     */
    private void buildBitmapCache(final long timeMillions, final int type, final String content) {
        try {
            if (mContext instanceof Activity) {
                PlayerView playerView = new PlayerView();
                final PlayerService player = ProxUtil.getProxUtil().get(mContext, PlayerService.class);
                playerView.getBitmap(null, player, (Activity) mContext, new PlayerView.OnGetBitmap() {
                    @Override
                    public void onGetBitmap(Bitmap bitmap, long currentPosition) {
                        try {
                            // An empty frame ends marking and reports failure without queuing
                            // work.
                            if (YwMarkData.isEmptyBitmap(bitmap)) {
                                setMarkingEnd(false);
                                if (null != mObserver) {
                                    mObserver.onMarkFailure("screen shoot bitmap == null");
                                }
                                return;
                            }
                            ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Keeps the left 960/1280 of the frame at full height: a
                                    // 1920x1080 frame becomes 1440x1080 before scaling.
                                    Bitmap clip = YwMarkData.clip(bitmap, 0
                                            , 0, (int) (bitmap.getWidth() * 960f / 1280f), bitmap.getHeight(), true);
                                    Bitmap scaleBitmap = createScaleBitmap(clip);
                                    // The position captured when the mark was requested is used,
                                    // as on the other paths.
                                    createLocalFileAndUpload(scaleBitmap, timeMillions, type, content);
                                }
                            });
                        } catch (Throwable e) {
                            // Any error while queuing ends marking and reports failure.
                            e.printStackTrace();
                            setMarkingEnd(false);
                            if (null != mObserver) {
                                mObserver.onMarkFailure("screen shoot bitmap == null");
                            }
                        }
                    }

                    public void onGetBitmap2(final Bitmap bitmap) {
                        View decorView = ((Activity) mContext).getWindow().getDecorView();
                        decorView.setDrawingCacheEnabled(true);
                        decorView.buildDrawingCache();
                        final Bitmap cacheBitmap = decorView.getDrawingCache();
                        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap clipBitmap = clipBitmap(bitmap);
                                Bitmap scaleBitmap = createScaleBitmap(clipBitmap);
                                createLocalFileAndUpload(scaleBitmap, timeMillions, type, content);
                            }
                        });
                        decorView.destroyDrawingCache();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        cacheBitmap.recycle();
                    }
                });
            }
        } catch (Exception ex) {
            // Covers failures while obtaining the player or requesting the frame.
            ex.printStackTrace();
            setMarkingEnd(false);
            if (null != mObserver) {
                mObserver.onMarkFailure("screen shoot bitmap == null");
            }
        }
    }


    /**
     * Crops a full-screen capture to the courseware area's on-screen rectangle. This assumes the
     * bitmap's pixels line up with screen coordinates. Without the action, the area or a non-empty
     * crop, the uncropped bitmap is returned.
     */
    private Bitmap clipFullScreenBitmap(Bitmap bitmap) {
        if (YwMarkData.isEmptyBitmap(bitmap)) {
            return null;
        }
        //找到三分屏区域的
        if (mLiveViewAction == null) {
            return bitmap;
        }
        ViewGroup coursewareArea = (ViewGroup) mLiveViewAction.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (coursewareArea == null) {
            return bitmap;
        }
        int[] location = new int[2];
        coursewareArea.getLocationOnScreen(location);

        Bitmap clipBitmap = null;
        try {
            // A crop that throws, e.g. when the rectangle falls outside the bitmap, is logged, and
            // the full bitmap is used.
            clipBitmap = YwMarkData.clip(bitmap, location[0], location[1], coursewareArea.getWidth(), coursewareArea.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!YwMarkData.isEmptyBitmap(clipBitmap)) {
            return clipBitmap;
        }
        return bitmap;
    }

    /**
     * 按照三分屏的
     *
     * @param bitmap
     * @return
     */
    private Bitmap clipBitmap(Bitmap bitmap) {
        // Like clipFullScreenBitmap, returns the uncropped bitmap when the area is missing or the
        // crop fails or is empty.
        if (YwMarkData.isEmptyBitmap(bitmap)) {
            return null;
        }
        //找到三分屏区域的
        if (mLiveViewAction == null) {
            return bitmap;
        }
        View view = mLiveViewAction.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (view == null) {
            return bitmap;
        }
        ViewGroup coursewareArea = (ViewGroup) mLiveViewAction.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (coursewareArea == null) {
            return bitmap;
        }
        int[] location = new int[2];
        coursewareArea.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        view.getLocationOnScreen(location);
        x -= location[0];
        y -= location[1];


        Bitmap clipBitmap = null;
        try {
            clipBitmap = YwMarkData.clip(bitmap, x, y, coursewareArea.getWidth(), coursewareArea.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!YwMarkData.isEmptyBitmap(clipBitmap)) {
            return clipBitmap;
        }

        return bitmap;
    }


    private void uploadImage(final File file, final long time, final int type, final String content) {
        // The file must exist before upload; a missing file ends marking and reports "file error".
        final String filePath = file.getAbsolutePath();
        try {
            if (TextUtils.isEmpty(filePath) || !file.exists()) {
                setMarkingEnd(false);
                if (null != mObserver) {
                    mObserver.onMarkFailure("file error ");
                }
                return;
            }
            CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
            cloudUploadEntity.setFilePath(filePath);
            cloudUploadEntity.setType(1);
            cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
            // One upload business is reused across marks.
            if (mCloudUploadBusiness == null) {
                mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
            }
            // Upload is asynchronous: success continues to createMark with the returned http path,
            // while an error ends marking and reports the message.
            mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult result, int percent) {

                }

                @Override
                public void onError(XesCloudResult result) {
                    setMarkingEnd(false);
                    if (null != mObserver) {
                        mObserver.onMarkFailure("xes clond update error =  " + (result != null ? result.getErrorMsg() : "result == null"));
                    }
                }

                @Override
                public void onSuccess(XesCloudResult result) {
                    // The subclass hook runs before the mark request is sent.
                    uploadImageSuccess(type, result.getHttpPath(), content);
                    createMark(file, result.getHttpPath(), time, type, content);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the upload is logged and sent to crash reporting.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Hook called with the uploaded image's http path; it does nothing by default.
     */
    protected void uploadImageSuccess(int type, String path, String content) {

    }

    /**
     * Builds and posts the mark request from mGetInfo, the uploaded image path and the captured
     * position.
     */
    protected void createMark(final File file, final String path, final long time, final int type, final String content) {
        final MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mGetInfo.getBizId();
        try {
            // A plan id that doesn't parse is logged, and planId keeps the entity's default.
            markRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        markRequestEntity.image = path;
        // Fields assigned after this call overwrite any values the subclass set for type, offset
        // or content.
        setMarkParams(markRequestEntity, time);
        markRequestEntity.type = type;
        markRequestEntity.isUseOffset = 1;
        // The captured position is sent as the offset, with isUseOffset set to 1.
        markRequestEntity.offset = time;
        markRequestEntity.content = content;
        String getMarkUrl = getMarkUrl(mGetInfo);
        mLiveHttpAction.sendJsonPost(getMarkUrl, markRequestEntity, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //只删除了上传前的图片资源，用于调试
                if (AppConfig.isPulish) {
                    if (null != file && file.exists()) {
                        file.delete();
                    }
                }
                // Success hands file, path and request to the subclass.
                onMarkSucceed(file, path, type, content, markRequestEntity);
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors and transport failures both end marking and report to the
                // observer.
                setMarkingEnd(false);
                if (null != mObserver) {
                    mObserver.onMarkFailure("onPmError ");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                setMarkingEnd(false);
                if (null != mObserver) {
                    mObserver.onMarkFailure("onPmFailure = " + msg);
                }
            }
        });
    }

    /**
     * 开始标记
     */
    protected void onStartMark(int type, String content) {
        // The base version only flags marking and starts the cooldown; it does not start the
        // screenshot itself.
        startMarkState();
    }

    /**
     * 标记成功后子类处理显示
     */
    protected abstract void onMarkSucceed(File file, String path, int type, String content, MarkRequestEntity markRequestEntity);

    /**
     * Dismisses the popup, detaches listeners, clears every pending Handler message and callback
     * (state updates, cooldown end, delayed focus), then releases YwMarkData and the cooldown.
     */
    public void onDestroy() {
        dismissPopUpWindow();
        if (editText != null) {
            editText.removeTextChangedListener(mTextWatcher);
        }
        if (mKeyboardListener != null && mContext instanceof Activity) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardListener);
            mKeyboardListener = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        YwMarkData.onDestory();
        // Called after the Handler is cleared, so it sets isCounting directly without queuing
        // another state update.
        stopCountTime();
    }

    private void setIsCounting(boolean isCounting) {
        this.isCounting = isCounting;
        // Each flag change queues a re-evaluation of the button state.
        updateMarkEnable();
    }

    public void setIsStartClass(boolean isStartClass) {
        // Ending class during the cooldown cancels the timer, so the cooldown runnable does not
        // fire later.
        if (isCounting && !isStartClass) {
            stopCountTime();
        }
        this.isStartClass = isStartClass;
        updateMarkEnable();
    }

    public void setIsTrainMode(boolean isTrainMode) {
        this.isTrainMode = isTrainMode;
        updateMarkEnable();
    }

    /**
     * Removing before sending coalesces several flag changes in one main-loop turn into one
     * setEnable call.
     */
    protected void updateMarkEnable() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_STATE);
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    /**
     * Starts the button disabled until flag changes queue a real evaluation.
     */
    public void init(Observer observer) {
        mObserver = observer;
        if (null != mObserver) {
            mObserver.setEnable(false);
        }
    }

    /**
     * Callbacks from the mark flow to its host: hide player controls, report failure text, and
     * toggle the button state.
     */
    public static abstract class Observer {
        /**
         * 隐藏视频的播放控制器
         */
        public abstract void dismissMediaControl();

        public abstract void onMarkFailure(String errorMsg);

        /**
         * Optional; the default ignores state changes.
         */
        public void setEnable(boolean enable) {
        }
    }

    /**
     * Marking and the cooldown start together, so checkCanClick rejects new marks for 5 seconds.
     */
    private void startMarkState() {
        isMarking = true;
        startDelayTime();
    }

    /**
     * Only clears isMarking; the argument is not used, and the cooldown keeps running.
     */
    protected void setMarkingEnd(boolean isSuccess) {
        isMarking = false;
    }

    /**
     * Lets subclasses report failure through the same null-checked observer.
     */
    protected void markFailure(String errorMsg) {
        if (null != mObserver) {
            mObserver.onMarkFailure(errorMsg);
        }
    }


    /**
     * The 5000 ms cooldown begins when a mark starts, not when it finishes.
     */
    private void startDelayTime() {
        setIsCounting(true);
        if (mHandler != null && mRunnable != null) {
            mHandler.postDelayed(mRunnable, 5 * 1000);
        }
    }

    /**
     * Cancels the pending cooldown end; it writes the field directly, so no state update is
     * queued.
     */
    private void stopCountTime() {
        isCounting = false;
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Only closes the popup; the editor and any capture in progress are left as they are.
     */
    public void onPause() {
        dismissPopUpWindow();
    }

    /**
     * 标记类型
     */
    public static class YwMarkTypeBean {
        //重要
        public static final int TYPE_IMPORTANCE = 0;

        //没听懂
        public static final int TYPE_NOT_UNDERSTAND = 1;

        //自定义文字
        public static final int TYPE_CUSTOMIZE = 2;

        /**
         * Label shown in the list, from the config's name field.
         */
        public String name;

        /**
         * Compared with TYPE_CUSTOMIZE to decide between marking now and opening the editor.
         */
        public int type;

        public String icon;

        public YwMarkTypeBean(String name, int type, String icon) {
            this.name = name;
            this.type = type;
            this.icon = icon;
        }
    }


    /**
     * 计数格式化
     */
    private String INPUT_TEXT_FORMAT = "(%d/%d)";

    /**
     * Field initializers run before the constructor body, so this watcher exists by the time
     * addEditTextView registers it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty or null text counts as 0; "abc" shows (3/50).
            int length = 0;
            if (s != null && !TextUtils.isEmpty(s)) {
                length = s.length();
            }
            if (tvInputCount != null) {
                String text = String.format(INPUT_TEXT_FORMAT,length, MAX_LENGTH);
                tvInputCount.setText(text);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
