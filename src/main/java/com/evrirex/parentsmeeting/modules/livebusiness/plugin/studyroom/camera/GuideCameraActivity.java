/*
 * Shows a full-screen camera preview for taking one guided photo, with shutter and flash controls
 * that swap between portrait and landscape rows. onCreate finds the views, then builds
 * GuideCameraManager on the preview view with onFinishTakePhoto as its callback, starts it, and
 * registers the accelerometer and magnetic sensors. Sensor readings are turned into pitch and
 * roll, and a tilt past ±30 degrees shows the image hint instead of the text hint. Once a photo
 * finishes, the back button is pressed or the activity pauses, mCameraManager is closed or set to
 * null and the activity finishes; after that, a null manager makes later clicks and taps do
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.view.PreviewView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager.GuideCameraAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager.GuideCameraManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.view.ReferenceLineView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.greenrobot.eventbus.EventBus;

/**
 * @description：引导页相机
 */
public class GuideCameraActivity extends XesBaseActivity implements View.OnClickListener, SensorEventListener, GuideCameraManager.TakePhotoCallBack {

    /**
     * Hint rows toggled by showRemind: the text row shows while tilt is within the limits, and the
     * image row shows once it goes past them.
     */
    private LinearLayout mllTextTips;
    private LinearLayout mllImageTips;
    private LinearLayout mllTakeP;
    private LinearLayout mllTakePH;

    private ImageView mIvBack;
    private ImageView mIvFlash;
    private ImageView mIvFlashH;
    private ImageView mIvTakePhoto;
    private ImageView mIvTakePhotoH;
    private PreviewView mPreviewView;
    private ReferenceLineView mRlvFocus;

    /**
     * Set to null when the page starts closing; onClick, the touch listener and onPause all check
     * it, so pageClose runs once per close path.
     */
    private GuideCameraAction mCameraManager;

    private SensorManager mSensorManager = null;
    private Sensor accelerometerSensor;
    private Sensor magneticSensor;
    /**
     * Latest raw sensor readings, replaced on each event of their type and combined in
     * onSensorChanged.
     */
    private float[] accelerometerValues;
    private float[] magneticFieldValues;
    /**
     * Flash state mirrored into both flash icons and passed to the camera manager on each toggle.
     */
    private boolean isLightning = false;
    /**
     * True while pitch or roll is outside the CameraConstants limits; it selects which hint
     * showRemind displays.
     */
    private boolean isGreater = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBarUtils.hideStatusBar(this);
        setContentView(R.layout.activity_guide_camera_new);
        initView();
        // initView must run first so that mPreviewView is already found when the manager is built
        // on it.
        mCameraManager = new GuideCameraManager(this, mPreviewView, this::onFinishTakePhoto);
        mCameraManager.startCamera();
        initSensor();
        setClickListener();
        StudyRoomDebugLog.get().log("打开带参考线拍照相机");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Swaps the control rows for the new orientation; initView applies the same choice at
        // startup.
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // After back or a finished photo the manager is null, so a click is only tracked and does
        // nothing else.
        if (mCameraManager == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.iv_take_photo || id == R.id.iv_take_photo_h) {
            mCameraManager.takePhoto();
        } else if (id == R.id.iv_flash || id == R.id.iv_flash_h) {
            // Both flash icons get the same selected state so the visible one stays correct after
            // a rotation.
            isLightning = !isLightning;
            mIvFlash.setSelected(isLightning);
            mIvFlashH.setSelected(isLightning);
            mCameraManager.switchFlash(isLightning);
        } else if (id == R.id.iv_back) {
            // Closes the camera at once but finishes after 600 ms. Setting the manager to null
            // first makes onPause skip a second pageClose and an immediate finish.
            mCameraManager.pageClose();
            mCameraManager = null;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Leaving the page while the camera is still live closes it and ends the activity instead
        // of keeping it for a later resume.
        if (mCameraManager != null) {
            mCameraManager.pageClose();
            mCameraManager = null;
            finish();
        }
        if (mPreviewView != null) {
            mPreviewView = null;
        }
        // Pairs with the EventBus register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mllTextTips = (LinearLayout) findViewById(R.id.ll_remind_text);
        mllImageTips = (LinearLayout) findViewById(R.id.ll_remind_image);
        mllTakeP = (LinearLayout) findViewById(R.id.ll_take_photo);
        mllTakePH = (LinearLayout) findViewById(R.id.ll_take_photo_h);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvFlash = (ImageView) findViewById(R.id.iv_flash);
        mIvFlashH = (ImageView) findViewById(R.id.iv_flash_h);
        mIvTakePhotoH = (ImageView) findViewById(R.id.iv_take_photo_h);
        mIvTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
        mPreviewView = findViewById(R.id.pv_viewfinder);
        mRlvFocus = (ReferenceLineView) findViewById(R.id.rlv_focus);
        mIvFlash.setSelected(isLightning);
        mIvFlashH.setSelected(isLightning);
        showRemind();
        // Applies the starting orientation before any configuration change arrives.
        setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        EventBus.getDefault().register(this);
    }

