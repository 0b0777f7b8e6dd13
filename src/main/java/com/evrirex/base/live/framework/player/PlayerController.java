/*
 * Holds one IJKPlayer reference field and declares no methods.
 */
package com.evrirex.base.live.framework.player;

import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;

public class PlayerController  {
    private IJKPlayer mIJKPlayer;
}
