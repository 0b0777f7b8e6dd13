/*
 * Gson model with getters only, so its values come solely from deserialization.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 开宝箱得到的奖励：奖状（带奖状内容）或一张奖励图片
 */
public class OrationReword {
    /**
     * The rewordType code for a certificate reward, which is the case in which certification holds
     * the certificate content.
     */
    public static final int REWORD_TYPE_CERTIFICATION = 1;

    @SerializedName("reword_type")
    private int rewordType;
    @SerializedName("reword_url")
    private String rewordUrl;
    private OrationCertification certification;

    public int getRewordType() {
        return rewordType;
    }

    public String getRewordUrl() {
        return rewordUrl;
    }

    public OrationCertification getCertification() {
        return certification;
    }
}
