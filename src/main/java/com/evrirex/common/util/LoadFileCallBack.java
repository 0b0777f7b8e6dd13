package com.evrirex.common.util;

/**
 * 下载进度以百分比回调的 LoadCallback
 */
public abstract class LoadFileCallBack implements LoadCallback {
}