    /**
     * 设置点击事件
     */
    private void setClickListener() {
        mIvTakePhotoH.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvFlashH.setOnClickListener(this);
        mIvFlash.setOnClickListener(this);
        mRlvFocus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_DOWN lets the view receive the matching ACTION_UP. On
                // ACTION_UP, focus is requested at the tap point in this view's coordinates. If
                // the manager is null, the tap is not consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mCameraManager != null) {
                        mCameraManager.focus(event.getX(), event.getY());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * mllTakeP and mIvFlash show in portrait, mllTakePH and mIvFlashH in landscape, so exactly one
     * of each pair is visible.
     */
    private void setOrientation(boolean isLandscape) {
        mllTakeP.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        mllTakePH.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        mIvFlash.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        mIvFlashH.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化传感器
     */
    private void initSensor() {
        // The arrays start zero-filled, so onSensorChanged has a magnetic vector to pass even
        // before the first magnetic event arrives.
        accelerometerValues = new float[3];
        magneticFieldValues = new float[3];
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取磁场传感器
        magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // 获取加速度传感器
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册监听器
        mSensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Both sensors report to this same listener; onSensorChanged tells them apart by sensor
        // type, and onPause unregisters both with one call.
        mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 设置View显示隐藏
     */
    private void showRemind() {
        // Returns early when the wanted hint is already visible, so frequent sensor callbacks do
        // not set visibility again each time.
        final int imgVisibility = mllImageTips.getVisibility();
        final int textVisibility = mllTextTips.getVisibility();

        if (isGreater) {
            if (imgVisibility == View.VISIBLE) {
                return;
            }
            mllImageTips.setVisibility(View.VISIBLE);
            mllTextTips.setVisibility(View.GONE);
        } else {
            if (textVisibility == View.VISIBLE) {
                return;
            }
            mllTextTips.setVisibility(View.VISIBLE);
            mllImageTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null) {
            return;
        }
        // 检测磁场传感器数值改变
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values;
        }
        // 检测加速度传感器数值改变
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
            float[] values = new float[3];
            float[] R = new float[9];
            // The orientation is recomputed only on accelerometer events, using whatever magnetic
            // reading was stored last.
            SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
            SensorManager.getOrientation(R, values);
            // 要经过一次数据格式的转换，转换为度
            double xAngle = Math.toDegrees(values[1]);
            double yAngle = Math.toDegrees(values[2]);
            // getOrientation gives azimuth, pitch and roll in radians, and only pitch (values[1])
            // and roll (values[2]) are checked. For example, a pitch of 0.6 rad is about 34.4°,
            // which is above 30, so isGreater becomes true and the image hint shows. A pitch of
            // 0.3 rad (about 17.2°) with a roll within ±30° keeps the text hint.
            isGreater = xAngle > CameraConstants.THRESHOLD_MAX_P
                    || xAngle < CameraConstants.THRESHOLD_MIN_M
                    || yAngle > CameraConstants.THRESHOLD_MAX_P
                    || yAngle < CameraConstants.THRESHOLD_MIN_M;
            showRemind();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onFinishTakePhoto(boolean success) {
        // A failed photo only adds a toast; the page closes in both cases.
        if (!success) {
            BigLiveToast.showToast("拍摄失败，请重新拍摄");
        }
        mCameraManager = null;
        // Finishes after 300 ms unless the activity is already finishing or destroyed, which
        // happens if onPause or the back button has ended it in the meantime.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        }, 300);
    }
}
