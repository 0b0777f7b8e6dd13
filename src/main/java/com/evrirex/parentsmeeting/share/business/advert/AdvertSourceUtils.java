/*
 * A holder for the id and source id of the last clicked ad, shared across the process through
 * getInstance. Both values start as empty strings, and each setter call overwrites the one it
 * sets.
 */
package com.evrirex.parentsmeeting.share.business.advert;

/**
 * 最近一次点击的广告：广告id和它的跳转地址，后续页面打点时带上
 */
public class AdvertSourceUtils {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AdvertSourceUtils INSTANCE = new AdvertSourceUtils();
    private String advertid = "";
    private String sourceid = "";

    public static AdvertSourceUtils getInstance() {
        return INSTANCE;
    }

    public String getAdvertid() {
        return advertid;
    }

    public void setAdvertid(String advertid) {
        this.advertid = advertid;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }
}
