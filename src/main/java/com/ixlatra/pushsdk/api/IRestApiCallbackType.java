package com.ixlatra.pushsdk.api;

/**
 * Marks which push server request MixPush sends once the access point is known.
 */
public interface IRestApiCallbackType {
}
