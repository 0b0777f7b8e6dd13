/*
 * Carries no fields; its class alone identifies this callback kind.
 */
package com.ixlatra.pushsdk.api;

public class RestApiCallbackUnbindUser implements IRestApiCallbackType {
}
