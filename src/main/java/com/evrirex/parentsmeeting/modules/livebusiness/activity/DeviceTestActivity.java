/*
 * Runs a full-screen pre-class check in which the user confirms, in turn, that a looping test
 * sound is audible, that the microphone picks up their voice (drawn as a volume wave), and that
 * the front camera preview is visible. Each of these three stages offers pass, retry or ignore.
 * executeFour combines the three answers, then runs disk, memory and network probes on a pool
 * thread and posts the results back to the main thread. Progress is stored through
 * ShareDataManager as a step value and a status value, so reopening the screen at step 2 jumps
 * straight to the network stage. Entering class goes through a dispatcher loaded by reflection,
 * which receives the same extras this activity was started with.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.view.AspectRatio;
import com.evrirex.base.live.framework.livelogger.DeviceTestLog;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.RunningEnvironment;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PingUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.DiskStorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.MemoryUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state for the three manual stages (speaker, microphone, camera) and the automatic
 * device and network stage. All view and flag updates happen on the main thread, except that
 * checkNetworkAndDevice writes the two quality flags from a pool thread before posting their
 * display.
 */
public class DeviceTestActivity extends XesBaseActivity {
    private String planId;
    private String courseId;
    private Bundle bundle;
    private String paramsJson;
    /**
     * Preference keys shared with other screens. All reads and writes in this class use mode 2 of
     * ShareDataManager. Step moves 0 → 1 when the speaker stage opens, to 2 in executeFour, and to
     * 3 when the user leaves for class.
     */
    public static final String KEY_FOR_DEVICE_TEST_STEP = "key_for_device_test_step";
    public static final String KEY_FOR_DEVICE_TEST_STATUS = "key_for_device_test_status";
    public static final String KEY_FOR_DEVICE_TEST_TIME = "key_for_device_test_time";
    /**
     * Written as 1 when all three manual stages passed, 2 when any failed or was ignored, and
     * reset to 0 when the user leaves for class; read only in onCreate to restore the camera flag.
     */
    private int deviceStatus;//设备检测状态  0 未检测   1检测通过  2 检测不通过
    /**
     * Only the value 2 changes behaviour here: it makes initView skip the manual stages.
     */
    private int step;// 设备检测状态   0  1 一级  2 二级 3 进入上课

    /**
     * Created by playSoundAnimate on the calling (main) thread and replaced each time that method
     * runs; it drives only the speaker animation.
     */
    private Handler handler;
    private static final String TAG = "DeviceTestActivity";
    public SoundPoolHelper soundPoolHelper;


    private ImageView imgbtn_title_bar_back;
    private RelativeLayout rlAppTitleMain;

    private ConstraintLayout consPlaySelect;
    private ConstraintLayout cons_cannot_hear;
    private TextView tv_can_hear;
    private TextView tv_cannot_hear;
    private TextView tv_replay;
    private TextView tv_ignore_test;
    private ImageView img_ideo_blue_one;
    private ImageView img_ideo_blue_two;
    private ImageView img_ideo_blue_three;
    private TextView tv_ideo_blue_one;
    private TextView tv_ideo_blue_two;
    private TextView tv_ideo_blue_three;
    private ConstraintLayout cons_play_sound;
    private ConstraintLayout cons_record_sound;
    private LineWaveVoiceView lrvv_record_sound;
    private TextView tv_cannot_record;
    private TextView tv_can_record;
    private TextView tv_record_ignore_test;
    private TextView tv_record_replay;
    private ConstraintLayout cons_record_error;
    private RelativeLayout rela_camera_window;
    private ConstraintLayout cons_camera_sound;
    private ConstraintLayout cons_camera_error;

    public TextView tv_goto_class;
    private ConstraintLayout cons_network_select;
    private TextView tv_network_select_error;

    /**
     * Bound to the main looper so work posted from the pool thread in checkNetworkAndDevice, and
     * from recording callbacks, can touch views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConstraintLayout cons_select;
    private ImageView iv_network_select_success;
    private TextView tv_network_select_success;
    private ConstraintLayout cons_network_result_bottom_1;
    private ConstraintLayout cons_device_result_bottom_2;
    private ConstraintLayout cons_network_result_bottom_3;
    private TextView tv_network_select_success_device_ing;
    private TextView tv_network_select_success_device;
    private TextView tv_device_select_success_device_good;
    private ImageView iv_device_select_success_device;
    private ImageView iv_network_select_success_device;
    private TextView tv_network_select_success_device_good;
    private RelativeLayout rela_play_sound;
    private ConstraintLayout cons_ignore_test_go_class;
    private ConstraintLayout cons_network_result_bottom_1_status;
    private TextView tv_re_network_test;
    private TextView tv_network_select_success_device_good_status;
    private ImageView iv_network_select_success_device_status;
    private ConstraintLayout cons_device_result_bottom_2_error;
    private ConstraintLayout cons_device_result_bottom_2_status;
    private TextView tv_device_select_success_device_good_status;
    private TextView tv_re_device_test;
    private ConstraintLayout cons_network_result_bottom_2_error;
    private ImageView iv_device_select_success_device_status;
    private TextView tv_cannot_camera;
    private TextView tv_can_camera;
    private TextView tv_camera_ignore_test;
    private TextView tv_camera_replay;
    /**
     * Captured in initView from the layout's initial "good" text and icons, because the result
     * screen may overwrite these views with "poor" (不佳). A later rerun that comes out good
     * restores them from these copies.
     */
    private CharSequence deviceStatusGoodText;
    private Drawable deviceStatusGoodIcon;
    private CharSequence networkStatusGoodText;
    private Drawable networkStatusGoodIcon;


