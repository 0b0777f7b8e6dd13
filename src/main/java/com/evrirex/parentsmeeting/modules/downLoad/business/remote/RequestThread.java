/*
 * Runs a supplied Runnable; its pause deletes the stored result file only when a delete is
 * requested and a result exists.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import java.io.File;

public class RequestThread extends Thread {
	String TAG = "RequestThread";
	int index = 0;
	public RequestThread(Runnable runnable) {
		super(runnable);
	}
	File result;
	void pause(boolean isDelete)
	{
		if(isDelete)
		{
			if(result!=null) {
				result.delete();
				String str = "pause:" + "," + "delete";
			}
		}
	}

}
