/*
 * Minimal camera screen. onCreate hands TalRecordingManager a 640x480 request bound to the
 * GLSurfaceView, onResume opens the camera and onPause closes it, so the preview runs only while
 * the activity is in the foreground. The activity is the click listener for the picture button
 * alone, and each captured bitmap replaces the one shown in the ImageView.
 */
package com.garrora.recording.demo;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.talrecording.R;

public class DemoActivityCameraView extends AppCompatActivity implements View.OnClickListener {

    GLSurfaceView mSurfaceView;
    private Button mbtPic;
    private ImageView mIvPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_camera_view);

        mSurfaceView = findViewById(R.id.gl_surface);
        mbtPic = (Button) findViewById(R.id.bt_pic);
        mIvPreview = (ImageView) findViewById(R.id.iv_preview);

        mbtPic.setOnClickListener(this);

        CameraRequest request = new CameraRequest.Builder()
                .setSurfaceView(mSurfaceView)
                .setTargetWidth(640)
                .setTargetHeight(480)
                .setFacing(1)
                .build();

        // Lifecycle order puts this request before the openCamera call in onResume, so the camera
        // is opened with these settings.
        TalRecordingManager.getInstance(getApplicationContext()).requestCamera(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalRecordingManager.getInstance(getApplicationContext()).openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalRecordingManager.getInstance(getApplicationContext()).closeCamera();
    }

    /**
     * No view id is checked, because mbtPic is the only view registered with this listener.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        TalRecordingManager.getInstance(getApplicationContext()).takePicture(new ITakePictureCallback() {
            @Override
            public void onComplete(final Bitmap bitmap, int degree, int ret) {
                // runOnUiThread keeps the ImageView update on the main thread, whichever thread
                // delivers the callback.
                DemoActivityCameraView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvPreview.setImageBitmap(bitmap);
                    }
                });
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
