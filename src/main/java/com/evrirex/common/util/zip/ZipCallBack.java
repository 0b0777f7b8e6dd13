/*
 * Unzip callback; only success must be implemented, while progress and failure default to doing
 * nothing.
 */
package com.evrirex.common.util.zip;

/**
 * 解压回调
 */
public abstract class ZipCallBack {

    public abstract void onDataSucess();

    public void onProgressUpdate(Integer... values) {
    }

    public void onDataFail(int errno, String strMsg) {
    }
}
