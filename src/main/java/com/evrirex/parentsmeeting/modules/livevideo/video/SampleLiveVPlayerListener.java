/*
 * Gives every callback declared here an empty body, so a subclass can override only the player
 * events it needs and inherit no-ops for the rest.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

public class SampleLiveVPlayerListener implements LiveVPlayerListener {

	@Override
	public void onVideoSizeChanged(int width, int height) {
		
	}

	@Override
	public void onPlaying(long pos, long seekPos) {
		
	}

	@Override
	public void onOpenSuccess() {
		
	}

	@Override
	public void onHWRenderFailed() {
		
	}

	@Override
	public void onDownloadRateChanged(int rateKBS) {
		
	}

	@Override
	public void onPlaybackComplete() {
		
	}

	@Override
	public void onOpenStart() {
		
	}

	/**
	 * The error and extra codes are dropped here, so a failed open goes unnoticed unless a
	 * subclass overrides this.
	 */
	@Override
	public void onOpenFailed(int error, int extra) {
		
	}

	@Override
	public void onCloseStart() {
		
	}

	@Override
	public void onCloseComplete() {
		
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
	public void getPSServerList(int type, int retype, boolean tcpFullPath) {
		
	}

	/**
	 * Without an override, a buffering timeout is silently ignored.
	 */
	@Override
	public void onBufferTimeOutRun() {
		
	}

	@Override
	public void onPlayError() {
		
	}

}
