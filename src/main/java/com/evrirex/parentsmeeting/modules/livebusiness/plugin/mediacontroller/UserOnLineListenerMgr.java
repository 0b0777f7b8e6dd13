/*
 * Keeps one process-wide set of listeners for users coming online and passes playback online-user
 * notices to each of them. getInstance creates the single manager on first use; addListener and
 * removeListener change the shared HashSet, and executeOnPlayBackSendUserOnline walks it and hands
 * the same userIds string and type to every non-null listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import java.util.HashSet;

public class UserOnLineListenerMgr {
	private final static String TAG = "UserOnLineListenerMgr";
	private HashSet<OnUserOnLineListener> mSet = new HashSet<>();
	
	private volatile static UserOnLineListenerMgr mMgr = null;
	
	/**
	 * 单例
	 */
	public static UserOnLineListenerMgr getInstance() {
		// The outer check skips the lock once the instance exists; the inner check under the class
		// lock stops two racing threads from each creating one.
		if (mMgr == null) {
			synchronized (UserOnLineListenerMgr.class) {
				if (mMgr == null) {
					mMgr = new UserOnLineListenerMgr();
				}
			}
		}
		return mMgr;
	}

	private UserOnLineListenerMgr() {
	}
	
	/**
	 * 添加OnUserOnLineListener，已存在时不重复添加
	 */
	public void addListener(OnUserOnLineListener onUserOnLineListener) {
		// The HashSet would ignore a duplicate anyway, so adding the same listener twice leaves
		// one entry and one call per notice.
		if (mSet.contains(onUserOnLineListener)) {
			return;
		}
		mSet.add(onUserOnLineListener);
	}
	
	/**
	 * 删除OnUserOnLineListener，只有存在这样一个实例才能删除
	 */
	public void removeListener(OnUserOnLineListener onUserOnLineListener) {
		if (mSet.contains(onUserOnLineListener)) {
			mSet.remove(onUserOnLineListener);
		}
	}
	
	
	public void executeOnPlayBackSendUserOnline(String userIds, final int type) {
		// Listeners are called in HashSet iteration order, which is not the order they were added.
		for (final OnUserOnLineListener listener : mSet) {
			if (listener != null) {
				listener.onPlayBackSendUserOnline(userIds, type);
			}
		}
	}
	
	public static abstract class OnUserOnLineListener {
		public void onPlayBackSendUserOnline(String userId, int type) {}
	}
	
}
