/*
 * Holds no data; only its class tells it apart from the other IRestApiCallbackType kinds.
 */
package com.ixlatra.pushsdk.api;

public class RestApiCallbackBindUser implements IRestApiCallbackType {
}
