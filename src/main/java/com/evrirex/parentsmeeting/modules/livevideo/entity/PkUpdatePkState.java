/*
 * Carries one float ratio, set in the constructor and read through getRatio.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class PkUpdatePkState {

    float ratio;

    public PkUpdatePkState(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }
}
