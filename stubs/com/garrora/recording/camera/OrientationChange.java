package com.garrora.recording.camera;

/* Stand-in (stubs/) for the camera recording SDK's orientation callback of the camera proxy. */
public interface OrientationChange {
    void onChange(int rotation);
}
