/*
 * Shows a one-screen device report before a live class and closes when the finish button is
 * tapped. openDeviceDetectionActivity starts it. onCreate builds the text from Build fields, total
 * memory from ActivityManager, and the camera and microphone system features, then puts it in a
 * single TextView.
 */
package com.evrirex.parentsmeeting.modules.livevideo.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.livevideo.R;

/**
 * 设备检测：设备有提醒（app_device_notice_flag）时进直播前先到这里，列出机型、系统、内存和摄像头、麦克风
 */
public class DeviceDetectionActivity extends XesActivity {

    /** 其它模块按类名反射调用 */
    public static void openDeviceDetectionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceDetectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detection);
        PackageManager pm = getPackageManager();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        StringBuilder sb = new StringBuilder();
        sb.append("机型：").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        sb.append("系统：Android ").append(Build.VERSION.RELEASE).append("\n");
        // totalMem is in bytes, so two divisions by 1024 give MB: 4294967296 bytes shows as
        // 4096MB, with any remainder dropped.
        sb.append("内存：").append(memoryInfo.totalMem / 1024 / 1024).append("MB\n");
        // FEATURE_CAMERA_ANY counts front, back or external cameras. These lines report only
        // whether the hardware feature is declared, not whether permission is granted or the
        // device actually works.
        sb.append("摄像头：").append(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? "正常" : "未检测到").append("\n");
        sb.append("麦克风：").append(pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE) ? "正常" : "未检测到");
        ((TextView) findViewById(R.id.tv_device_detection_result)).setText(sb);
        findViewById(R.id.btn_device_detection_finish).setOnClickListener(v -> finish());
    }
}
