/*
 * Plain data for one background image's alpha animation: its position, image source, start delay,
 * duration and start and end alpha, all in public fields.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

public class BgAlphaAnimEntity {

    /**
     * 下标
     */
    public int index;
    /**
     * drawable id
     */
    public int drableId;
    /**
     * 图片链接
     */
    public String imagePath;
    /**
     * 延迟开始时间
     */
    public long delayStart;
    /**
     * 动画时长
     */
    public long duration;
    /**
     * 开始alpha
     */
    public float from;
    /**
     * 结束alpha
     */
    public float to;

    /**
     * The constructor leaves drableId at 0, so it must be set afterwards when needed; from and to
     * are stored as given, without clamping.
     */
    public BgAlphaAnimEntity(int index, String imagePath, long delayStart, long duration, float from, float to) {
        this.index = index;
        this.imagePath = imagePath;
        this.delayStart = delayStart;
        this.duration = duration;
        this.from = from;
        this.to = to;
    }
}
