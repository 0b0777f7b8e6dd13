/*
 * An empty type whose instances differ from other callback types only by their class.
 */
package com.ixlatra.pushsdk.api;

public class RestApiCallbackChannelConf implements IRestApiCallbackType {
}
