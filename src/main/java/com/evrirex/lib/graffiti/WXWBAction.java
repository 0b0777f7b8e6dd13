package com.evrirex.lib.graffiti;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板信令：一次画板动作（画笔点、图形拖拽）的数据。
 * Point coordinates and the line width are fractions of the SDK canvas (see LocalCanvasSize):
 * x = 0.5 is the middle of the board, whatever size it is shown at.
 */
public class WXWBAction {

    private final int messageType;
    private final int pointType;
    private final String uid;
    private final long lineIndex;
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

    public List<PointData> getPointList() {
        return pointList;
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
}
