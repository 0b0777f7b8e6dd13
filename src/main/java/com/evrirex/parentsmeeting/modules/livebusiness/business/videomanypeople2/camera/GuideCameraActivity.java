/*
 * Runs a full-screen back-camera capture page with a reference-line overlay. onCreate builds the
 * views, hands the preview view to GuideCameraManager, starts the camera, then registers the tilt
 * sensors and the click handlers. Each accelerometer reading is combined with the latest magnetic
 * reading into pitch and roll angles, and the image tip replaces the text tip while either angle
 * is outside ±30°. A tap on the overlay focuses the camera, the flash buttons toggle the torch,
 * and the shutter asks the manager to capture. The page closes through the back button, a
 * TakePhotoEvent or onPause, and each route clears mCameraManager so later taps do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera;

import android.annotation.SuppressLint;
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

import androidx.annotation.RequiresApi;
import androidx.camera.view.PreviewView;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager.GuideCameraAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager.GuideCameraManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.view.ReferenceLineView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TakePhotoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 带参考线的拍摄界面
 * </pre>
 */
public class GuideCameraActivity extends XesBaseActivity implements View.OnClickListener, SensorEventListener {
    //相机管理控制类
    private GuideCameraAction mCameraManager;
    /**
     * Shared with the manager, which draws the preview into it and maps focus taps through it;
     * onPause drops this reference.
     */
    private PreviewView mPreviewView;
    /**
     * Overlay that receives the tap-to-focus touches; its touch coordinates go straight to the
     * manager's focus call.
     */
    private ReferenceLineView mRlvFocus;
    /**
     * The _H views are the landscape copies of the portrait controls; setOrientation shows one
     * set, and both sets reach the same onClick branches.
     */
    private ImageView mIvBack, mIvFlash, mIvFlashH, mIvTakePhotoH, mIvTakePhoto;
    private LinearLayout mllTextTips, mllImageTips, mllTakeP, mllTakePH;
    //方向传感器
    private SensorManager mSensorManager = null;
    /**
     * Latest raw readings from each sensor; both start as three zeros and are replaced by each
     * event's values array, so an accelerometer event is paired with the most recent magnetic one.
     */
    private float[] accelerometerValues, magneticFieldValues;
    private Sensor magneticSensor, accelerometerSensor;
    //闪光灯是否闪光
    private boolean isLightning = false;
    //倾斜角度是否超出临界值（超出时显示图片提示）
    private boolean isGreater = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBarUtils.hideStatusBar(this);
        setContentView(R.layout.activity_guide_camera);
        initView();
        // initView must run first, because startCamera returns without binding anything when the
        // preview view is null.
        mCameraManager = new GuideCameraManager(this, mPreviewView);
        // Binding finishes asynchronously; a shutter tap before then ends in the manager's failure
        // path, which closes the camera and posts a failed TakePhotoEvent.
        mCameraManager.startCamera();
        initSensor();
        setClickListener();

