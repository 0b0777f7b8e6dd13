/*
 * Holds one whiteboard signalling action. Its fields are the message type and point type that
 * choose how it is handled, the author's uid, the stroke's lineIndex, its style, and a list of
 * points given as canvas fractions. The core fields are final and set by the constructor. Lasso
 * selections, batched sub-actions, a business payload and canvas info sit in extra fields used by
 * particular message types. Nested classes carry the points, the lasso offsets, the lasso
 * selection itself and a canvas rectangle.
 */
package com.evrirex.lib.graffiti;

import com.evrirex.lib.graffiti.entity.LassoHistoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 白板信令：一次画板动作（画笔点、图形拖拽）的数据。
 * Point coordinates and the line width are fractions of the SDK canvas (see LocalCanvasSize):
 * x = 0.5 is the middle of the board, whatever size it is shown at.
 */
public class WXWBAction {

    /**
     * The key WXTGraffitiEngineImpl uses to pick a handler; a type with no handler goes to the
     * listener as unsupported.
     */
    private final int messageType;
    /**
     * Selects the drawable in DrawableOBJFactory, for example 0 for the pen and 21 for the laser
     * pointer.
     */
    private final int pointType;
    private final String uid;
    private final long lineIndex;
    /**
     * A fraction of the canvas width, so 0.01 on a canvas 1000 pixels wide is a 10-pixel line.
     */
    private final float lineWidth;
    private final int strokeColor;
    private final int fillColor;
    /**
     * 0 实线, 1 虚线
     */
    private final int lineType;
    /**
     * 是否标出圆心（椭圆、圆锥、圆柱、球的中心点）
     */
    private final boolean showCenter;
    private final List<PointData> pointList;
    /**
     * 套索操作（消息 18）选中的笔迹、图形和它们的偏移
     */
    private SelectAreaConfig selectAreaConfig;
    /**
     * 消息 18 的批量子信令（复制 1003、改样式 1005）
     */
    private List<WXWBAction> batchData;

    public WXWBAction(int messageType, int pointType, String uid, long lineIndex, float lineWidth,
                      int strokeColor, int fillColor, int lineType, boolean showCenter,
                      List<PointData> pointList) {
        this.messageType = messageType;
        this.pointType = pointType;
        this.uid = uid;
        this.lineIndex = lineIndex;
        this.lineWidth = lineWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.lineType = lineType;
        this.showCenter = showCenter;
        // The list is copied, so later changes to the caller's list do not alter this action. A
        // null list becomes empty, so getPointList never returns null.
        this.pointList = pointList == null ? new ArrayList<PointData>() : new ArrayList<>(pointList);
    }

    public int getMessageType() {
        return messageType;
    }

    public int getPointType() {
        return pointType;
    }

    public String getUid() {
        return uid;
    }