    GLSurfaceView textureView;
    private static final int CAMERA_FACING_FRONT = 0;//前置摄像头
    private int cameraFacing = CAMERA_FACING_FRONT;//0表示前置摄像头
    /**
     * Set on the pool thread in checkNetworkAndDevice and read in the main-thread result runnable
     * it posts 1.5 s later.
     */
    private boolean isNetWorkQuality = true;
    private boolean isDeviceQuality = true;
    /**
     * In bytes: 400 × 1024 × 1024 = 419,430,400 for disk and 200 × 1024 × 1024 = 209,715,200 for
     * memory. The long type on the left does not help here, because the product is computed in
     * int; it fits, staying below 2^31.
     */
    private static final long LIMIT_MIN_DISK_SIZE = 400 * 1024 * 1024;//硬盘空间，必须优于400M
    private static final long LIMIT_MIN_MEM_SIZE = 200 * 1024 * 1024;//内存空间，必须优于200M

    /**
     * Each of the three flags starts true and turns false only when the user picks ignore on its
     * stage. executeFour reports a perfect pass only if all three are still true.
     */
    private boolean isPlaySoundSuccess = true;//播放检测
    private boolean isRecordSoundSuccess = true;//录音检测
    private boolean isCameraSuccess = true;//摄像头检测
    /**
     * Frames for the speaker animation, cycled by playSoundAnimate in array order and wrapping
     * back to index 0.
     */
    private int[] images = {R.drawable.sound_speaker_circle_red_1, R.drawable.sound_speaker_circle_red_2, R.drawable.sound_speaker_circle_red};
    private int currentIndex = 0;
    /**
     * Set once the user answers the speaker stage; the animation runnable checks it on each tick
     * and stops rescheduling itself when it is true.
     */
    private boolean isPlayComplete = false;
    /**
     * Mirrors the last mode passed to setGotoClassButtonStatus, and is used only to choose which
     * click event the bottom button logs.
     */
    private boolean isIgnore = false;

