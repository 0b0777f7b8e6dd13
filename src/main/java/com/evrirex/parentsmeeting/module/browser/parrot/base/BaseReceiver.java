/*
 * Parrot calls these on each receiver: state changes, raw PCM, encoded data when an encoder is
 * set, duration updates, errors, and destroy when Parrot itself is destroyed.
 */
package com.evrirex.parentsmeeting.module.browser.parrot.base;

/**
 * 接收录音的状态、原始 PCM 数据和编码后的数据
 */
public interface BaseReceiver {
    void onStart();

    void onPause();

    void onStop();

    void onResume();

    void onError(int code, String msg);

    void onReceivePCMData(byte[] data);

    /**
     * Parrot calls this only when an encoder is set and it produced a non-empty result.
     */
    void onReceiveEncodeData(byte[] data);

    void onDurationUpdate(long duration);

    void destroy();

    /** 只需覆盖用到的回调 */
    class Adapter implements BaseReceiver {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onError(int code, String msg) {
        }

        @Override
        public void onReceivePCMData(byte[] data) {
        }

        @Override
        public void onReceiveEncodeData(byte[] data) {
        }

        @Override
        public void onDurationUpdate(long duration) {
        }

        @Override
        public void destroy() {
        }
    }
}
