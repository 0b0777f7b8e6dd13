/*
 * Pairs an int type with a scale factor, both public and set by the constructor.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

public class LottieScaleEntity {

    /**
     * 类型
     */
    public int type;
    /**
     * 缩放比例
     */
    public float scale;

    public LottieScaleEntity(int type, float scale) {
        this.type = type;
        this.scale = scale;
    }
}
