/*
 * Adds a buffering-timeout hook to the base video player listener callbacks.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

public interface LiveVPlayerListener extends VPlayerCallBack.VPlayerListener {

	/**
	 * 缓存超时
	 */
	void onBufferTimeOutRun();
	
}
