package com.midatec.omni.listener;

/**
 * Stand-in for the omni RTC SDK's connection states.
 */
public enum RTCConnectionStateType {
    RTCConnectionStateTypeConnecting, RTCConnectionStateTypeConnected, RTCConnectionStateTypeDisconnected, RTCConnectionStateTypeFailed,
    RTCConnectionStateTypeReconnecting
}
