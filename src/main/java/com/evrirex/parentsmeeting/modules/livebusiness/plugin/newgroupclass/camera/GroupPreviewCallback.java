/*
 * Handles camera preview frames once the local user has joined: localUserJoindWithUid lets frames
 * through and didOfflineOfUid blocks them again. While face tracking is on, the tracking native
 * library is loaded on the first tracked frame and every frame goes to FaceTracker. With tracking
 * off, each frame only asks the renderer to redraw, so the renderer must be set before frames
 * arrive.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.content.Context;

import com.cyranor.camera.camera.ICameraController;
import com.cyranor.camera.camera.PreviewCallback;
import com.cyranor.facedetect.engine.FaceTracker;
import com.cyranor.landmark.LandmarkEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.common.resources.LibraryCompat;

public class GroupPreviewCallback implements PreviewCallback {
	GroupPreviewCallback(Context context,ILiveRoomProvider liveRoomProvider) {
        this.context = context;
		this.rtcBridge = liveRoomProvider.getRtcBridge();
		this.dlLoggerToDebug=new DLLoggerToDebug(liveRoomProvider.getDLLogger(),TAG);
	}

	String TAG = "GroupPreview";
	private Context context;
	private ICameraController mCameraController;
	// 相机渲染器
	private GroupCameraRenderer mCameraRenderer;
	long before;
	private boolean join=false;
	int width, height;
	private DLLoggerToDebug dlLoggerToDebug;
	private boolean trackFace = true;
	/**
	 * Library load state: -1 not tried yet, 1 loaded, 0 failed; after a failure tracking stays
	 * off.
	 */
	private int loadLibraryFail = -1;


	public void setmCameraRenderer(GroupCameraRenderer mCameraRenderer) {
		this.mCameraRenderer = mCameraRenderer;
	}

	public void setICameraController(ICameraController mCameraController) {
		this.mCameraController = mCameraController;
	}

	public void setTrackFace(boolean trackFace) {
		// Once loading has failed, tracking cannot be switched back on, so the request is ignored.
		if (loadLibraryFail == 0) {
			return;
		}
		this.trackFace = trackFace;
		if (!trackFace) {
			LandmarkEngine.getInstance().clearAll();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height, int format) {
		if (!join) {
			return;
		}

		if (trackFace) {
			// Catching Throwable also covers link errors; on failure this frame is dropped and
			// later frames take the render branch.
			if (loadLibraryFail == -1) {
				try {
					LibraryCompat.loadLibrary("jalvatraTracking-lib");
					loadLibraryFail = 1;
					dlLoggerToDebug.d("loadLibrary");
				} catch (Throwable e) {
					dlLoggerToDebug.e("loadLibrary:e",e);
					trackFace = false;
					loadLibraryFail = 0;
					return;
				}
			}
			FaceTracker.getInstance().trackFace(data, width, height);
		} else {
			mCameraRenderer.requestRender();
		}
	}

	public void localUserJoindWithUid(long uid) {
		this.join = true;
	}

	private void calculateImageSize() {
		// A sideways sensor swaps the sizes, e.g. a 1280x720 preview at 90 gives width 720, height
		// 1280.
		if (mCameraController.getOrientation() == 90 || mCameraController.getOrientation() == 270) {
			width = mCameraController.getPreviewHeight();
			height = mCameraController.getPreviewWidth();
		} else {
			width = mCameraController.getPreviewWidth();
			height = mCameraController.getPreviewHeight();
		}
	}

	IRtcBridgeProvider rtcBridge;

	public void didOfflineOfUid(long uid) {
		// Stops frame handling whatever uid is passed.
		this.join = false;
	}
}
