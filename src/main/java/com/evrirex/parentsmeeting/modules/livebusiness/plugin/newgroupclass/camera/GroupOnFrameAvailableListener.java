/*
 * Receives the camera's frame-available notifications and only writes a debug log entry under its
 * tag for each one; the constructor keeps the context it is given.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.cyranor.camera.camera.OnFrameAvailableListener;
import com.evrirex.lib.log.XesLog;

public class GroupOnFrameAvailableListener implements OnFrameAvailableListener {
    private String TAG = "GroupOnFrame";
    
    private Context context;
    
    
    
    public GroupOnFrameAvailableListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        XesLog.dt(TAG,"onFrameAvailable");
    }
    
    
    
    
    
}
