package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow;

import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;

/**
 * The room's floating window while the app is in the background: shown and hidden by the player
 * driver, told the player's state by the IJK controller it is bound to.
 */
public abstract class AbsFloatWindowController {

    protected boolean isShowing;
    /** the player's last state: 0 opening, 1 playing, 2 failed, 3 completed */
    protected int playState;
    protected long currentTime;
    protected long totalTime;

    /**
     * Shows the window; result is told once it is shown.
     */
    public void showFloatWindow(FloatPermissionManager.OnBusinessConfirmResult result) {
        isShowing = true;
        if (result != null) {
            result.confirmResult();
        }
    }

    public void hideFloatWindow() {
        isShowing = false;
    }

    public void destroy() {
        isShowing = false;
    }

    public void onOpenStart() {
        playState = 0;
    }

    public void onOpenSuccess() {
        playState = 1;
    }

    public void onOpenFailed(int errorCode, int playerErrorCode) {
        playState = 2;
    }

    public void onPlaybackComplete() {
        playState = 3;
    }

    public void onPlaying(long currentTime, long totalTime) {
        playState = 1;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }
}
