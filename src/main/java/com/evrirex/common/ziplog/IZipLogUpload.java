package com.evrirex.common.ziplog;

/**
 * 把打包好的日志上传到云端，由 app 模块提供实现
 */
public interface IZipLogUpload {

    void upload(String filePath, Callback callback);

    /**
     * 上传结果
     */
    abstract class Callback {

        /**
         * @param url 上传后的地址
         */
        public abstract void onSuccess(String url);

        public void onError(String msg) {
        }
    }
}
