/*
 * Holds an id and its three segments; BizTrackImpl fills all four but passes only buryId on.
 */
package com.xw.monitor.track.entity;

public class XwxBuryEntity {
    /**
     * 完整埋点Id
     */
    String buryId = "";
    /**
     * 一段
     */
    String levelone = "";
    /**
     * 二段
     */
    String leveltwo = "";
    /**
     * 三段
     */
    String levelthree = "";

    Object businessinfo$json;
}
