/*
 * One-method callback, invoked when a countdown reaches its end.
 */
package com.evrirex.common.dialog;

public interface CountDownListener {

    void onCountDownEnd();
}
