/*
 * Demo screen that drives the TalRecordingManager singleton. onCreate builds a 640x480
 * front-camera request bound to the GLSurfaceView, and the buttons switch cameras, start and stop
 * recording, take a picture, toggle the RGB and YUV frame listeners, and close or reopen the
 * camera. The open flag ties the close button to the lifecycle: onResume reopens the camera only
 * while the flag is set, and onPause always closes it. Both frame listeners share the handling
 * flag, so at most one frame is shown per second and frames that arrive while it is set are
 * dropped.
 */
package com.garrora.recording.demo;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.math.MathUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.recording.TalRecordingManager;
import com.garrora.recording.audio.XesAudioRecorderConfig;
import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.data.IRGBDataListener;
import com.garrora.recording.data.IYUVDataListener;
import com.garrora.recording.data.YUVFrame;
import com.garrora.recording.video.SharedVideoRecorder;
import com.garrora.talrecording.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class DemoActivity extends AppCompatActivity {

    SharedVideoRecorder videoRecorder;
    ImageView mPic;
    /**
     * listening and yuvListening record which listener is currently added, so each button
     * alternates between add and remove.
     */
    private boolean listening = false, handling = false, yuvListening = false;
    private boolean preview = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        initView();
    }

    /**
     * A camera closed with the close button stays closed across pause and resume, because open is
     * false by then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (open) {
            TalRecordingManager.getInstance(getApplicationContext()).openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalRecordingManager.getInstance(getApplicationContext()).closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        GLSurfaceView glSurfaceView = findViewById(R.id.id_gl_sv);
        mPic = findViewById(R.id.iv_pic);
        CameraRequest request = new CameraRequest.Builder().setTargetHeight(480).setTargetWidth(640).setSurfaceView(glSurfaceView).setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT).build();
        TalRecordingManager.getInstance(getApplicationContext()).requestCamera(request);
        // This recorder is kept only until the first start click, which replaces it; stop always
        // acts on whichever recorder was created last.
        videoRecorder = TalRecordingManager.getInstance(getApplicationContext()).createSharedVideoRecorder(new SharedVideoRecorder.IOnVideoRecorderCompleteListener() {
            @Override
            public void onComplete() {
                Log.d("TAG", "onComplete: video recorder stop ..............");
            }
        });

        findViewById(R.id.bt_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Log.d("TAG", "onClick: " + getWindowManager().getDefaultDisplay().getOrientation());
                TalRecordingManager.getInstance(getApplicationContext()).switchCamera();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        String vPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/a/b/talLive/live_demo" + System.currentTimeMillis() + ".mp4";

        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // A fresh recorder and path are made on every click, so each recording goes to its
                // own file named with the click time in milliseconds.
                String aPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/a/b/talLive/live_demo" + System.currentTimeMillis() + ".mp4";
                videoRecorder = TalRecordingManager.getInstance(getApplicationContext()).createSharedVideoRecorder(new SharedVideoRecorder.IOnVideoRecorderCompleteListener() {
                    @Override
                    public void onComplete() {
                        Log.d("TAG", "onComplete: video recorder stop ..............");
                    }
                });

                XesAudioRecorderConfig config =
                        new XesAudioRecorderConfig();

                videoRecorder.startRecorder(config, aPath);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.bt_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                videoRecorder.stopRecorder();
                Log.d("TAG", "onClick: stop record >>>>>>> ");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.bt_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TalRecordingManager.getInstance(getApplicationContext()).takePicture(new ITakePictureCallback() {
                    @Override
                    public void onComplete(Bitmap bitmap, int degree, int ret) {
                        mPic.setImageBitmap(bitmap);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        IRGBDataListener listener = new IRGBDataListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onReceiveData(byte[] data, int width, int height, long time) {
                if (!handling) {
                    handling = true;
                    // copyPixelsFromBuffer reads raw ARGB_8888 pixels, so data must hold at least
                    // width*height*4 bytes, e.g. 640x480 needs 1,228,800.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
                    // handling stays set for one second, so the next frame accepted comes at least
                    // that long after this one; the view runs the Runnable on the main thread.
                    mPic.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPic.setImageBitmap(bitmap);
                            handling = false;
                        }
                    }, 1000);
                }
            }
        };

        findViewById(R.id.bt_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listening flag tracks the RGB listener button only.
                if (listening) {
                    listening = false;
                    TalRecordingManager.getInstance(getApplicationContext()).removeCameraDataListener(listener);
                } else {
                    listening = true;
                    TalRecordingManager.getInstance(getApplicationContext()).addCameraDataListener(listener);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        IYUVDataListener yuvDataListener = new IYUVDataListener() {
            @Override
            public void onError(int error, String message) {

            }

            @Override
            public void onReceiveData(YUVFrame yuvFrame) {
                if (!handling) {
                    handling = true;
                    // The conversion runs at once on the thread that delivered the frame; only the
                    // display waits on the one-second timer.
                    Bitmap bitmap = yuv420ToBitmap(yuvFrame);
                    final Bitmap _bitmap = bitmap;
                    mPic.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPic.setImageBitmap(_bitmap);
                            handling = false;
                        }
                    }, 1000);
                }
            }
        };

        findViewById(R.id.bt_yuv).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (yuvListening) {
                    yuvListening = false;
                    TalRecordingManager.getInstance(getApplicationContext()).removeCameraDataListener(yuvDataListener);
                } else {
                    yuvListening = true;
                    TalRecordingManager.getInstance(getApplicationContext()).addCameraDataListener(yuvDataListener);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button bt = findViewById(R.id.bt_close);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing open here is what stops onResume from reopening a camera the user
                // closed; the label names the action the next click will take.
                if (open) {
                    bt.setText("open");
                    TalRecordingManager.getInstance(getApplicationContext()).closeCamera();
                    open = false;
                } else {
                    bt.setText("close");
                    TalRecordingManager.getInstance(getApplicationContext()).openCamera();
                    open = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Starts true so that the first onResume opens the camera requested in onCreate.
     */
    private boolean open = true;

    /**
     * Encodes the bitmap to PNG in memory, then writes the bytes to a timestamped file under the
     * public Movies directory; PNG is lossless, so the quality argument of 0 has no effect.
     */
    private void save(Bitmap bitmap) throws IOException {
        String filename = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/talLive/live_demo" + System.currentTimeMillis() + ".png";


        File _f = new File(filename);
        _f.createNewFile();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);

        byte[] byteArray = stream.toByteArray();
        FileOutputStream fos = new FileOutputStream(_f);
        fos.write(byteArray);
        fos.flush();
        fos.close();
    }

    /**
     * Reads Y as a w*h plane and uBuffer as interleaved U,V byte pairs, one pair per 2x2 pixel
     * block, with each row of pairs w bytes long. Each pixel is converted on its own, packed as
     * opaque ARGB into rgba, and the array becomes the bitmap.
     */
    Bitmap yuv420ToBitmap(YUVFrame frame) {
        int w, h;
        w = frame.width;
        h = frame.height;
        int[] rgba = new int[w * h];
        int y, y1, y2, u, v, r, g, b, y3, yyyy, c;
        ByteBuffer byYBuffer = ByteBuffer.wrap(frame.yBuffer);
        byYBuffer.position(0);
        ByteBuffer byUBuffer = ByteBuffer.wrap(frame.uBuffer);
        byUBuffer.position(0);

        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                //从yuv数组中获取对玉rgb数据中指定位置的像素的yuv数值，其中y值就是byYBuffer中的值
                //而u和v的值，由于每2*2个rgb像素对应一个uv，因此需要进行转换，转换的goal就是讲（0，0），（0，1），（1，0），（1，1）
                //四个位置的rgb值全部映射到u/2,v/2位置
                y = byYBuffer.get(j * w + i) & 0xff;
                // For w=640 and pixel (i=3, j=5), c = 2*640 + 2 = 1282, and all pixels with i in
                // 2..3 and j in 4..5 share it; i/2*2 keeps c even, so c and c+1 form one pair.
                c = j / 2 * w + i / 2 * 2;
                // The U plane ends at its last U, so the last block takes the pair before it.
                if (c + 1 >= frame.uBuffer.length) {
                    // For 640x480 with a 153,600-byte uBuffer, the largest c is 239*640+638 =
                    // 153,598, so this step applies only when uBuffer is shorter than w*h/2.
                    c -= 2;
                }
                // Masking with 0xff reads each byte as 0..255 before it is centred on zero, e.g. a
                // stored 0x80 becomes 0.
                u = (byUBuffer.get(c) & 0xff) - 128;
                v = (byUBuffer.get(c + 1) & 0xff) - 128;

                // Results can fall outside 0..255, e.g. y=250 with v=100 gives y1 = 387, which the
                // clamp below cuts to 255.
                y1 = (int) (1.370705f * v + y);
                y2 = (int) (y - v * 0.698001f - 0.337633f * u);
                y3 = (int) (y + u * 1.732446f);
                r = MathUtils.clamp(y1, 0, 255);
                g = MathUtils.clamp(y2, 0, 255);
                b = MathUtils.clamp(y3, 0, 255);
                // Alpha is forced to 0xff and each channel is masked into its own byte, e.g.
                // r=100, g=150, b=200 packs to 0xff6496c8.
                yyyy = 0xff000000 | ((r << 16) & 0xff0000) | ((g << 8) & 0xff00) | (b & 0xff);
                rgba[j * w + i] = yyyy;
            }
        }
        return Bitmap.createBitmap(rgba, w, h, Bitmap.Config.ARGB_8888);
    }
}
