/*
 * Immutable event carrying which filter was tapped, the card's list position and how the receiver
 * should filter; the two-argument constructor sets type 0, which means the re-request path.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2;

/**
 * 学科页卡片的筛选被点击：筛选项 id（"" 为取消筛选）和卡片在列表中的位置；type 1 在已有的
 * 难度列表中筛选（季度课程卡片），其他重新请求（同步课卡片）
 */
public class SyncClassEvent {
    private final String id;
    private final int position;
    public final int type;

    public SyncClassEvent(String id, int position) {
        this(id, position, 0);
    }

    public SyncClassEvent(String id, int position, int type) {
        this.id = id;
        this.position = position;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
