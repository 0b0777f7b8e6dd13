package com.evrirex.lib.frameutils.os.floatpermission;

/**
 * Float-window permission handling; a business tells through this callback that the user agreed
 * to go on.
 */
public class FloatPermissionManager {

    public interface OnBusinessConfirmResult {
        void confirmResult();
    }
}
