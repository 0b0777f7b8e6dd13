/*
 * Pairs the edge that follows a corner drag with the edge adjusted to keep the ratio.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

public class EdgePair {

    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