        MajorTeacherLog.log("打开带参考线拍照相机");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps between the portrait and landscape control sets whenever the system reports a new
        // orientation.
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 关闭页面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onPause() {
        super.onPause();
        // Sensors are released on every pause, whether or not the page is closing.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // A non-null manager means neither the back button nor a photo result has closed the page
        // yet, so the camera is shut and the page finished here; those routes null the field
        // first, so they skip this step.
        if (mCameraManager != null) {
            mCameraManager.pageClose();
            mCameraManager = null;
            finish();
        }
        if (mPreviewView != null) {
            mPreviewView = null;
        }
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Null once the page is closing, so every button is ignored from then on.
        if (mCameraManager == null) {
            return;
        }
        //拍照
        if (vId == R.id.iv_take_photo || vId == R.id.iv_take_photo_h) {
            mCameraManager.takePhoto();
        }
        //闪光或关闭 切换
        if (vId == R.id.iv_flash || vId == R.id.iv_flash_h) {
            // One flag drives both flash icons, keeping portrait and landscape in step, and is
            // passed to the manager to set the torch.
            isLightning = !isLightning;
            mIvFlash.setSelected(isLightning);
            mIvFlashH.setSelected(isLightning);
            mCameraManager.switchFlash(isLightning);
        }
        //关闭页面
        if (vId == R.id.iv_back) {
            // The camera shuts at once and the field is cleared so onPause will not close or
            // finish again; finish itself is posted to run 600 ms later on the main handler.
            mCameraManager.pageClose();
            mCameraManager = null;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
    }

    /**
     * 初始化控件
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
        mPreviewView = (PreviewView) findViewById(R.id.pv_viewfinder);
        mRlvFocus = (ReferenceLineView) findViewById(R.id.rlv_focus);

        // Both flash icons start unselected, matching the torch-off state the manager starts in.
        mIvFlash.setSelected(isLightning);
        mIvFlashH.setSelected(isLightning);
        // isGreater is still false here, so this shows the text tip and hides the image tip unless
        // the text tip is already visible.
        showRemind();//显示提示
        // Sets the starting control set from the current orientation; onConfigurationChanged only
        // covers later changes.
        setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Registered so pushTakePhoto can receive the manager's result; onPause unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 点击事件
     */
    private void setClickListener() {
        mIvTakePhotoH.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvFlashH.setOnClickListener(this);
        mIvFlash.setOnClickListener(this);
        mRlvFocus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // DOWN must be consumed, or the overlay would not receive the UP that ends the
                // gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && mCameraManager != null) {
                    mCameraManager.focus(motionEvent.getX(), motionEvent.getY());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 根据屏幕方向显示提示和按钮
     *
     * @param isHorizontal 是否是横屏
     */
    private void setOrientation(boolean isHorizontal) {
        // One view of each pair is visible: landscape shows the _H shutter row and flash icon,
        // portrait shows the others.
        mllTakeP.setVisibility(isHorizontal ? View.GONE : View.VISIBLE);
        mllTakePH.setVisibility(isHorizontal ? View.VISIBLE : View.GONE);
        mIvFlash.setVisibility(isHorizontal ? View.GONE : View.VISIBLE);
        mIvFlashH.setVisibility(isHorizontal ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化方向传感器
     */
    private void initSensor() {
        //新建float数组，里面三个数都是0
        accelerometerValues = new float[3];
        magneticFieldValues = new float[3];
        //初始化传感器管理者
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获取传感器类型-磁场传感器
        magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        //获取传感器类型-加速度传感器
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册传感器
        mSensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Both sensors feed onSensorChanged at the normal delay rate until onPause unregisters the
        // listener.
        mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 是否需要显示提示语
     */
    private void showRemind() {
        int visibilityImage = mllImageTips.getVisibility();
        int visibilityText = mllTextTips.getVisibility();
        // Each branch returns early when the wanted tip is already visible, so the frequent sensor
        // calls change visibility only when the state flips.
        if (isGreater) {
            //显示图片提示 隐藏文字提示
            if (visibilityImage == View.VISIBLE) return;
            mllImageTips.setVisibility(View.VISIBLE);
            mllTextTips.setVisibility(View.GONE);
        } else {
            //显示文字提示 隐藏图片提示
            if (visibilityText == View.VISIBLE) return;
            mllTextTips.setVisibility(View.VISIBLE);
            mllImageTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null) return;
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // Magnetic events only store the field; the angle check runs on accelerometer events
            // alone.
            magneticFieldValues = sensorEvent.values;
        }
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValues = sensorEvent.values;
                float[] values = new float[3];
                float[] R = new float[9];
                // Combines gravity from the accelerometer with the latest magnetic field into the
                // 3x3 rotation matrix R.
                SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
                //经过SensorManager.getOrientation(R, values);得到的values值为弧度
                SensorManager.getOrientation(R, values);
                //所以要把values值转换成角度
                double degrees = Math.toDegrees(values[1]);
                // values[1] is pitch and values[2] is roll; the azimuth in values[0] is not used.
                double degreesy = Math.toDegrees(values[2]);

                // Both limits are exclusive, so exactly 30° still counts as level. Example: pitch
                // 0.6 rad gives 34.4°, above 30, so the image tip appears; pitch -0.3 rad (-17.2°)
                // with roll 0.2 rad (11.5°) stays inside, so the text tip shows.
                isGreater = degrees > CameraConstants.THRESHOLD_MAX_P ||
                        degrees < CameraConstants.THRESHOLD_MIN_M ||
                        degreesy > CameraConstants.THRESHOLD_MAX_P ||
                        degreesy < CameraConstants.THRESHOLD_MIN_M;

                showRemind();
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 接受拍照的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushTakePhoto(TakePhotoEvent event) {
        // A null or failed event shows a retry toast; either way the page then closes.
        if (event == null || !event.isSuccess()) {
            BigLiveToast.showToast("拍摄失败，请重新拍摄");
        }
        // The manager has already called pageClose before posting this event, so the field is only
        // dropped, which also keeps onPause from closing the camera again.
        mCameraManager = null;
        // finish runs 300 ms later on the main handler.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }
}
