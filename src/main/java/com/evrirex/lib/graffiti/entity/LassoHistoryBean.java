/*
 * Records one lasso edit for history: the per-id offset entries, fill and stroke colors, the last
 * action, and the first and last entries. Each entry is either a plain move or a scale and rotate
 * step that builds on the shared offset base.
 */
package com.evrirex.lib.graffiti.entity;

import com.evrirex.lib.graffiti.WXWBAction;

import java.util.LinkedHashMap;

public class LassoHistoryBean {
    /**
     * Insertion-ordered, so iteration follows the order in which ids were added. The constructor
     * copies the given map's entries into it and throws if that map is null.
     */
    public LinkedHashMap<Long, BaseLassoEntity> mBaseMap = new LinkedHashMap<Long, BaseLassoEntity>();
    public int fillColor;
    public int strokeColor;
    public WXWBAction lastAction;
    public BaseLassoEntity first, last;

    /**
     * The parameter named next is stored in the field first.
     */
    public LassoHistoryBean(LinkedHashMap<Long, BaseLassoEntity> baseMap, BaseLassoEntity next, BaseLassoEntity last) {
        mBaseMap.putAll(baseMap);
        this.first = next;
        this.last = last;
    }

    public static abstract class BaseLassoEntity {
        public float offsetX;
        public float offsetY;

        public BaseLassoEntity(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    public static class BatchMoveEntity extends BaseLassoEntity {
        public BatchMoveEntity(float offsetX, float offsetY) {
            super(offsetX, offsetY);
        }
    }

    public static class BatchScaleEntity extends BaseLassoEntity {
        public float angle = 0;
        public float scale = 1;
        public float centerX = Float.NaN, centerY = Float.NaN;

        /**
         * Arguments run angle and scale first, then the offsets for the base class, then the
         * center.
         */
        public BatchScaleEntity(float angle, float scale, float offsetX, float offsetY, float centerX, float centerY) {
            super(offsetX, offsetY);
            this.angle = angle;
            this.scale = scale;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }
}
