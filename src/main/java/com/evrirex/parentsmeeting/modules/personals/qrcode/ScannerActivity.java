/*
 * Scans a QR code with the camera preview. onCreate puts up a SurfaceView. When the surface
 * exists, the camera opens and a one-shot callback is set. Each frame then goes to the ZXing
 * reader. A frame with no code sets the one-shot callback again. The first decoded text is
 * returned as RESULT_OK with the extra result_content, and the page closes. Camera failure shows a
 * toast and also closes the page, with no result set.
 */
package com.evrirex.parentsmeeting.modules.personals.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;

/**
 * 扫二维码：后置相机的预览逐帧识别，认出的文字以 result_content 交回打开它的页面；打不开相机就关掉页面
 */
public class ScannerActivity extends XesActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The camera is only non-null between a successful surfaceCreated and surfaceDestroyed.
     */
    private Camera mCamera;
    /**
     * One reader is reused for every frame.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        // The camera is not opened here. It waits for surfaceCreated, because the preview needs a
        // ready surface.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // This only rotates what is shown on screen. The frame bytes given to onPreviewFrame
            // stay in the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            // A one-shot callback delivers just one frame. Scanning continues only because
            // onPreviewFrame sets it again after a failed decode.
            mCamera.setOneShotPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            XesToastUtils.showToast("打开相机失败");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // mCamera is set to null after release, so a second destroy skips the block.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for every frame, and the source is sized from it. For example,
        // at 1280x720 the source covers the first 921,600 bytes of data.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // 预览帧是 NV21，前 width*height 字节即亮度
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            // decode throws ReaderException when this frame has no readable code. Only that
            // exception is caught, so the catch branch is the retry path.
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Intent intent = new Intent();
            intent.putExtra("result_content", text);
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
            camera.setOneShotPreviewCallback(this);
        }
    }
}
