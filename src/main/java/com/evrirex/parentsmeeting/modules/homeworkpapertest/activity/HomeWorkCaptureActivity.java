/*
 * Runs a full-screen camera for photographing homework. It previews through the shared
 * CameraManager on a SurfaceView and lets the user focus by tapping or by moving the phone. The
 * user can take a picture or pick one from the album, and the chosen image path goes back to the
 * caller. Launch extras from an openCapture variant are read in initParam, and
 * onResume/startCamera opens the camera once the preview surface exists. Capture results return
 * through the ICaptureImplCallBack methods: cropCameraBitmap crops, SaveTask writes the file, and
 * confirmPicture hands the path on. The camera handler exists only between initCamera and
 * closeCamera, so every place that posts to it either checks for null or catches the failure.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.listener.OnAlphaTouchListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageprocessor.camera.CameraManager;
import com.evrirex.lib.imageprocessor.camera.CaptureActivityHandler;
import com.evrirex.lib.imageprocessor.camera.FocusView;
import com.evrirex.lib.imageprocessor.camera.ICaptureImplCallBack;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.BuryParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CaptureParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the camera opens only once the preview surface exists, and
 * ICaptureImplCallBack so the CaptureActivityHandler built with this activity can report decode,
 * capture, shutter and focus events back to the screen.
 */
public class HomeWorkCaptureActivity extends XesActivity implements SurfaceHolder.Callback, ICaptureImplCallBack {
    /**
     * Subfolder, under the directory chosen by getCacheDir(String), that receives copies of album
     * images whose paths lie outside LUBAN_DISK_CACHE.
     */
    private static final String HOMEWORK_CACHE_DIR = "homework";
    /**
     * Substring that, when found in a picked image path, lets onActivityResult use the file where
     * it is instead of copying it into HOMEWORK_CACHE_DIR.
     */
    private static final String LUBAN_DISK_CACHE = "luban_disk_cache";
    /**
     * 启动拍照Activity请求码
     */
    public static int REQUEST_CODE = 11;
    /**
     * 初始化状态
     */
    private static final int STATUS_CAMERA = 0;
    /**
     * 确认状态
     */
    private static final int STATUS_CONFIRM = 1;
    /**
     * 裁剪照片状态
     */
    private static final int STATUS_CROP = 2;
    /**
     * Intent and saved-state keys shared by openCapture, initParam, onSaveInstanceState and
     * onRestoreInstanceState; writer and reader must use the same constant for a value to arrive.
     */
    private static final String PARAM_KEY_BURY_PARAMS = "buryParams";
    private static final String PARAM_KEY_BUSINESS_TYPE = "businessType";
    private static final String PARAM_KEY_QUESTION = "question";
    private static final String PARAM_KEY_QUESTION_ID = "questionId";
    private static final String PARAM_KEY_QUESTION_INDEX = "questionIndex";

    /**
     * Vibration length in milliseconds used by playBeepSoundAndVibrate.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Left and right channel volume for the beep player, on MediaPlayer's 0.0 to 1.0 scale.
     */
    private static final float BEEP_VOLUME = 0.50f;
    private static final String TAG = "HomeWorkCaptureActivity";
    private FrameLayout flContainer;
    private FocusView mIvFocus;
    private ImageView mIvExit;
    private ImageView mIvAlbumn;
    private TextView tvTakePicture;
    private ImageView ivLight;
    private PhotoView ivPicture;
    private CaptureActivityHandler mCaptureHandler;
    private MediaPlayer mMediaPlayer;
    private boolean mPlayBeep;
    private boolean mVibrate;
    private boolean mHasSurface;
    /**
     * Set only by the first two openCapture launchers or by restored state; while null the
     * snoTrace logs are skipped and click events fall back to empty ids.
     */
    private HomeworkPublicParams publicParams;
    private CaptureParams mCaptureParams;
    /**
     * Business type as text; the value "2" makes confirmPicture open the next screen instead of
     * returning a result.
     */
    private String strBusinessType;
    private CaptureParams captureParams;
    /**
     * Raw JSON from the extrakey_jsonparam extra, parsed into captureParams and also forwarded
     * unchanged in the result intent.
     */
    private String strCaptureParams;
    private SensorManager sm;
    private BuryParams buryParams;
    /**
     * Flash toggle: true means the light is off and the next light() call turns it on.
     */
    boolean flag = true;
    /**
     * Falls back to 0 when the int extra is absent, which is the case for the first two launchers;
     * 0 selects publicParams for click events and any other value selects buryParams.
     */
    private int businessType;
    private QuestionEntity entity;
    private String questionId;
    private String questionIndex;