    /**
     * Window features and flags are set before super.onCreate and setContentView, since
     * requestWindowFeature must be called before any content is attached.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,//全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // isPad is evaluated again on each call; this logged value and the layout choice below are
        // computed separately but from the same device facts.
        log2Huatuo("isPad: " + isPad(getApplicationContext()));
        if(isPad(getApplicationContext())){
            setContentView(R.layout.activity_device_test_pad);
        }else {
            setContentView(R.layout.activity_device_test);
        }
        // The extras must carry a JSON string under "extrakey_jsonparam". A malformed string is
        // rethrown as a RuntimeException, which aborts creation; missing keys only give empty ids,
        // because optString is used.
        bundle = getIntent().getExtras();
        paramsJson = bundle.getString("extrakey_jsonparam");
        try {
            // planId and courseId are attached to every analytics event sent by logPv, logClick
            // and log2Huatuo.
            JSONObject jsonObject = new JSONObject(paramsJson);
            planId = jsonObject.optString("planId");
            courseId = jsonObject.optString("courseId");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ShareDataManager spf = ShareDataManager.getInstance();
        spf.getBoolean("debug_force_pad", false, 2);
        // Restores where a previous visit stopped; both values default to 0 on a first visit.
        // initView reads them, so they must be loaded before it runs.
        step = spf.getInt(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 0, 2);
        deviceStatus = spf.getInt(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STATUS, 0, 2);
        // Created before initView, because initView may start the looping test sound straight
        // away.
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        // The order matters: initView looks up the views that initListener attaches click handlers
        // to.
        initView();
        initListener();
        log2Huatuo("开启设备检测");
    }


    /**
     * Binds every view, snapshots the "good" status texts and icons, then chooses between resuming
     * at the network stage and starting the speaker stage.
     */
    private void initView() {
        mTitleBar = new AppTitleBar(this, "设备与网络检测");
        rlAppTitleMain = findViewById(R.id.rl_app_title_main);
        consPlaySelect = findViewById(R.id.cons_play_select);
        cons_cannot_hear = findViewById(R.id.cons_cannot_hear);
        tv_can_hear = findViewById(R.id.tv_can_hear);
        tv_cannot_hear = findViewById(R.id.tv_cannot_hear);
        tv_replay = findViewById(R.id.tv_replay);
        tv_ignore_test = findViewById(R.id.tv_ignore_test);
        img_ideo_blue_one = findViewById(R.id.img_ideo_blue_one);
        img_ideo_blue_two = findViewById(R.id.img_ideo_blue_two);
        img_ideo_blue_three = findViewById(R.id.img_ideo_blue_three);
        tv_ideo_blue_one = findViewById(R.id.tv_ideo_blue_one);
        tv_ideo_blue_two = findViewById(R.id.tv_ideo_blue_two);
        tv_ideo_blue_three = findViewById(R.id.tv_ideo_blue_three);
        cons_play_sound = findViewById(R.id.cons_play_sound);
        cons_record_sound = findViewById(R.id.cons_record_sound);
        lrvv_record_sound = findViewById(R.id.lrvv_record_sound);
        tv_cannot_record = findViewById(R.id.tv_cannot_record);
        tv_can_record = findViewById(R.id.tv_can_record);
        tv_record_ignore_test = findViewById(R.id.tv_record_ignore_test);
        tv_record_replay = findViewById(R.id.tv_record_replay);
        cons_record_error = findViewById(R.id.cons_record_error);
        rela_camera_window = findViewById(R.id.rela_camera_window);
        cons_camera_sound = findViewById(R.id.cons_camera_sound);
        cons_camera_error = findViewById(R.id.cons_camera_error);
        cons_network_select = findViewById(R.id.cons_network_select);
        tv_network_select_error = findViewById(R.id.tv_network_select_error);
        cons_select = findViewById(R.id.cons_select);
        iv_network_select_success = findViewById(R.id.iv_network_select_success);
        tv_network_select_success = findViewById(R.id.tv_network_select_success);
        cons_network_result_bottom_1 = findViewById(R.id.cons_network_result_bottom_1);
        cons_device_result_bottom_2 = findViewById(R.id.cons_device_result_bottom_2);
        tv_network_select_success_device_ing = findViewById(R.id.tv_network_select_success_device_ing);
        tv_network_select_success_device = findViewById(R.id.tv_network_select_success_device);
        tv_device_select_success_device_good = findViewById(R.id.tv_device_select_success_device_good);
        iv_device_select_success_device = findViewById(R.id.iv_device_select_success_device);
        iv_network_select_success_device = findViewById(R.id.iv_network_select_success_device);
        tv_network_select_success_device_good = findViewById(R.id.tv_network_select_success_device_good);
        tv_goto_class = findViewById(R.id.tv_goto_class);
        cons_network_result_bottom_3 = findViewById(R.id.cons_network_result_bottom_3);
        rela_play_sound = findViewById(R.id.rela_play_sound);
        imgbtn_title_bar_back = findViewById(R.id.imgbtn_title_bar_back);
        cons_ignore_test_go_class = findViewById(R.id.cons_ignore_test_go_class);
        cons_network_result_bottom_1_status = findViewById(R.id.cons_network_result_bottom_1_status);
        tv_re_network_test = findViewById(R.id.tv_re_network_test);
        tv_network_select_success_device_good_status = findViewById(R.id.tv_network_select_success_device_good_status);
        iv_network_select_success_device_status = findViewById(R.id.iv_network_select_success_device_status);
        cons_device_result_bottom_2_error = findViewById(R.id.cons_device_result_bottom_2_error);
        cons_network_result_bottom_2_error = findViewById(R.id.cons_network_result_bottom_2_error);
        cons_device_result_bottom_2_status = findViewById(R.id.cons_device_result_bottom_2_status);
        tv_device_select_success_device_good_status = findViewById(R.id.tv_device_select_success_device_good_status);
        tv_re_device_test = findViewById(R.id.tv_re_device_test);
        iv_device_select_success_device_status = findViewById(R.id.iv_device_select_success_device_status);
        tv_cannot_camera = findViewById(R.id.tv_cannot_camera);
        tv_can_camera = findViewById(R.id.tv_can_camera);
        tv_camera_ignore_test = findViewById(R.id.tv_camera_ignore_test);
        tv_camera_replay = findViewById(R.id.tv_camera_replay);
        // Read before any result is shown, so these copies always hold the layout's original
        // good-state text and backgrounds.
        deviceStatusGoodText = tv_device_select_success_device_good_status.getText();
        deviceStatusGoodIcon = iv_device_select_success_device_status.getBackground();
        networkStatusGoodText = tv_network_select_success_device_good_status.getText();
        networkStatusGoodIcon = iv_network_select_success_device_status.getBackground();

        rlAppTitleMain.setBackgroundColor(Color.parseColor("#F3F5F8"));
        cons_play_sound.setVisibility(View.VISIBLE);
        lrvv_record_sound.setImage(R.drawable.icon_device_test_record);
        lrvv_record_sound.setLineColor(Color.parseColor("#E02727"));
        cons_select.setVisibility(View.VISIBLE);

        // Step 2 means an earlier visit already reached executeFour, so the speaker, microphone
        // and camera stages are hidden and only the automatic checks rerun.
        if(step ==2){//第一检测检测完成
            //2 测试过 往下测
            log2Huatuo("跳过摄像头检测，直接网络设备检测");
            cons_select.setVisibility(View.GONE);
            cons_play_sound.setVisibility(View.GONE);
            // Only the camera flag carries the stored failure. The speaker and microphone flags
            // keep their default true, so a stored status of 2 still makes executeFour show the
            // failed summary.
            if(deviceStatus==2) {
                isCameraSuccess =false;
            }
            executeFour();
        }else{
            log2Huatuo("开启播放器检测页面");
            logPv("speaker _detection");
            // Persisting step 1 here means a user who backs out before finishing restarts from the
            // speaker stage on the next visit.
            ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 1, 2);
            playSoundMusic();
            playSoundAnimate();
        }

    }


    /**
     * The third argument asks the sound pool helper to loop, so the test tone keeps playing until
     * it is stopped or the helper is released in executeTwo.
     */
    private void playSoundMusic() {
        soundPoolHelper.playMusic(R.raw.livebusiness_device_test_sound, 1.0f, true);

    }

    /**
     * Wires the pass, fail, ignore and retry buttons of each stage. The pass and ignore buttons
     * advance to the next stage; fail shows that stage's error panel; retry restarts the stage in
     * place.
     */
    private void initListener() {
        tv_can_hear.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                log2Huatuo("能听见");
                logClick("speaker_ability");
                isPlaySoundSuccess = true;//能听见
                isPlayComplete = true;
                // isPlayComplete ends the speaker animation loop on its next tick; executeTwo then
                // releases the sound pool and opens the microphone stage.
                executeTwo(R.drawable.icon_device_test_tab_success);

            }
        });

        tv_cannot_hear.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                logClick("speaker_inability");
                log2Huatuo("不能听见");
                // Stopping the tone while showing the error panel leaves the animation ticking
                // behind the hidden panel. Retry starts a fresh loop, because playSoundAnimate
                // clears the old handler first.
                consPlaySelect.setVisibility(View.VISIBLE);
                cons_play_sound.setVisibility(View.GONE);
                soundPoolHelper.stopMusic(R.raw.livebusiness_device_test_sound);
                img_ideo_blue_one.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_error));


            }
        });

        tv_ignore_test.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                log2Huatuo("不能听见，忽略");
                // Ignoring advances like a pass but records the failure, so the final summary in
                // executeFour shows the device check as poor.
                isPlaySoundSuccess = false;//忽略
                isPlayComplete = true;
                executeTwo(R.drawable.icon_device_test_tab_error);

            }
        });
        tv_replay.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                log2Huatuo("不能听见，重试");
                // Retry reverses the error panel swap and resets tab one to its in-progress icon
                // before restarting the tone and animation.
                consPlaySelect.setVisibility(View.GONE);
                cons_play_sound.setVisibility(View.VISIBLE);
                img_ideo_blue_one.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
                playSoundMusic();
                playSoundAnimate();

            }
        });
        tv_cannot_record.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                logClick("mike_inability");
                log2Huatuo("不能录音");
                // Stopping the recorder also clears its volume listener, so the wave view receives
                // no more updates while the error panel is shown.
                cons_record_sound.setVisibility(View.GONE);
                cons_record_error.setVisibility(View.VISIBLE);
                img_ideo_blue_two.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_error));
                doStopRecording();
            }
        });
        tv_can_record.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                logClick("mike_ability");
                log2Huatuo("可以录音");
                isRecordSoundSuccess = true;//可以录音
                // executeThree stops the recorder itself, so this pass does not need to call
                // doStopRecording.
                executeThree(R.drawable.icon_device_test_tab_success);
            }
        });


        tv_record_ignore_test.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                log2Huatuo("不能录音，忽略");
                // The recorder may still be stopped from the earlier fail click; executeThree
                // calls doStopRecording again, which is then repeated on an already stopped
                // recorder.
                isRecordSoundSuccess = false;//不能录音,忽略
                executeThree(R.drawable.icon_device_test_tab_error);
            }
        });

        tv_record_replay.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                log2Huatuo("不能录音，重新检测");
                cons_record_error.setVisibility(View.GONE);
                cons_record_sound.setVisibility(View.VISIBLE);
                img_ideo_blue_two.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
                // Going through checkPermission again restarts recording and reattaches the volume
                // listener that doStopRecording removed.
                checkPermission();
            }
        });
        tv_cannot_camera.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                logClick("camera_inability");
                log2Huatuo("不能看见视频");
                cons_camera_sound.setVisibility(View.GONE);
                cons_camera_error.setVisibility(View.VISIBLE);
                img_ideo_blue_three.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_error));
                // Closes the camera but leaves the GL surface in the window; a retry removes it
                // and adds a fresh one in startCameraPreview.
                stopCamera();
            }
        });
        tv_can_camera.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                logClick("camera_ability");
                log2Huatuo("可以看见视频");
                // executeFour also calls stopCamera, so the preview is closed on both the pass and
                // the ignore path.
                isCameraSuccess = true;
                executeFour();

            }
        });
        tv_camera_ignore_test.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                log2Huatuo("不能看见视频，忽略");
                isCameraSuccess = false;
                executeFour();
            }
        });
        tv_camera_replay.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                log2Huatuo("不能看见视频，重新检测");
                cons_camera_error.setVisibility(View.GONE);
                cons_camera_sound.setVisibility(View.VISIBLE);
                img_ideo_blue_three.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
                // Repeats the permission check and rebuilds the preview surface from scratch.
                startCameraPermission();
            }
        });


        tv_re_network_test.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Both retest buttons rerun the whole of executeFour, which re-evaluates the three
                // manual flags, rewrites the stored status and repeats both the network and device
                // probes.
                executeFour();
                log2Huatuo("网络重新检测");
            }
        });
        tv_re_device_test.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                executeFour();
                log2Huatuo("设备重新检测");
            }
        });
        cons_network_result_bottom_3.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // isIgnore was set by the last setGotoClassButtonStatus call, so the logged event
                // tells a fully passed check apart from an ignored one.
                if (isIgnore) {
                    logClick("neglect");
                    log2Huatuo("忽略去上课");
                } else {
                    logClick("entering_the _classroom");
                    log2Huatuo("通过去上课");
                }
                // Status is reset to 0 and step set to 3 before leaving, so the next visit neither
                // resumes at the network stage nor sees this visit's camera failure.
                ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STATUS, 0, 2);
                ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 3, 2);
                gotoClass();
            }
        });

        cons_ignore_test_go_class.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Skips every stage without running any checks, yet stores the same status and
                // step as the normal exit.
                log2Huatuo("一键忽略去上课");
                ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STATUS, 0, 2);
                ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 3, 2);
                gotoClass();

            }
        });
        imgbtn_title_bar_back.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                logClick("test_return");
                log2Huatuo("课前检测页面返回");

                // Nothing is written on back, so the stored step stays at 1 or 2 and decides where
                // the next visit starts.
                finish();
            }
        });
    }


    /**
     * Looks up the dispatcher class by name, creates it through its no-argument constructor, and
     * invokes dispatch(Activity, Bundle, int) on it, passing the original extras and the constant
     * 526.
     */
    private void gotoClass() {
        try {
            // Any failure in loading, instantiating or invoking lands in the single catch below;
            // it is reported rather than thrown.
            Class<?> dispatcher = Class.forName("com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcher");
            IModuleDispatcher iModuleDispatcher = (IModuleDispatcher) dispatcher.newInstance();
            Method dispatch = dispatcher.getMethod("dispatch", Activity.class, Bundle.class, int.class);
            dispatch.invoke(iModuleDispatcher, this, bundle, 526);
        } catch (Exception e) {
            // Errors go both to the crash reporter and to the debug analytics channel, tagged with
            // the exception text.
            XrsCrashReport.postCatchedException(e);
            UmsAgentManager.umsAgentDebug(this, "Module", "runDispatcher exception：" + e);
        }
        // Runs whether or not dispatch succeeded, so this screen closes even if entering class
        // failed.
        finish();

    }

    /**
     * Ends the manual stages and starts the automatic ones. It shows the summary of the three
     * manual answers, resets the device and network rows to their checking state, and hands the
     * probes to a light pool thread.
     */
    private void executeFour() {
        cons_ignore_test_go_class.setVisibility(View.GONE);
        // Persisting step 2 here lets a reopened activity skip straight back to this stage through
        // initView.
        ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STEP, 2, 2);
        //结束播放摄像头
        stopCamera();
        // Also reached from initView and from the retest buttons, so every panel of the earlier
        // stages is hidden explicitly rather than assumed to be gone.
        cons_select.setVisibility(View.GONE);
        cons_network_select.setVisibility(View.VISIBLE);
        cons_camera_sound.setVisibility(View.GONE);
        cons_camera_error.setVisibility(View.GONE);
        cons_network_select.setVisibility(View.VISIBLE);
        iv_network_select_success.setVisibility(View.VISIBLE);
        // With isPlaySoundSuccess and isRecordSoundSuccess true but isCameraSuccess false, this
        // takes the else branch: the fail mark, the "adjust before class" text, and a stored
        // status of 2.
        if (isPlaySoundSuccess && isRecordSoundSuccess && isCameraSuccess) {
            //全部成功
            iv_network_select_success.setBackgroundResource(R.drawable.livebusiness_device_test_mark_success);
            tv_network_select_success.setText("  恭喜你，完美通过设备检测");
            //第一步检测成功
            ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STATUS, 1, 2);

        } else {
            //有失败
            iv_network_select_success.setBackgroundResource(R.drawable.livebusiness_device_test_mark_fail);
            tv_network_select_success.setText("设备检测不佳，建议调试后再上课");
            // Clearing the compound drawables removes any icon the layout places beside the
            // success text, leaving the failure sentence without it.
            tv_network_select_success.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            //第一步检测失败
            ShareDataManager.getInstance().put(DeviceTestActivity.KEY_FOR_DEVICE_TEST_STATUS, 2, 2);
        }
        // Resets the result area to "checking": the in-progress texts become visible, and every
        // good, poor and retest element is hidden until the posted result runnable decides which
        // to show.
        tv_network_select_success.setVisibility(View.VISIBLE);
        cons_network_result_bottom_1.setVisibility(View.VISIBLE);
        tv_network_select_success_device_ing.setVisibility(View.VISIBLE);
        cons_device_result_bottom_2.setVisibility(View.VISIBLE);
        tv_network_select_success_device.setVisibility(View.VISIBLE);
        tv_network_select_success_device_good.setVisibility(View.GONE);
        iv_network_select_success_device.setVisibility(View.GONE);
        tv_device_select_success_device_good.setVisibility(View.GONE);
        iv_device_select_success_device.setVisibility(View.GONE);

        tv_network_select_error.setVisibility(View.GONE);
        cons_network_result_bottom_1_status.setVisibility(View.GONE);
        tv_re_network_test.setVisibility(View.GONE);
        cons_network_result_bottom_2_error.setVisibility(View.GONE);
        cons_device_result_bottom_2_status.setVisibility(View.GONE);
        tv_re_device_test.setVisibility(View.GONE);
        cons_device_result_bottom_2_error.setVisibility(View.GONE);


        Log.e(TAG, "executeFour: 开始执行" + isPlaySoundSuccess + "  " + isRecordSoundSuccess + "  " + System.currentTimeMillis());
        // The disk, memory and ping probes run on the pool thread, so none of them blocks the main
        // thread; results return to the UI through mainHandler.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "executeFour: 开始执行检测" + isPlaySoundSuccess + "  " + isRecordSoundSuccess + "  " + System.currentTimeMillis());
                checkNetworkAndDevice();
            }
        });


    }


    /**
     * Runs on a pool thread. It reads free disk and memory, tests reachability and ping quality,
     * sets the two quality flags, then posts a main-thread runnable 1.5 s later that shows one of
     * four result layouts.
     */
    private void checkNetworkAndDevice() {

        // Fallback timer: if no result has made the go-to-class button visible within 10 s, it is
        // shown in its ignore style. On a rerun the button is usually still visible from the
        // earlier result, so this fallback then does nothing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cons_network_result_bottom_3.getVisibility() == View.VISIBLE) {
                    return;
                }
                setGotoClassButtonStatus(true);
            }
        }, 10 * 1000);

        //硬盘空间
        long AvailableSize = DiskStorageUtils.getAvailableSize();
        Log.e(TAG, "checkNetworkAndDevice: " + AvailableSize + "  " + DiskStorageUtils.getTotalSize());
        Log.e(TAG, "checkNetworkAndDevice: LIMIT_MIN_DISK_SIZE " + LIMIT_MIN_DISK_SIZE);
        //内存空间
        long availableMemory = MemoryUtil.getAvailableMemory(getApplicationContext());
        MemoryUtil.totalMemory(getApplicationContext());
        Log.e(TAG, "checkNetworkAndDevice: " + availableMemory);

        // Both figures are compared with the limits below: device quality fails if either one is
        // smaller. For example, 300 MiB free disk (314,572,800 bytes) with 1 GiB free memory fails
        // on disk alone.
        log2Huatuo("checkNetworkAndDevice: 剩余内存" + availableMemory);
        log2Huatuo("checkNetworkAndDevice: 剩余硬盘空间" + AvailableSize);

        //网速
        Log.e(TAG, "checkNetworkAndDevice: 开启网络1 " + availableMemory);
        // The network counts as good only if a connection exists and the ping test on the fixed
        // host passes; having no connection at all is treated the same as a poor ping.
        if (PingUtils.isNetworkAvailable(getApplicationContext())) {
            //有网
            Log.e(TAG, "checkNetworkAndDevice: 开启网络2 " + availableMemory);
            if (PingUtils.isNetworkGood("live-host.example")) {
                Log.e(TAG, "checkNetworkAndDevice: 开启网络3 " + availableMemory);
                //好的
                isNetWorkQuality = true;
            } else {
                isNetWorkQuality = false;
            }
        } else {
            //没网
            isNetWorkQuality = false;

        }
        log2Huatuo("checkNetworkAndDevice: 网络状况" + isNetWorkQuality);


        //网络状态检测完成  设备与网络状态检测完成
        if (AvailableSize < LIMIT_MIN_DISK_SIZE || availableMemory < LIMIT_MIN_MEM_SIZE) {
            //不满足  要弹出弹框
            isDeviceQuality = false;
        } else {
            //满足
            isDeviceQuality = true;
        }
        Log.e(TAG, "executeFour: 检测完成" + isNetWorkQuality + "  " + isDeviceQuality + "  " + System.currentTimeMillis());
        // The 1.5 s delay keeps the checking state visible for a moment even when the probes
        // finish at once. Each branch then hides the in-progress texts and picks the layout from
        // the two flags.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_network_select_success_device.setVisibility(View.GONE);
                tv_network_select_success_device_ing.setVisibility(View.GONE);
                // Only the both-good branch sets the button to its plain "go to class" mode; the
                // other three branches set the ignore mode.
                if (isDeviceQuality && isNetWorkQuality) {
                    cons_device_result_bottom_2.setVisibility(View.VISIBLE);
                    cons_network_result_bottom_1.setVisibility(View.VISIBLE);
                    tv_network_select_error.setVisibility(View.GONE);
                    tv_device_select_success_device_good.setVisibility(View.VISIBLE);
                    iv_device_select_success_device.setVisibility(View.VISIBLE);
                    tv_network_select_success_device_good.setVisibility(View.VISIBLE);
                    iv_network_select_success_device.setVisibility(View.VISIBLE);
                    setGotoClassButtonStatus(false);
                    log2Huatuo("检测设备网络成功");
                } else if (isDeviceQuality) {//设备好的
                    cons_device_result_bottom_2.setVisibility(View.GONE);
                    cons_network_result_bottom_1.setVisibility(View.GONE);
                    iv_network_select_success.setVisibility(View.GONE);
                    tv_network_select_success.setVisibility(View.GONE);
                    tv_network_select_error.setVisibility(View.VISIBLE);
                    cons_device_result_bottom_2_status.setVisibility(View.VISIBLE);
                    cons_network_result_bottom_1_status.setVisibility(View.VISIBLE);
                    tv_device_select_success_device_good_status.setText(deviceStatusGoodText);
                    iv_device_select_success_device_status.setBackground(deviceStatusGoodIcon);
                    tv_network_select_success_device_good_status.setText("不佳");
                    iv_network_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                    tv_re_network_test.setVisibility(View.VISIBLE);
                    cons_network_result_bottom_2_error.setVisibility(View.VISIBLE);
                    setGotoClassButtonStatus(true);
                } else if (isNetWorkQuality) {//网络好的
                    cons_device_result_bottom_2.setVisibility(View.GONE);
                    cons_network_result_bottom_1.setVisibility(View.GONE);
                    iv_network_select_success.setVisibility(View.GONE);
                    tv_network_select_success.setVisibility(View.GONE);
                    tv_network_select_error.setVisibility(View.VISIBLE);
                    cons_device_result_bottom_2_status.setVisibility(View.VISIBLE);
                    cons_network_result_bottom_1_status.setVisibility(View.VISIBLE);
                    tv_network_select_success_device_good_status.setText(networkStatusGoodText);
                    iv_network_select_success_device_status.setBackground(networkStatusGoodIcon);
                    tv_device_select_success_device_good_status.setText("不佳");
                    iv_device_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                    tv_re_device_test.setVisibility(View.VISIBLE);
                    cons_device_result_bottom_2_error.setVisibility(View.VISIBLE);
                    setGotoClassButtonStatus(true);
                    log2Huatuo("检测设备成功 ，网络不佳");
                } else {//都不好
                    // Both poor: each row shows poor with its own retest button, and the cached
                    // good text and icons are not used.
                    iv_network_select_success.setVisibility(View.GONE);
                    tv_network_select_success.setVisibility(View.GONE);
                    cons_network_result_bottom_1.setVisibility(View.GONE);
                    cons_device_result_bottom_2.setVisibility(View.GONE);
                    tv_network_select_error.setVisibility(View.VISIBLE);
                    cons_device_result_bottom_2_status.setVisibility(View.VISIBLE);
                    cons_network_result_bottom_1_status.setVisibility(View.VISIBLE);
                    tv_device_select_success_device_good_status.setText("不佳");
                    iv_device_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                    tv_re_device_test.setVisibility(View.VISIBLE);
                    cons_device_result_bottom_2_error.setVisibility(View.VISIBLE);
                    tv_network_select_success_device_good_status.setText("不佳");
                    iv_network_select_success_device_status.setBackgroundResource(R.drawable.icon_device_test_jiance_error);
                    tv_re_network_test.setVisibility(View.VISIBLE);
                    cons_network_result_bottom_2_error.setVisibility(View.VISIBLE);
                    setGotoClassButtonStatus(true);
                    log2Huatuo("检测设备和网络全部不佳");
                }
            }
        }, 1500L);

    }

    /**
     * Always reveals the bottom button. The parameter shadows the field of the same name, and the
     * field is updated here so the click handler can log the right event. The background drawable
     * also follows the phone or pad layout.
     */
    private void setGotoClassButtonStatus(boolean isIgnore) {
        cons_network_result_bottom_3.setVisibility(View.VISIBLE);
        if (isIgnore) {
            this.isIgnore = true;
            tv_goto_class.setText("忽略，进入课堂");
            if(isPad(getApplicationContext())){
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_qian_all_button_bg_pad);
            }else {
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_qian_all_button_bg);
            }

        } else {
            // Only this branch sets the text colour to white. Switching from plain back to ignore
            // mode keeps whatever colour was last set.
            this.isIgnore = false;
            tv_goto_class.setText("去上课");
            tv_goto_class.setTextColor(getColor(R.color.white));
            if(isPad(getApplicationContext())){
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_all_button_bg_pad);
            }else {
                cons_network_result_bottom_3.setBackgroundResource(R.drawable.shape_device_test_red_all_button_bg);
            }

        }
    }


    /**
     * Moves from the speaker stage to the microphone stage. The parameter is the drawable that
     * marks tab one as passed or failed.
     */
    private void executeTwo(int icon_device_test_tab_success) {
        logPv("microphone_detection");
        // Releasing the sound pool ends the looping test tone for good; the speaker stage cannot
        // be replayed after this without creating a new helper.
        soundPoolHelper.release();
        img_ideo_blue_one.setBackground(getResources().getDrawable(icon_device_test_tab_success));
        img_ideo_blue_two.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
        tv_ideo_blue_two.setTextColor(Color.parseColor("#E02727"));

        // Starts recording at once if the microphone permission is already held; otherwise
        // recording starts only from the permission callbacks.
        checkPermission();
        cons_record_sound.setVisibility(View.VISIBLE);
        cons_play_sound.setVisibility(View.GONE);
        consPlaySelect.setVisibility(View.GONE);

    }

    /**
     * Moves from the microphone stage to the camera stage. The parameter is the drawable that
     * marks tab two as passed or failed.
     */
    private void executeThree(int icon_device_test_tab_success) {
        logPv("camera_detection");
        img_ideo_blue_two.setBackground(getResources().getDrawable(icon_device_test_tab_success));
        img_ideo_blue_three.setBackground(getResources().getDrawable(R.drawable.icon_device_test_tab_select));
        tv_ideo_blue_three.setTextColor(Color.parseColor("#E02727"));
        cons_record_sound.setVisibility(View.GONE);
        cons_record_error.setVisibility(View.GONE);
        // Recording is stopped before the camera stage is shown, so its volume listener no longer
        // drives the wave view.
        doStopRecording();
        // The camera start is posted 100 ms later rather than run inline. startCameraPreview sizes
        // the preview from the camera window's current hit rect.
        cons_camera_sound.setVisibility(View.VISIBLE);

        //执行摄像头
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //开启摄像头
                startCameraPermission();
            }
        }, 100L);

    }

    /**
     * Only delegates to the superclass; the permission results are handled through the
     * XesPermission callbacks in checkPermission and startCameraPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //申请录音权限
    private void checkPermission() {

        // Three outcomes lead to recording. Permission already held starts it with the record
        // image shown. After a request, onFinish starts it only if the permission is now held, and
        // onGuarantee starts it directly.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        audioPermission(1);
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // On deny, recording is still attempted, with 0 so the record image is not
                    // forced visible. If that start throws, the user is told by toast to grant the
                    // permission by hand.
                    try {
                        audioPermission(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BigLiveToast.showToast("录音权限申请失败，请手动开启", false);
                    }
                }

                @Override
                public void onGuarantee(String permission, int position) {

                    audioPermission(1);
                }
            }, new int[]{202});
        } else {

            audioPermission(1);

        }
    }


    //申请摄像头权限
    private void startCameraPermission() {

        // Only two paths start the preview: a permission that is already held, or the onGuarantee
        // callback. Denial leaves the camera panel open without a preview, and the user can still
        // answer with the cannot-see or ignore buttons.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.CAMERA)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    XesPermission.hasSelfPermission(mContext, Manifest.permission.CAMERA);
                }

                @Override
                public void onDeny(String permission, int position) {
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    startCameraPreview();
                }
            }, new int[]{201});
        } else {
            startCameraPreview();
        }
    }

    /**
     * Builds a fresh GL surface in the camera window, then asks the recording manager for a front,
     * 1:1 preview sized to the window before opening the camera.
     */
    private void startCameraPreview() {
        if (rela_camera_window != null) {
            // Removing earlier children first means a retry never stacks a second preview surface
            // over the first.
            rela_camera_window.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textureView = new GLSurfaceView(mContext);
            // Index 0 puts the surface beneath any other children of the window.
            rela_camera_window.addView(textureView, 0, layoutParams);
            // getHitRect gives the window's bounds in its parent's coordinates; only its width and
            // height are used, as the target preview size.
            Rect rect = new Rect();
            rela_camera_window.getHitRect(rect);
            CameraRequest cameraRequest = new CameraRequest.Builder()
                    .setSurfaceView(textureView)
                    .setFacing(cameraFacing)
                    .setPreviewRatio(AspectRatio.of(1, 1))
                    .setTargetHeight(rect.height())
                    .setTargetWidth(rect.width())
                    .build();
            // The camera is requested with the built settings before openCamera is called;
            // stopCamera and onDestroy close it through the same manager.
            TalRecordingManager.getInstance(mContext.getApplicationContext()).requestCamera(cameraRequest);
            //开启摄像头
            TalRecordingManager.getInstance(mContext.getApplicationContext()).openCamera();
        }
    }


    /**
     * 开启录音申请
     */
    public void audioPermission(int showRecordImage) {
        // Starts recording, then attaches a listener that passes each reported volume to the wave
        // view and switches its animation on. showRecordImage 1 also sets the record image and
        // makes the wave view visible; 0 leaves both as they were.
        RecordHelper.getInstance().start();
        RecordHelper.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                Log.e(TAG, "onSoundSize: " + soundSize);
                if (lrvv_record_sound != null) {
                    lrvv_record_sound.setVolume(soundSize);
                    // Called on every volume report, but showSpeechVolumn only acts when the on or
                    // off state changes, so repeated calls are cheap.
                    showSpeechVolumn(true);
                }
            }
        });
        if (showRecordImage == 1) {
            if (null != lrvv_record_sound) {
                lrvv_record_sound.setImage(R.drawable.icon_device_test_record);
                if (null != lrvv_record_sound && null != lrvv_record_sound) {
                    lrvv_record_sound.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    /**
     * 关闭录音
     */
    private void doStopRecording() {
        // The listener is removed before stopping, so a late volume report cannot switch the wave
        // animation back on after showSpeechVolumn(false) below.
        RecordHelper.getInstance().setRecordSoundSizeListener(null);
        RecordHelper.getInstance().stop();
        showSpeechVolumn(false);
    }


    /**
     * 关闭摄像头
     */
    private void stopCamera() {
        // Called from several paths, including executeFour, the camera fail button and onDestroy,
        // so it can run when the camera is already closed or was never opened.
        TalRecordingManager.getInstance(mContext.getApplicationContext()).closeCamera();
    }

    /**
     * Whether the wave animation is currently running; read and written only inside runnables on
     * the main looper.
     */
    private boolean hasSpeechVolumn;

    /**
     * 录音显示
     */
    private void showSpeechVolumn(final boolean show) {
        // Posting to the main looper lets this be called from the recorder's callback thread as
        // well as from the UI. Only a change of state starts or stops the wave animation, so
        // repeated true calls from the volume listener do nothing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn != show) {
                    if (show) {//录音动画开启
                        if (null != lrvv_record_sound) {
                            lrvv_record_sound.startRecord();
                        }
                    } else {//录音动画关闭
                        if (null != lrvv_record_sound) {
                            lrvv_record_sound.stopRecord();
                        }
                    }
                    hasSpeechVolumn = show;
                }
            }
        });
    }


    /**
     * Releases the sound pool, stops recording and the camera, and empties the camera window. It
     * also runs when the user leaves through gotoClass, because that method calls finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != soundPoolHelper) {
            soundPoolHelper.release();
        }
        //关闭录音
        doStopRecording();
        //关闭摄像头
        stopCamera();
        if (rela_camera_window != null) {
            rela_camera_window.removeAllViews();
        }
    }


    /**
     * Runs the system ping three times against the given host and returns its standard output as
     * one string. It blocks until the process exits, and returns "" if reading or waiting throws.
     */
    public static String ping(String ip) {

        String str = "";

        BufferedReader reader = null;

        try {
            String ping = "ping -c 3 " + ip;

            Process process = Runtime.getRuntime().exec(ping);

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            char[] buf = new char[4096];
            int read = -1;

            StringBuffer output = new StringBuffer();
            // read returns -1 at end of stream, and the > 0 test ends the loop; each pass appends
            // only the read count of chars from the 4096-char buffer.
            while ((read = reader.read(buf)) > 0) {

                output.append(buf, 0, read);
            }
            reader.close();
            // Output is read fully before waiting; str is assigned only after waitFor returns, so
            // an exception leaves it as "".
            process.waitFor();


            str = output.toString();


        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Cycles the speaker background through images every 800 ms. Starting from currentIndex 0, the
     * ticks show frames 1, 2, 0, 1, and so on, because the index is advanced before use.
     */
    private void playSoundAnimate() {
        // Clearing the old handler before making a new one keeps a replay from running two
        // animation loops at once.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Created on the calling thread, which is the main thread for every caller here, so the
        // ticks can change the background view.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentIndex++;
                if (currentIndex >= images.length) {
                    currentIndex = 0;
                }
                rela_play_sound.setBackgroundResource(images[currentIndex]);
                // The runnable reschedules itself only while the speaker stage is unanswered; it
                // checks the flag after drawing, so one last frame change happens after the user
                // answers.
                if (isPlayComplete) {//播放完成
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler.postDelayed(this, 800);
                }

            }
        }, 800);
    }

    /**
     * Page-view events and click events carry the same two ids and differ only in the logger
     * method called.
     */
    private void logPv(String eventId) {
        HashMap<String, String> logInfoHashMap = new HashMap<>();
        logInfoHashMap.put("planId", planId);
        logInfoHashMap.put("courseId", courseId);
        DeviceTestLog.log2SnoPv(eventId, logInfoHashMap);
    }

    private void logClick(String eventId) {
        HashMap<String, String> logInfoHashMap = new HashMap<>();
        logInfoHashMap.put("planId", planId);
        logInfoHashMap.put("courseId", courseId);
        DeviceTestLog.log2SnoClick(eventId, logInfoHashMap);
    }

    /**
     * Treats a device as a pad only if both tests hold: a screen diagonal of at least 6.6 inches,
     * and either no phone radio or no GSM feature. Width and height in inches are pixels divided
     * by density × 160; for example 1600 × 2560 pixels at density 2.0 gives 5.0 and 8.0 inches and
     * a diagonal of about 9.43.
     */
    public static boolean isPad(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        double screenWidth = dm.widthPixels / (dm.density * 160);
        // 屏幕高度算法:屏幕高度（像素）/屏幕密度
        double screenHeight = dm.heightPixels / (dm.density * 160);
        // 运用勾股定理计算屏幕尺寸
        double screenInches = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        boolean notSmartphone = screenInches >= 6.6;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = ctx.getPackageManager();
        // A tablet with a GSM radio fails this test and gets the phone layout, however large its
        // screen.
        boolean notPhoneDevice = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
                || !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM);
        return notPhoneDevice && notSmartphone;
    }





    /**
     * Sends the message together with planId and courseId to the debug analytics channel under
     * this activity's tag. It uses the application context, so it does not depend on this activity
     * still being alive.
     */
    public void log2Huatuo(String msg){
        HashMap<String, String> logInfoHashMap = new HashMap<>();
        logInfoHashMap.put("attachment", msg);
        logInfoHashMap.put("planId", planId);
        logInfoHashMap.put("courseId", courseId);
        UmsAgentManager.umsAgentDebug(RunningEnvironment.sAppContext, "DeviceTestActivity", logInfoHashMap);
    }
}
