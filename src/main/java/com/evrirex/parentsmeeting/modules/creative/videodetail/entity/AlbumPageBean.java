/*
 * A plain holder whose fields are public and are set directly.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 选集的一页：left/right 为本页首尾序号
 */
public class AlbumPageBean {
    public int left;
    public int right;
    public String albumTitle;
    public boolean albumTitleShow;
    public boolean isSurplusPage;

    public AlbumPageBean() {
    }

    /**
     * albumTitle stays null and both flags stay false unless they are set afterwards; the
     * no-argument form also leaves left and right at 0.
     */
    public AlbumPageBean(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public AlbumPageBean(int left, int right, boolean isSurplusPage) {
        this(left, right);
        this.isSurplusPage = isSurplusPage;
    }

}
