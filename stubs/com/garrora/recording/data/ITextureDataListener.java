package com.garrora.recording.data;

import com.garrora.recording.demo.AgoraVideoFrame;

/* Stand-in (stubs/) for the camera recording SDK's texture frame listener. */
public interface ITextureDataListener {
    void onReceiveData(AgoraVideoFrame frame);

    void onError(int error, String message);
}
