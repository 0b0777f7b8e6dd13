package com.garrora.recording.data;

/* Stand-in (stubs/) for the camera recording SDK's YUV frame listener. */
public interface IYUVDataListener {
    void onReceiveData(YUVFrame frame);

    void onError(int error, String message);
}
