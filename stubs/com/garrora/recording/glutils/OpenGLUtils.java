package com.garrora.recording.glutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/* Stand-in (stubs/) for the camera recording SDK's GL helpers: an external OES texture for the camera preview. */
public class OpenGLUtils {
    public static int getExternalOESTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        return texture[0];
    }
}
