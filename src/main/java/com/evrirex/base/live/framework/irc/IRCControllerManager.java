/*
 * Keeps one shared IrcController. init readies the pass-way channel, destroys any existing
 * controller, then builds and initializes a new one using the provider's playback flag. destroy
 * tears the controller down only for the context whose hash the latest init stored.
 */
package com.evrirex.base.live.framework.irc;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.common.irc.XesPassWay;

public class IRCControllerManager {
	
	private static volatile IRCControllerManager sInstance;
	
	private IrcController mController;
	
	private int mInitHash;
	
	public static IRCControllerManager getInstance(){
		if(sInstance == null){
			synchronized (IRCControllerManager.class) {
				if(sInstance == null){
					sInstance = new IRCControllerManager();
				}
			}
		}
		return sInstance;
	}
	
	public void init(Context context,ILiveControllerProvider liveControllerProvider,IrcInitEntity entity){
		mInitHash = context.hashCode();
		// 通道环境初始化
		XesPassWay.getInstance().initPassWay();
		destroyIRC();
		boolean isPlayback = liveControllerProvider.getDataStorage().isPlayback();
		mController = new IrcController(context, liveControllerProvider, entity, isPlayback);
		mController.initController();
	}
	
	public IrcController getIrcController(){
		return mController;
	}
	
	public void destroy(Context context){
		// A different context leaves the controller running, so a late destroy from an older
		// caller does not end a newer session.
		if(context.hashCode() == mInitHash){
			destroyIRC();
		}
	}
	
	private void destroyIRC() {
		if (mController != null) {
			mController.onDestroy();
			mController = null;
		}
	}
	
}
