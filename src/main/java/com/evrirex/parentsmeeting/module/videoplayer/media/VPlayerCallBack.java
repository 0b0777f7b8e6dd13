/*
 * Holds VPlayerListener, the callback set PlayerService reports through, and
 * SimpleVPlayerListener, its adapter with empty bodies.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 播放器对外的状态回调
 */
public class VPlayerCallBack {

    /**
     * PlayerService drives it in this order: onOpenStart, then onOpenSuccess or onOpenFailed, then
     * onPlaying ticks mixed with buffer events, then onPlaybackComplete or onPlayError, with
     * onCloseStart and onCloseComplete on release.
     */
    public interface VPlayerListener {
        /**
         * @param server    当前线路
         * @param supportHh 线路总数
         * @param isCache   是否来自缓存的线路
         */
        void getPSServerList(int server, int supportHh, boolean isCache);

        void onOpenStart();

        /**
         * Sent from onPrepared after the start seek and speed are applied but before the
         * auto-start, so the listener can still cancel the start.
         */
        void onOpenSuccess();

        void onOpenFailed(int what, int extra);

        void onBufferStart();

        void onBufferComplete();

        /** Buffering went on; listeners that don't follow it ignore it. */
        default void onBufferProgress() {
        }

        void onSeekComplete();

        void onPlaybackComplete();

        void onCloseStart();

        void onCloseComplete();

        void onVideoSizeChanged(int width, int height);

        /**
         * 播放中，定时回调
         *
         * @param currentPosition 当前位置（毫秒）
         * @param duration        总时长（毫秒）
         */
        void onPlaying(long currentPosition, long duration);

        /**
         * Sent in place of onOpenFailed once the service state counts as opened.
         */
        void onPlayError();

        void onHWRenderFailed();

        void onDownloadRateChanged(int kbPerSec);
    }

    /**
     * 按需重写的VPlayerListener
     */
    public static class SimpleVPlayerListener implements VPlayerListener {
        /**
         * onBufferProgress is not overridden here; the interface's empty default covers it.
         */
        @Override
        public void getPSServerList(int server, int supportHh, boolean isCache) {
        }

        @Override
        public void onOpenStart() {
        }

        @Override
        public void onOpenSuccess() {
        }

        @Override
        public void onOpenFailed(int what, int extra) {
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onBufferComplete() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onPlaybackComplete() {
        }

        @Override
        public void onCloseStart() {
        }

        @Override
        public void onCloseComplete() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
        }

        @Override
        public void onPlayError() {
        }

        @Override
        public void onHWRenderFailed() {
        }

        @Override
        public void onDownloadRateChanged(int kbPerSec) {
        }
    }
}