    /**
     * Launch path carrying public homework params and a question object; when the camera
     * permission check fails it returns without any toast, unlike the questionId variant below.
     */
    public static void openCapture(Activity activity, HomeworkPublicParams publicParams,
                                   QuestionEntity question) {
        // 201: 相机权限
        if (!XesPermission.checkPermission(activity, new int[]{201})) {
            // 没有相机权限
            return;
        }
        Intent intent = new Intent(activity, HomeWorkCaptureActivity.class);
        intent.putExtra("extrakey_objectparam", publicParams);
        intent.putExtra(PARAM_KEY_QUESTION, question);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Launch path used when the caller knows the question id and index; initParam reads them back,
     * and they are reported in the start and end capture logs.
     */
    public static void openCapture(Activity activity, HomeworkPublicParams publicParams,
                                   String questionId, String questionIndex) {
        if (!XesPermission.checkPermission(activity, new int[]{201})) {
            // 没有相机权限
            XesToastUtils.showToast("请检查相机权限");
            return;
        }
        Intent intent = new Intent(activity, HomeWorkCaptureActivity.class);
        intent.putExtra("extrakey_objectparam", publicParams);
        intent.putExtra(PARAM_KEY_QUESTION_ID, questionId);
        intent.putExtra(PARAM_KEY_QUESTION_INDEX, questionIndex);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Launch path for flows that report with BuryParams and an int business type; it checks two
     * permission codes before starting for result with REQUEST_CODE.
     */
    public static void openCapture(Activity activity, BuryParams buryParams, int businessType) {
        if (!XesPermission.checkPermission(activity, new int[]{201, 205})) {
            // 没有所需权限
            return;
        }
        Intent intent = new Intent(activity, HomeWorkCaptureActivity.class);
        intent.putExtra(PARAM_KEY_BURY_PARAMS, buryParams);
        intent.putExtra(PARAM_KEY_BUSINESS_TYPE, businessType);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Orientation read once in onCreate; it decides the surface rotation, the preview sizing, the
     * crop math and whether the tip labels follow the sensor.
     */
    private int ori;

    public int getX() {
        return mX;
    }

    public void setX(int mX) {
        this.mX = mX;
    }

    public int getY() {
        return mY;
    }

    public void setY(int mY) {
        this.mY = mY;
    }

    private int mX = 0;
    private int mY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and the fullscreen flag are applied before super.onCreate and
        // setContentView, since requestWindowFeature must run before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ori = this.getResources().getConfiguration().orientation;
        setContentView(R.layout.activity_homweork_capture);
        EventBus.getDefault().register(mContext);
        // Order matters: initParam fills the fields that the click handlers read, and initView
        // must find the views before initEvent attaches listeners and calls
        // setStatus(STATUS_CAMERA), which touches them.
        initParam();
        initView();
        initEvent();
        initViewParams();
        // rotate() posts tip and icon updates to this main-looper handler, and onDestroy removes
        // them from it.
        rotateHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads every launch extra; a field whose extra is absent stays null, and businessType falls
     * back to 0.
     */
    private void initParam() {
        Intent intent = getIntent();
        publicParams = (HomeworkPublicParams) intent.getSerializableExtra("extrakey_objectparam");
        strCaptureParams = intent.getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(strCaptureParams)) {
            captureParams = JsonUtil.jsonToObject(strCaptureParams, CaptureParams.class);
        }
        // The business type string comes from the parsed JSON first, and a non-empty explicit
        // strBusinessType extra then overrides it.
        if (captureParams != null)
            strBusinessType = captureParams.getBusinessType();
        String temp = intent.getStringExtra("strBusinessType");
        if (!TextUtils.isEmpty(temp)) {
            strBusinessType = temp;
        }
        questionId = intent.getStringExtra(PARAM_KEY_QUESTION_ID);
        questionIndex = intent.getStringExtra(PARAM_KEY_QUESTION_INDEX);
        businessType = intent.getIntExtra(PARAM_KEY_BUSINESS_TYPE, 0);
        buryParams = (BuryParams) intent.getSerializableExtra(PARAM_KEY_BURY_PARAMS);
    }

    private void initView() {
        flContainer = findViewById(R.id.fl_activity_homework_capture);
        mIvFocus = findViewById(R.id.fv_activity_homework_capture_focus);
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mIvExit = findViewById(R.id.iv_activity_homework_capture_exit);
        mIvAlbumn = findViewById(R.id.iv_activity_homework_capture_albumn);
        tvTakePicture = findViewById(R.id.tv_activity_homework_capture_shutter);
        ivLight = findViewById(R.id.iv_activity_homework_capture_light);
        ivPicture = findViewById(R.id.iv_activity_homework_capture_camera_save_bitmap);
        tvTip1 = findViewById(R.id.tv_activity_homework_capture_tip);
        tvTip2 = findViewById(R.id.tv_activity_homework_capture_tip_2);
        tvTip3 = findViewById(R.id.tv_activity_homework_capture_tip_3);
        tvTip4 = findViewById(R.id.tv_activity_homework_capture_tip_4);
        // The side and bottom tips are pre-rotated with zero-duration animations so that each
        // reads upright when rotateTip shows it for the matching phone angle.
        tvTip2.animate().rotation(90).setDuration(0).start();
        tvTip3.animate().rotation(-90).setDuration(0).start();
        tvTip4.animate().rotation(180).setDuration(0).start();
    }

    private void initEvent() {
        mIvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit event carries buryParams ids when present and empty ids otherwise,
                // regardless of businessType.
                if (buryParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_142_001),
                            buryParams.getClassId(),
                            buryParams.getSubjectId(),
                            buryParams.getCourseId(),
                            buryParams.getPlanId(),
                            businessType);
                } else {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_142_001), "",
                            "", "", "", businessType);
                }

                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        getResources().getString(R.string.discovery_1305004));

                finish();
            }
        });
        // Gives the shutter touch feedback; its click action is bound separately in setStatus.
        tvTakePicture.setOnTouchListener(new OnAlphaTouchListener());
        // Binds the shutter and flash listeners for capture mode and starts the camera.
        setStatus(STATUS_CAMERA);
        sensorEventListener = new SensorEventListener() {
            private float mLastX = 0.0f;
            private float mLastY = 0.0f;
            private float mLastZ = 0.0f;
            private boolean mInitialized = false;
            private boolean mInvalidate = false;

            @Override
            public void onSensorChanged(SensorEvent event) {
                // The angle is recomputed from the x and y components on every sample; rotate()
                // ignores it when it equals the last applied angle.
                sensorAngle = XesScreenUtils.getSensorAngle(event.values[0], event.values[1]);
                // In landscape only the default tip is shown, and motion neither rotates icons nor
                // triggers focus.
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    tvTip1.setVisibility(View.VISIBLE);
                    tvTip2.setVisibility(View.GONE);
                    tvTip3.setVisibility(View.GONE);
                    tvTip4.setVisibility(View.GONE);
                } else {
                    rotate(sensorAngle);
                    if (mInvalidate) {
                        mInvalidate = false;
                    }

                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // The first sample seeds the stored values, so it yields zero deltas and
                    // cannot trigger focus.
                    if (!mInitialized) {
                        mLastX = x;
                        mLastY = y;
                        mLastZ = z;
                        mInitialized = true;
                    }

                    // Deltas compare consecutive samples, so a jump above 0.6 on any axis between
                    // two readings, for example x going from 0.1 to 0.8 (delta 0.7), counts as
                    // movement; slow drift below that step per sample never refocuses.
                    float deltaX = Math.abs(mLastX - x);
                    float deltaY = Math.abs(mLastY - y);
                    float deltaZ = Math.abs(mLastZ - z);
                    // 传感器检测手机移动
                    if (deltaX > 0.6 || deltaY > 0.6 || deltaZ > 0.6) {
                        // 对焦操作（消息 101）
                        if (!CameraManager.get().mIsFocusing) {
                            // Focus is requested only when none is in progress and a handler
                            // exists; the handler is null between closeCamera and the next
                            // initCamera.
                            if (mCaptureHandler != null) {
                                mCaptureHandler.sendEmptyMessage(101);
                            }
                        }
                    }

                    // Stored after the check so the next sample is compared against this one.
                    mLastX = x;
                    mLastY = y;
                    mLastZ = z;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // The listener is removed only in onDestroy, so it keeps running while the activity is
        // paused; SENSOR_DELAY_FASTEST delivers samples as often as the hardware allows.
        sm.registerListener(sensorEventListener,
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
        flContainer.setOnTouchListener(new View.OnTouchListener() {
            float x, y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getRawX();
                        y = event.getRawY();
                        // Raw screen coordinates place the focus indicator where the finger
                        // touched.
                        mIvFocus.transferTouchPoint(new Point((int) x, (int) y));
                        try {
                            // Pending focus messages are dropped first so that repeated taps
                            // collapse into one request; with a null handler the exception is
                            // caught and the tap only moves the indicator.
                            mCaptureHandler.removeMessages(101);
                            mCaptureHandler
                                    .sendEmptyMessage(101);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed for the container's own handling.
                return false;
            }
        });
        mIvAlbumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With businessType 0 the event uses publicParams or empty ids; otherwise it is
                // sent only when buryParams exists. A further event follows whenever JSON capture
                // params were supplied.
                if (businessType == 0) {
                    if (publicParams != null) {
                        XrsBury.clickBury(getResources().getString(R.string.click_03_65_020),
                                publicParams.getClassId(),
                                publicParams.getSubjectId(),
                                publicParams.getCourseId(),
                                publicParams.getPlanId(),
                                businessType);
                    } else {
                        XrsBury.clickBury(getResources().getString(R.string.click_03_65_020), "",
                                "", "", "", businessType);
                    }
                } else {
                    if (buryParams != null) {
                        XrsBury.clickBury(getResources().getString(R.string.click_03_65_020),
                                buryParams.getClassId(),
                                buryParams.getSubjectId(),
                                buryParams.getCourseId(),
                                buryParams.getPlanId(),
                                businessType);
                    }
                }

                if (captureParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_020),
                            "",
                            "", captureParams.getCourseId(),
                            "", captureParams.getBusinessType());
                }
                openAlbum();
            }
        });
    }

    /**
     * Last angle applied by rotate(); the initial -1 matches none of the 0, 90, 180 or 270 cases,
     * so the first reading always counts as a change.
     */
    private int iconAngle = -1, lastIconAngle = -1;
    private TextView tvTip1;
    private TextView tvTip2;
    private TextView tvTip3;
    private TextView tvTip4;
    private Handler rotateHandler;
    private Runnable rotateIconRunnable;
    private Runnable rotateTipRunnable;

    /**
     * rotateIcon and rotateTip both compare against iconAngle, so it is updated only after both
     * have seen the old value.
     */
    private void rotate(int sensorAngle) {
        rotateIcon(sensorAngle);
        rotateTip(sensorAngle);
        iconAngle = sensorAngle;
    }

    /**
     * Debounced: each new angle cancels the pending tip update and schedules its own 100 ms later,
     * so a phone swinging through several angles shows only the final tip.
     */
    private void rotateTip(final int sensorAngle) {
        if (sensorAngle == iconAngle) {
            return;
        }
        rotateHandler.removeCallbacks(rotateTipRunnable);
        rotateTipRunnable = new Runnable() {
            @Override
            public void run() {
                // Tip 3, pre-rotated -90, serves 90 degrees and tip 2, pre-rotated 90, serves 270;
                // any other angle leaves the visibility as it was.
                if (sensorAngle == 0) {
                    tvTip1.setVisibility(View.VISIBLE);
                    tvTip2.setVisibility(View.GONE);
                    tvTip3.setVisibility(View.GONE);
                    tvTip4.setVisibility(View.GONE);
                } else if (sensorAngle == 90) {
                    tvTip1.setVisibility(View.GONE);
                    tvTip2.setVisibility(View.GONE);
                    tvTip3.setVisibility(View.VISIBLE);
                    tvTip4.setVisibility(View.GONE);
                } else if (sensorAngle == 180) {
                    tvTip1.setVisibility(View.GONE);
                    tvTip2.setVisibility(View.GONE);
                    tvTip3.setVisibility(View.GONE);
                    tvTip4.setVisibility(View.VISIBLE);
                } else if (sensorAngle == 270) {
                    tvTip1.setVisibility(View.GONE);
                    tvTip2.setVisibility(View.VISIBLE);
                    tvTip3.setVisibility(View.GONE);
                    tvTip4.setVisibility(View.GONE);
                }
            }
        };
        rotateHandler.postDelayed(rotateTipRunnable, 100);
    }

    private void rotateIcon(final int sensorAngle) {
        if (sensorAngle == this.iconAngle) {
            return;
        }
        final int rotateTo;
        // The target is an absolute view rotation chosen from both the new and the previous angle;
        // for example, moving from 0 to 90 turns the icons to -90, while moving from 0 to 270
        // turns them to 90.
        switch (sensorAngle) {
            case 0: {
                rotateTo = 0;
            }
            break;
            case 90: {
                switch (iconAngle) {
                    case 0:
                        rotateTo = -90;
                        break;
                    case 180:
                        rotateTo = 270;
                        break;
                    // From any other previous angle, including the initial -1, the icons go to 0.
                    default:
                        rotateTo = 0;
                        break;
                }
            }
            break;
            case 180: {
                // Coming from 0 the icons turn to -180; from any other angle they turn to 180.
                rotateTo = iconAngle == 0 ? -180 : 180;
            }
            break;
            case 270: {
                switch (iconAngle) {
                    case 0:
                        rotateTo = 90;
                        break;
                    case 180:
                        rotateTo = -270;
                        break;
                    default:
                        rotateTo = 0;
                        break;
                }
            }
            break;
            // An angle outside the four quadrants yields 180.
            default:
                rotateTo = 180;
                break;
        }

        // Only the latest pending icon rotation is kept; unlike the tips, it is posted without
        // delay.
        rotateHandler.removeCallbacks(rotateIconRunnable);
        rotateIconRunnable = new Runnable() {
            @Override
            public void run() {
                realRotateIcon(rotateTo);
            }
        };
        rotateHandler.post(rotateIconRunnable);
    }

    private void realRotateIcon(int rotateTo) {
        // Flash and album icons animate over 200 ms to an absolute rotation, so repeated calls
        // with the same target do not accumulate.
        ivLight.animate().setDuration(200).rotation(rotateTo).start();
        mIvAlbumn.animate().setDuration(200).rotation(rotateTo).start();
    }

    private void initViewParams() {
        // mCaptureHandler has not been assigned yet, so CameraManager receives null here;
        // initCamera later stores the real handler in CameraManager.get().handler.
        CameraManager.init(getApplication(), mCaptureHandler, FileConfig.savePathImageDir);
        mHasSurface = false;
    }

    /**
     * 打开或关闭闪光灯
     */
    protected void light() {
        // Analytics fire only when turning the light on; turning it off just swaps the icon and
        // calls offLight.
        if (flag) {
            if (businessType == 0) {
                if (publicParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_018),
                            publicParams.getClassId(),
                            publicParams.getSubjectId(),
                            publicParams.getCourseId(),
                            publicParams.getPlanId(),
                            businessType);
                } else {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_018), "",
                            "", "", "", businessType);
                }
            } else {
                if (buryParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_018),
                            buryParams.getClassId(),
                            buryParams.getSubjectId(),
                            buryParams.getCourseId(),
                            buryParams.getPlanId(),
                            businessType);
                }
            }
            if (captureParams != null) {
                XrsBury.clickBury(getResources().getString(R.string.click_03_65_018),
                        "",
                        "", captureParams.getCourseId(),
                        "", captureParams.getBusinessType());
            }
            // The flag flips before the hardware call, so the next tap takes the opposite branch
            // even if openLight fails.
            flag = false;
            ivLight.setImageResource(R.drawable.icon_homework_camera_light_on);
            CameraManager.get().openLight();
        } else {
            flag = true;
            ivLight.setImageResource(R.drawable.icon_homework_camera_light_off);
            CameraManager.get().offLight();
        }
    }

    @Override
    public void setPadOrientationIfNeed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera startup runs on every resume, and any exception it throws ends the screen rather
        // than leaving a dead preview.
        try {
            startCamera();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera on pause pairs with startCamera in onResume.
        closeCamera();
    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject object = new JSONObject();
        try {
            // buryParams takes priority over captureParams; with neither, the page event gets an
            // empty JSON object, and only a JSON error falls back to the base value.
            if (buryParams != null) {
                object.put("class_id", buryParams.getClassId());
                object.put("course_id", buryParams.getCourseId());
                object.put("plan_id", buryParams.getPlanId());
                object.put("subject_id", buryParams.getSubjectId());
                object.put("business_type", businessType);
            } else if (captureParams != null) {
                object.put("stu_id", captureParams.getStuId());
                object.put("course_id", captureParams.getCourseId());
                object.put("business_type", captureParams.getBusinessType());
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.getPvBuryParams();
        }
    }

    private void startCamera() {
        surfaceView = findViewById(R.id.sfv_activity_homework_capture_preview);
        SurfaceHolder holder = surfaceView.getHolder();
        if (mHasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore surfaceCreated()
            // won't be called, so init the camera here.
            initCamera(holder);
            try {
                // Preview rotation is 0 in landscape and 90 in portrait, matching ori.
                if (CameraManager.get() != null)
                    CameraManager.get().rotateSufaceView(ori == Configuration.ORIENTATION_LANDSCAPE ? 0 : 90);
            } catch (Exception e) {
                XesToastUtils.showToast("请检查相机权限");
            }
        } else {
            // Without a surface, camera setup waits for surfaceCreated.
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The beep plays only in normal ringer mode; silent and vibrate modes suppress it, while
        // vibration stays enabled either way.
        mPlayBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            mPlayBeep = false;
        }
        initBeepSound();
        mVibrate = true;

        // Resets the focus indicator for the new preview session.
        mIvFocus.initView();// 初始化聚焦效果
    }

    private void closeCamera() {
        // The handler is quit and nulled so the next initCamera builds a fresh one; the driver is
        // closed even when no handler existed.
        if (mCaptureHandler != null) {
            mCaptureHandler.quitSynchronously();
            mCaptureHandler = null;
            if (mIvFocus.getAnimation() != null) {
                mIvFocus.getAnimation().cancel();
            }
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sm != null && sensorEventListener != null) {
            sm.unregisterListener(sensorEventListener);
        }
        sm = null;
        // Pending rotation runnables are dropped so they cannot touch views after destruction.
        rotateHandler.removeCallbacks(rotateIconRunnable);
        rotateHandler.removeCallbacks(rotateTipRunnable);
        // CameraManager is a shared singleton, so its handler is replaced with one wrapping the
        // static no-op callback; later camera callbacks then cannot reach this destroyed screen.
        CameraManager.get().handler = new CaptureActivityHandler(new DefaultCaptureImplCallBack());
        mCaptureHandler = null;
        EventBus.getDefault().unregister(this);
        // cancel(true) makes AsyncTask skip onPostExecute, so a save still running does not reach
        // confirmPicture.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        // The beep player is released and nulled; initBeepSound would create a new one on a later
        // start.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private SensorEventListener sensorEventListener;
    /**
     * Latest angle from the accelerometer; cropCameraBitmap adds it to 90 to turn the captured
     * image upright.
     */
    private int sensorAngle = 0;

    private SurfaceView surfaceView;

    /**
     * 初始化并启动相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Opening the driver and sizing the preview share one failure path: an IOException or
        // RuntimeException logs a failed start, shows a toast and returns before any handler is
        // created.
        try {
            CameraManager.get().openDriver(surfaceHolder);
            initPreviewSize();
        } catch (IOException ioe) {
            snoTraceStartCapture(false);
            XesToastUtils.showToast("打开相机失败，请检查相机权限");
            return;
        } catch (RuntimeException e) {
            snoTraceStartCapture(false);
            XesToastUtils.showToast("打开相机失败，请检查相机权限");
            return;
        }
        // An existing handler is reused; a new one is published to CameraManager so that capture
        // and focus messages route back to this activity.
        if (mCaptureHandler == null) {
            try {
                mCaptureHandler = new CaptureActivityHandler(this);
                CameraManager.get().handler = mCaptureHandler;
            } catch (Exception e) {
                snoTraceStartCapture(false);
                finish();
                return;
            }
        }
        snoTraceStartCapture(true);
    }

    /**
     * Visible window size recorded by initPreviewSize; cropCameraBitmap uses its width to height
     * ratio to crop captures to what the preview showed.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;

    private void initPreviewSize() {
        // The camera x is set against the screen height and y against the screen width, since the
        // portrait preview is rotated.
        Point windowSize = CameraManager.get().getCameraResolution();
        int width = windowSize.x;
        int height = windowSize.y;

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenH = rect.bottom - rect.top;
        int screenW = rect.right - rect.left;
        int surfaceH = 0, surfaceW = 0;
        // The surface is scaled to cover the screen at the camera's aspect ratio. With a 1920x1080
        // camera and a 1080x2160 visible frame, 1080/1920 = 0.5625 exceeds 1080/2160 = 0.5, so the
        // height becomes 2160 and the width 1080*2160/1920 = 1215, overflowing the screen
        // sideways.
        if ((height * 1.0 / width) > (screenW * 1.0 / screenH)) {
            surfaceH = screenH;
            surfaceW = height * screenH / width;
        } else {
            surfaceW = screenW;
            surfaceH = width * screenW / height;
        }
        previewHeight = screenH;
        previewWidth = screenW;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        // Params are created only when the view has none; in both cases the size assigned below
        // applies.
        if (lp == null) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                lp = new FrameLayout.LayoutParams(previewWidth, previewHeight);
            } else {
                lp = new FrameLayout.LayoutParams(surfaceW, surfaceH);
            }
        }
        // Landscape uses the visible frame as is, without aspect correction.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = previewWidth;
            lp.height = previewHeight;
        } else {
            lp.width = surfaceW;
            lp.height = surfaceH;
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The mHasSurface guard keeps a repeated callback from opening the camera twice;
        // startCamera takes the other branch when the surface already exists.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
            try {
                if (CameraManager.get() != null)
                    CameraManager.get().rotateSufaceView(ori == Configuration.ORIENTATION_LANDSCAPE ? 0 : 90);
            } catch (Exception e) {
                XesToastUtils.showToast("请检查相机权限");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next startCamera registers for surfaceCreated instead of opening the
        // camera directly.
        mHasSurface = false;
    }

    public Handler getHandler() {
        // Null while the camera is closed.
        return mCaptureHandler;
    }

    private void initBeepSound() {
        // Builds the player only once; later calls find it non-null and skip. The descriptor is
        // closed in finally whatever happens, and a failed prepare leaves mMediaPlayer null so no
        // beep is attempted.
        if (mPlayBeep && mMediaPlayer == null) {
            // The volume on STREAM_SYSTEM is not adjustable, and users found it
            // too loud,
            // so we now play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            } finally {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Both effects depend on the flags set in startCamera; the sound is skipped when the
        // player failed to prepare.
        if (mPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shutter is re-enabled for every returned result, including cancellations.
        tvTakePicture.setEnabled(true);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //打开相册的返回结果
            case 188: {
                // openAlbum allows a single selection, so the loop normally handles one item;
                // confirmPicture inside it may finish the activity.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    for (LocalMedia localMedia : selectList) {
                        String imgPath = null;
                        String path = localMedia.getPath();

                        //对gif类型的图片进行特殊处理
                        String imageType = XesImageUtils.getImageType(path);
                        // GIFs keep their original path and skip decoding.
                        boolean gif = "GIF".equals(imageType);
                        if (gif) {
                            imgPath = path;
                        } else {
                            if (!TextUtils.isEmpty(path)) {
                                Bitmap bitmap = null;
                                try {
                                    // The bitmap is decoded only to check its proportions and is
                                    // recycled afterwards; out-of-memory or a null decode stops
                                    // processing with a toast.
                                    bitmap = XesImageUtils.getBitmap(path);
                                } catch (OutOfMemoryError outOfMemoryError) {
                                    XesToastUtils.showToast(getString(R.string.homework_capture_photo_oom));
                                    UmsAgentManager.umsAgentDebug(HomeWorkCaptureActivity.this.mContext, TAG + "_oom", "outOfMemoryError" + outOfMemoryError.getMessage());
                                    return;
                                }
                                if (bitmap == null) {
                                    XesToastUtils.showToast(getString(R.string.photo_back_error));
                                    snoTraceStopCapture(false, "1", "照片路径异常");
                                    return;
                                }
                                // Images of ordinary proportions use the compressed copy when the
                                // picker produced one; very elongated ones keep the original. For
                                // example, 1000x3500 fails because 3500 exceeds 3*1000.
                                if (bitmap.getWidth() <= 3 * bitmap.getHeight() && bitmap.getHeight() <= 3 * bitmap.getWidth()) {
                                    if (localMedia.isCompressed()) {
                                        imgPath = localMedia.getCompressPath();
                                    } else {
                                        imgPath = path;
                                    }
                                } else {
                                    imgPath = path;
                                }
                                bitmap.recycle();
                            }
                        }
                        if (!XesStringUtils.isSpace(imgPath)) {
                            //不在luban_disk_cache缓存文件夹下的图片，复制到临时专用文件夹后再使用
                            if (!imgPath.contains(LUBAN_DISK_CACHE)) {
                                File cacheDir = getCacheDir(HOMEWORK_CACHE_DIR);
                                // The extension is kept only when the last dot follows the last
                                // slash: /dir/img.jpg gives .jpg, while /a.b/photo gives nothing;
                                // the copy is named with the current time in milliseconds.
                                File sourceFile = new File(imgPath);
                                //源文件的扩展名
                                String suffix = imgPath.lastIndexOf(".") > imgPath.lastIndexOf("/") ? imgPath.substring(imgPath.lastIndexOf(".")) : "";
                                //目标文件
                                File targetFile = new File(cacheDir, System.currentTimeMillis() +
                                        suffix);
                                XesFileUtils.copyFile(sourceFile, targetFile);
                                ivPicture.setImageURI(Uri.fromFile(targetFile));
                                confirmPicture(targetFile.getPath());
                            } else {
                                ivPicture.setImageURI(Uri.fromFile(new File(imgPath)));
                                confirmPicture(imgPath);
                            }
                            // Success is logged with picturefrom "1", marking an album source.
                            snoTraceStopCapture(true, "1", "");
                        } else {
                            // Reached when no usable path resulted from the selection.
                            XesToastUtils.showToast(getString(R.string.photo_no_exist));
                            snoTraceStopCapture(false, "1", "照片路径异常");
                        }
                    }
                }
            }
            break;
            case 2: {
                // Request code 2 expects a PATH extra, and the screen closes only if that file
                // exists.
                String path = data.getStringExtra("PATH");
                if (path != null) {
                    if (XesFileUtils.isFileExists(path)) {
                        finish();
                    } else {
                        XesToastUtils.showToast(getApplicationContext(), getString(R.string.photo_back_error));
                    }
                } else {
                    XesToastUtils.showToast(getApplicationContext(), getString(R.string.photo_back_error));
                }
            }
            break;
            default: {

            }
            break;
        }
    }

    private File getCacheDir(String dirPath) {
        // Prefers the app's external cache, then a parentsmeeting folder on mounted shared
        // storage, then the internal cache; the chosen directory is created if it does not exist.
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            cacheDir = new File(cacheDir, dirPath);
        } else if (Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState())) {
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    "parentsmeeting/" + dirPath);
        } else {
            cacheDir = new File(getCacheDir(), dirPath);
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    @Override
    public void handleDecode(String msg) {
        // Gives the user sound and vibration feedback, then shows the message from the camera
        // handler.
        playBeepSoundAndVibrate();
        XesToastUtils.showToast(msg);
    }

    @Override
    public void cropCameraBitmap(String path) {
        // The capture is rotated by 90 plus the phone angle: 0 gives 90, 90 gives 180, 180 gives
        // 270, and 270 wraps to 0.
        int rotation = (90 + sensorAngle) % 360;
        rotation = Math.abs(rotation);
        Matrix matrix = new Matrix();

        Bitmap createBitmap;
        Bitmap bitmap1 = BitmapFactory.decodeFile(path);
        // A null decode aborts, and the failure log marks a camera source with "0".
        if (null == bitmap1) {
            XesToastUtils.showToast("图片异常，请重新拍照");
            snoTraceStopCapture(false, "0", "bitmap null");
            return;
        }
        matrix.preRotate(rotation);

        // The crop is centered and matched to the preview's aspect ratio, so the saved image shows
        // what the screen showed.
        final double compRatio = previewWidth * 1.0 / previewHeight;
        if (rotation != 90 && rotation != 270) {
            final int bitmapWidth = bitmap1.getWidth();
            final int bitmapHeight = bitmap1.getHeight();
            int bitmapW = bitmapWidth, bitmapH = bitmapHeight;
            // In landscape the width stays full; in portrait the longer side is trimmed to
            // compRatio.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                bitmapW = bitmapWidth;
            } else {
                final double bitmapRatio = 1.0 * bitmapHeight / bitmapWidth;
                if (bitmapRatio > compRatio) {
                    bitmapW = bitmapWidth;
                    bitmapH = (int) (bitmapW * compRatio);
                } else {
                    bitmapH = bitmapHeight;
                    bitmapW = (int) (bitmapH / compRatio);
                }
            }
            createBitmap = Bitmap.createBitmap(bitmap1, (bitmapWidth - bitmapW) / 2,
                    (bitmapHeight - bitmapH) / 2, bitmapW, bitmapH, matrix, true);
        } else {
            int bitmapH = bitmap1.getHeight();
            int bitmapW = bitmap1.getWidth();
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                // The height works out to the full bitmap height, so the whole landscape frame is
                // kept.
                bitmapH = (int) (1.0 * bitmapH / bitmapW * bitmapW);
            } else {
                // Example: a 4000x3000 capture with a 1080x2160 preview gives compRatio 0.5; since
                // 3000/4000 = 0.75 > 0.5, the height becomes 2000 and the crop starts at y = 500.
                // That leaves 4000x2000, which rotates to 2000x4000, the screen's 1:2 shape.
                final double bitmapRatio = 1.0 * bitmapH / bitmapW;
                if (bitmapRatio > compRatio) {
                    bitmapH = (int) (bitmapW * compRatio);
                } else {
                    bitmapW = (int) (bitmapH / compRatio);
                }
            }
            createBitmap = Bitmap.createBitmap(bitmap1, (bitmap1.getWidth() - bitmapW) / 2,
                    (bitmap1.getHeight() - bitmapH) / 2, bitmapW, bitmapH, matrix, true);
        }
        // The cropped bitmap is written over the original file path on a background task.
        saveTask = new SaveTask();
        saveTask.execute(createBitmap, path);
    }

    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    private SaveTask saveTask;

    /**
     * Takes the bitmap and the target path as untyped arguments in that order, and returns the
     * path on success or null on failure.
     */
    private class SaveTask extends AsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... objects) {
            Bitmap bitmap = (Bitmap) objects[0];
            String path = (String) objects[1];
            boolean save = XesImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG);
            return save ? path : null;
        }

        @Override
        protected void onPostExecute(String path) {
            // Runs on the main thread, so it can show a toast and hand the path to confirmPicture.
            super.onPostExecute(path);
            if (path == null) {
                XesToastUtils.showToast("保存照片失败");
                snoTraceStopCapture(false, "0", "保存照片失败");
                return;
            }
            confirmPicture(path);
            snoTraceStopCapture(true, "0", "");
        }
    }

    @Override
    public void showShuttonBtn() {
        // Re-enables the shutter that takePicture disabled.
        if (tvTakePicture != null) {
            tvTakePicture.setEnabled(true);
        }
    }

    @Override
    public void showFocusViewStatus(boolean b) {
        if (mIvFocus != null) {
            // Ends the focus indicator animation, passing on whether focusing succeeded.
            mIvFocus.finishFocused(b);
        }
    }

    @Override
    public void beginFocusViewAnimation() {
        if (mIvFocus != null) {
            // Starts the focus indicator animation when a focus attempt begins.
            mIvFocus.startAnimation();
        }
    }

    /**
     * 默认空实现，页面销毁后替换相机回调
     */
    static class DefaultCaptureImplCallBack implements ICaptureImplCallBack {

        /**
         * A static nested class, so the replacement handler set in onDestroy keeps no reference to
         * the destroyed activity; each callback does nothing.
         */
        @Override
        public void handleDecode(String msg) {
        }

        @Override
        public void cropCameraBitmap(String tempPicturePath) {

        }

        @Override
        public void showShuttonBtn() {

        }

        @Override
        public void showFocusViewStatus(boolean isFocusFinished) {

        }

        @Override
        public void beginFocusViewAnimation() {

        }
    }

    /**
     * 开启系统相册
     */
    private void openAlbum() {
        // Request code 188 must match the case in onActivityResult, and compress(true) is what can
        // make isCompressed() true there.
        PictureSelector.create(HomeWorkCaptureActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(70)// 裁剪压缩质量 默认90 int
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * 显示设置确认状态后显示的图片照片信息
     *
     * @param status 状态
     */
    private void setStatus(int status) {
        // Passes no path, so no file is deleted.
        setStatus(status, null);
    }

    private void setStatus(int statusCamera, final String path) {
        // Always re-enables the shutter first. STATUS_CAMERA rebinds capture mode, deletes the
        // file at path when one is given, and restarts the camera; STATUS_CONFIRM loads path into
        // the preview and switches views only after the image loads.
        tvTakePicture.setEnabled(true);
        switch (statusCamera) {
            case STATUS_CAMERA:
                flContainer.setVisibility(View.VISIBLE);
                ivPicture.setVisibility(View.GONE);
                // 将拍照按钮图标设置为正常拍照的状态
                tvTakePicture.setBackgroundResource(R.drawable.icon_homework_camera_take_picture);
                tvTakePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (businessType == 0) {
                            if (publicParams != null) {
                                XrsBury.clickBury(getResources().getString(R.string.click_03_65_019),
                                        publicParams.getClassId(),
                                        publicParams.getSubjectId(),
                                        publicParams.getCourseId(),
                                        publicParams.getPlanId(),
                                        businessType);
                            } else {
                                XrsBury.clickBury(getResources().getString(R.string.click_03_65_019), "",
                                        "", "", "", businessType);
                            }
                        } else {
                            if (buryParams != null) {
                                XrsBury.clickBury(getResources().getString(R.string.click_03_142_002),
                                        buryParams.getClassId(),
                                        buryParams.getSubjectId(),
                                        buryParams.getCourseId(),
                                        buryParams.getPlanId(),
                                        businessType);
                            }
                        }
                        if (captureParams != null) {
                            XrsBury.clickBury(getResources().getString(R.string.click_03_142_002),
                                    "",
                                    "", captureParams.getCourseId(),
                                    "", captureParams.getBusinessType());
                        }
                        takePicture(v);
                    }
                });
                // The flash button gets back its off icon and light() handler, which
                // setConfirmState had turned into retake.
                ivLight.setImageResource(R.drawable.icon_homework_camera_light_off);
                ivLight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        light();
                    }
                });
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    file.delete(); // 删除此次拍照保存的图片
                }
                // 启动摄像头
                startCamera();
                break;
            case STATUS_CONFIRM:
                ImageLoader.with(mContext).load(path).into(ivPicture, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        setConfirmState(path);
                    }

                    @Override
                    public void onFail() {
                        ivPicture.setVisibility(View.GONE);
                    }
                });
                // Kept INVISIBLE rather than GONE while loading, so the image view still takes
                // part in layout.
                if (ivPicture.getVisibility() != View.VISIBLE)
                    ivPicture.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 显示确认时的其他视图的信息
     *
     * @param path 图片路径
     */
    private void setConfirmState(final String path) {
        // The camera is closed while the user reviews; the shutter becomes the confirm button and
        // the flash button becomes retake.
        closeCamera();
        ivPicture.setVisibility(View.VISIBLE);
        flContainer.setVisibility(View.INVISIBLE);

        tvTakePicture.setBackgroundResource(R.drawable.icon_homework_camera_confirm);
        tvTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPicture(path);
            }
        });
        ivLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publicParams != null) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_016),
                            publicParams.getClassId(),
                            publicParams.getSubjectId(),
                            publicParams.getCourseId(),
                            publicParams.getPlanId());
                } else {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_65_016),
                            "",
                            "", "", "");
                }
                // No path is passed, so the reviewed file stays on disk when retaking.
                setStatus(STATUS_CAMERA);
            }
        });
        ivLight.setImageResource(R.drawable.icon_homework_camera_refresh);
    }

    /**
     * 确认拍摄的图片,把照片地址返回给界面
     *
     * @param path 图片路径
     */
    private void confirmPicture(String path) {
        Intent mIntent = new Intent();
        mIntent.putExtra("path", path);
        mIntent.putExtra("extrakey_jsonparam", strCaptureParams);
        //跳转到打卡界面
        mIntent.setClass(mContext, ClockStudyActivity.class);
        // Business type "2" opens ClockStudyActivity and keeps this screen; any other value
        // returns the path and the raw JSON params to the caller and finishes.
        if ("2".equals(strBusinessType)) {
            startActivity(mIntent);
        } else {
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * 执行拍照，并按按钮设置为不能点击
     *
     * @param v 拍照按钮
     */
    private void takePicture(View v) {
        // Disabled first to block double taps; each early return re-enables it, and otherwise
        // showShuttonBtn, onActivityResult or setStatus re-enables it later.
        v.setEnabled(false);
        if (!XesPermission.checkPermission(mContext, new int[]{201})) {
            XesToastUtils.showToast("拍照失败，请手动开启相机权限");
            v.setEnabled(true);
            return;
        }
        // Capture requires FocusView to report a completed focus.
        if (!mIvFocus.isFocus) {
            XesToastUtils.showToast("对焦失败，请调整位置后重试");
            v.setEnabled(true);
            return;
        }
        if (mCaptureHandler != null) {
            // Queued focus requests are dropped so autofocus does not start during the shot; the
            // result arrives through the callback methods above, such as cropCameraBitmap.
            mCaptureHandler.removeMessages(101);
        }
        CameraManager.get().doTakePicture();
    }

    private void snoTraceStartCapture(boolean result) {
        // Skipped when publicParams is absent; a null question id or index is sent as an empty
        // string, and the result as "1" or "0".
        if (publicParams == null) {
            return;
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("logtype", "startTakingPhoto");
        String questionId = this.questionId == null ? "" : this.questionId;
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "2", "QuizPhotograph", questionIndex == null ? "" : questionIndex, questionId, result ? "1" : "0", "", dataMap);
    }

    private void snoTraceStopCapture(boolean result, String isFromAlbum, String resultMsg) {
        // isFromAlbum is "1" from the album path and "0" from the camera path, and is recorded as
        // picturefrom.
        if (publicParams == null) {
            return;
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("logtype", "endTakingPhoto");
        dataMap.put("picturefrom", isFromAlbum);
        String questionId = this.questionId == null ? "" : this.questionId;
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "3", "QuizPhotograph", questionIndex == null ? "" : questionIndex, questionId, result ? "1" : "0", resultMsg, dataMap);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only launches that carry publicParams save these values.
        if (publicParams != null) {
            outState.putString(PARAM_KEY_QUESTION_INDEX, this.questionIndex);
            outState.putString(PARAM_KEY_QUESTION_ID, this.questionId);
            outState.putSerializable("extrakey_objectparam", this.publicParams);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so non-empty saved values overwrite what initParam read from
        // the intent; empty or missing ones leave those fields unchanged.
        String questionIndexTemp = savedInstanceState.getString(PARAM_KEY_QUESTION_INDEX, "");
        String quesitonIdTemp = savedInstanceState.getString(PARAM_KEY_QUESTION_ID, "");
        // 获取保存的公共参数
        HomeworkPublicParams publicParamstemp = (HomeworkPublicParams) savedInstanceState
                .getSerializable("extrakey_objectparam");
        if (!TextUtils.isEmpty(questionIndexTemp)) {
            this.questionIndex = questionIndexTemp;
        }
        if (!TextUtils.isEmpty(quesitonIdTemp)) {
            this.questionId = quesitonIdTemp;
        }
        if (publicParamstemp != null) {
            this.publicParams = publicParamstemp;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
