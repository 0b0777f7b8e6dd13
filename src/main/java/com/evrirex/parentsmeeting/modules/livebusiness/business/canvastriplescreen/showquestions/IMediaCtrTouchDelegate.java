/*
 * An interface with one operation, marking an area where touches are ignored for a given action
 * code. Two nested adapters forward that call to a live-lesson media controller or to a playback
 * media controller supplied at construction. Callers can hold the interface without knowing which
 * controller sits behind it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.graphics.RectF;

public interface IMediaCtrTouchDelegate {
    public void setIgnoreTouchArea(int action, RectF r);

    class LiveMediaCtr implements IMediaCtrTouchDelegate {
        private com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr liveMediaCtr;

        public LiveMediaCtr(com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr liveMediaCtr) {
            this.liveMediaCtr = liveMediaCtr;
        }

        @Override
        public void setIgnoreTouchArea(int action, RectF r) {
            // A null controller turns the call into a no-op rather than throwing.
            if (liveMediaCtr != null) {
                liveMediaCtr.setIgnoreTouchArea(action, r);
            }
        }
    }

    class LivebackMediaCtr implements IMediaCtrTouchDelegate {
        private com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr liveMediaCtr;

        public LivebackMediaCtr(com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr liveMediaCtr) {
            this.liveMediaCtr = liveMediaCtr;
        }

        @Override
        public void setIgnoreTouchArea(int action, RectF r) {
            // Same null guard as the live adapter, so both adapters behave alike when built with
            // null.
            if (liveMediaCtr != null) {
                liveMediaCtr.setIgnoreTouchArea(action, r);
            }
        }
    }
}