    public long getLineIndex() {
        return lineIndex;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getLineType() {
        return lineType;
    }

    public boolean isShowCenter() {
        return showCenter;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this action.
     */
    public List<PointData> getPointList() {
        return pointList;
    }

    public SelectAreaConfig getSelectAreaConfig() {
        return selectAreaConfig;
    }

    public void setSelectAreaConfig(SelectAreaConfig selectAreaConfig) {
        this.selectAreaConfig = selectAreaConfig;
    }

    public List<WXWBAction> getBatchData() {
        return batchData;
    }

    public void setBatchData(List<WXWBAction> batchData) {
        this.batchData = batchData;
    }

    /**
     * 消息 1000 的业务信令（如视频插件）：业务类型、所在课件和页、时间戳（秒）和业务的 protobuf 数据
     */
    private int businessType;
    private String courseId;
    private String pageKey;
    private long timestamp;
    /**
     * Kept encoded; getBusiness decodes it anew on each call.
     */
    private byte[] business;

    public int getBusinessType() {
        return businessType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getPageKey() {
        return pageKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 消息 17 的画布（题目区域）：画布 id 和它在课件上的位置、大小（课件的比例）
     */
    private CanvasInfo canvasInfo;

    public CanvasInfo getCanvasInfo() {
        return canvasInfo;
    }

    /**
     * 业务数据按 type 的 protobuf 消息解出（type 的 parseFrom(byte[])）
     */
    public <T> T getBusiness(Class<T> type) throws Exception {
        // Looks up the static parseFrom(byte[]) on the given class by reflection and invokes it
        // with a null receiver. The cast to Object passes the array as one argument instead of
        // spreading it as varargs. Failures reach the caller as exceptions; for example, an error
        // thrown by the parser arrives wrapped in an InvocationTargetException.
        return type.cast(type.getMethod("parseFrom", byte[].class).invoke(null, (Object) business));
    }

    /**
     * The same stroke or shape drawn in the style (line width, colours, line type) of style.
     */
    public WXWBAction withStyle(WXWBAction style) {
        // Keeps the message and point type, uid, lineIndex, showCenter and points from this
        // action, and takes only the width, colours and line type from style. The lasso config,
        // batch data and other extra fields are not carried over, and a null style throws a
        // NullPointerException.
        return new WXWBAction(messageType, pointType, uid, lineIndex, style.lineWidth, style.strokeColor,
                style.fillColor, style.lineType, showCenter, pointList);
    }

    @Override
    public String toString() {
        return "WXWBAction{messageType=" + messageType + ", pointType=" + pointType + ", uid=" + uid
                + ", lineIndex=" + lineIndex + ", points=" + pointList.size() + "}";
    }

    /**
     * 一个点：pointAction 0 = 按下, 1 = 移动, 2 = 抬起
     */
    public static class PointData {
        /**
         * Fractions of the canvas width and height, so (0.25, 0.5) on an 800x600 canvas is pixel
         * (200, 300).
         */
        private final float x;
        private final float y;
        private final int pointAction;

        public PointData(float x, float y, int pointAction) {
            this.x = x;
            this.y = y;
            this.pointAction = pointAction;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getPointAction() {
            return pointAction;
        }
    }

    /**
     * 套索移动的偏移，画布比例
     */
    public static class Offset {
        private final float offsetX;
        private final float offsetY;

        public Offset(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }
    }

    /**
     * 套索选区：选中的笔迹（lineIndexs）和图形（shapeIndexs），移动时各自的偏移，缩放时的缩放数据。
     * pointAction is that of the lasso gesture's latest point: 0 = 按下, 1 = 移动, 2 = 抬起.
     */
    public static class SelectAreaConfig {
        /**
         * The arrays are kept as given, so changes to the caller's array show here.
         */
        private final long[] lineIndexs;
        private final long[] shapeIndexs;
        private Map<Long, Offset> lineOffsetMap;
        private Map<Long, Offset> layerOffsetMap;
        private LassoHistoryBean.BatchScaleEntity scale;
        /**
         * Stays 0, the down action, until setPointAction is called.
         */
        private int pointAction;

        public SelectAreaConfig(long[] lineIndexs, long[] shapeIndexs) {
            this.lineIndexs = lineIndexs;
            this.shapeIndexs = shapeIndexs;
        }

        public long[] getLineIndexs() {
            return lineIndexs;
        }

        public long[] getShapeIndexs() {
            return shapeIndexs;
        }

        public Map<Long, Offset> getLineOffsetMap() {
            return lineOffsetMap;
        }

        /**
         * 笔迹的偏移（lineOffsetMap）和图形的偏移（layerOffsetMap），键是 lineIndex
         */
        public void setOffsetMaps(Map<Long, Offset> lineOffsetMap, Map<Long, Offset> layerOffsetMap) {
            // Both maps are kept as given, and either may be null, as both are before this is
            // called.
            this.lineOffsetMap = lineOffsetMap;
            this.layerOffsetMap = layerOffsetMap;
        }

        public Map<Long, Offset> getLayerOffsetMap() {
            return layerOffsetMap;
        }

        public LassoHistoryBean.BatchScaleEntity getScale() {
            return scale;
        }

        public void setScale(LassoHistoryBean.BatchScaleEntity scale) {
            this.scale = scale;
        }

        public int getPointAction() {
            return pointAction;
        }

        public void setPointAction(int pointAction) {
            this.pointAction = pointAction;
        }
    }

    /**
     * 一个画布：id、位置和大小，另有三个值（callers pass 0 for them）
     */
    public static class CanvasInfo {
        private final int canvasId;
        private final float x;
        private final float y;
        private final float width;
        private final float height;
        private final float rotation;
        private final int layer;
        private final int state;

        public CanvasInfo(int canvasId, float x, float y, float width, float height, float rotation, int layer, int state) {
            this.canvasId = canvasId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.layer = layer;
            this.state = state;
        }

        public int getCanvasId() {
            return canvasId;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }
}
