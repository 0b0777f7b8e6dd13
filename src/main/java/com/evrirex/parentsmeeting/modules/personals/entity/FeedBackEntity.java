/*
 * Builds the feedback scene tree: the public constructor creates a group and, when its type is 401
 * to 406, fills its children from the fixed CHILDREN table, marking the child whose type equals
 * selectChild. Children come from the private constructor and have no children of their own.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈的问题场景：一组（401..406）和它的子场景（组号*100+序号）；
 * 子场景的类型等于传入的选中值时为选中
 */
public class FeedBackEntity {

    private static final String[][] CHILDREN = {
            {"直播卡顿或无声", "进不了直播间", "随堂测验"},
            {"互动题", "语音与连麦", "点赞与金币"},
            {"回放无法播放", "回放缺失"},
            {"调课与转班", "退费与发票"},
            {"讲义下载", "教材与资料邮寄"},
            {"联系老师", "其他"},
    };

    private final int type;
    private final String text;
    private boolean select;
    private final List<FeedBackEntity> lstChildFeedBack = new ArrayList<>();

    /**
     * @param selectChild 当前选中的子场景类型
     */
    public FeedBackEntity(int type, String text, int selectChild) {
        this.type = type;
        this.text = text;
        // Type 401 maps to row 0 and 406 to row 5; any other type leaves the child list empty.
        int group = type - 401;
        if (group >= 0 && group < CHILDREN.length) {
            for (int i = 0; i < CHILDREN[group].length; i++) {
                // Child type is the group type times 100 plus a 1-based index; e.g. 402 gives
                // 40201, 40202 and 40203.
                FeedBackEntity child = new FeedBackEntity(type * 100 + i + 1, CHILDREN[group][i]);
                child.select = child.type == selectChild;
                lstChildFeedBack.add(child);
            }
        }
    }

    private FeedBackEntity(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public List<FeedBackEntity> getLstChildFeedBack() {
        return lstChildFeedBack;
    }
}
