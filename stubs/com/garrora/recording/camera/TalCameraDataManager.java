package com.garrora.recording.camera;

import android.content.Context;

import com.garrora.recording.data.IRGBDataListener;
import com.garrora.recording.data.ITextureDataListener;
import com.garrora.recording.data.IYUVDataListener;
import com.garrora.recording.data.YUVFrame;
import com.garrora.recording.demo.AgoraVideoFrame;
import com.garrora.recording.display.TalCameraDisplay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in (stubs/) for the camera recording SDK's camera data fan-out: it takes the display's RGBA, YUV and texture
 * frames and hands each to every listener added for that kind. */
public class TalCameraDataManager {
    private final List<IRGBDataListener> rgb = new CopyOnWriteArrayList<>();
    private final List<IYUVDataListener> yuv = new CopyOnWriteArrayList<>();
    private final List<ITextureDataListener> texture = new CopyOnWriteArrayList<>();

    public TalCameraDataManager(Context context, TalCameraDisplay display) {
        display.setCameraRGBDataListener(new IRGBDataListener() {
            @Override
            public void onReceiveData(byte[] array, int width, int height, long time) {
                for (IRGBDataListener l : rgb) l.onReceiveData(array, width, height, time);
            }

            @Override
            public void onError(int error, String message) {
                for (IRGBDataListener l : rgb) l.onError(error, message);
            }
        });
        display.setCameraYUVDataListener(new IYUVDataListener() {
            @Override
            public void onReceiveData(YUVFrame frame) {
                for (IYUVDataListener l : yuv) l.onReceiveData(frame);
            }

            @Override
            public void onError(int error, String message) {
                for (IYUVDataListener l : yuv) l.onError(error, message);
            }
        });
        display.setCameraTextureDataListener(new ITextureDataListener() {
            @Override
            public void onReceiveData(AgoraVideoFrame frame) {
                for (ITextureDataListener l : texture) l.onReceiveData(frame);
            }

            @Override
            public void onError(int error, String message) {
                for (ITextureDataListener l : texture) l.onError(error, message);
            }
        });
    }

    public void addDataListener(IRGBDataListener listener) {
        rgb.add(listener);
    }

    public void addDataListener(IYUVDataListener listener) {
        yuv.add(listener);
    }

    public void addDataListener(ITextureDataListener listener) {
        texture.add(listener);
    }

    public void removeDataListener(IRGBDataListener listener) {
        rgb.remove(listener);
    }

    public void removeDataListener(IYUVDataListener listener) {
        yuv.remove(listener);
    }

    public void removeDataListener(ITextureDataListener listener) {
        texture.remove(listener);
    }
}
