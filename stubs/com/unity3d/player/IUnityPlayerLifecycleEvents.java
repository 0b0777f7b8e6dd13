package com.unity3d.player;

/**
 * Stand-in for Unity's IUnityPlayerLifecycleEvents (not served; part of a Unity export): told
 * when the Unity player unloads or quits.
 */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
