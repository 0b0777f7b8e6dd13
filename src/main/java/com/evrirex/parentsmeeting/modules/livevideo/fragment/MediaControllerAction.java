/*
 * Contract for a live media controller that can be attached and released, on top of what
 * LiveProvide supplies.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveProvide;

public interface MediaControllerAction extends LiveProvide {
    void release();

    void attachMediaController();
}
