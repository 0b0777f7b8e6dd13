/*
 * Adds no members, so implementing it means implementing LiveVideoStateListener's callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;

public interface SimpleBigLiveVideoStateListener extends LiveVideoStateListener {
}
