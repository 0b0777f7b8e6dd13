package com.garrora.recording.data;

/* Stand-in (stubs/) for the camera recording SDK's RGBA frame listener. */
public interface IRGBDataListener {
    void onReceiveData(byte[] array, int width, int height, long time);

    void onError(int error, String message);
}
