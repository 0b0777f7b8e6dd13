package com.evrirex.parentsmeeting.modules.contentcenter.template.core;

import android.graphics.Rect;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * One parsed section of a template list, with its tracking ids and parameters: its templateId
 * decides the parser and the controller (TemplateRegister), its spanSize the columns it takes in a
 * grid list. The CustomBean holds the state the list keeps for the item while it is shown (its
 * margins, its unlike state, a count-down end); it is not part of the server's data.
 */
public class TemplateEntity extends BuryParameterBean {

    protected int templateId;
    private String name;
    /**
     * Columns the item takes in HomeGridSpanSizeLookup; 0 takes the whole row.
     */
    private int spanSize;
    private boolean needQkMoveUp;
    private transient CustomBean customBean;

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public boolean isNeedQkMoveUp() {
        return needQkMoveUp;
    }

    public void setNeedQkMoveUp(boolean needQkMoveUp) {
        this.needQkMoveUp = needQkMoveUp;
    }

    /**
     * Created on first use, so entities made by Gson get one too.
     */
    public CustomBean getCustomBean() {
        if (customBean == null) {
            customBean = new CustomBean();
        }
        return customBean;
    }

    public static class CustomBean {
        private Rect dividerRect;
        private int unlikeStatus = 1;
        private long endTime;

        public Rect getDividerRect() {
            return dividerRect;
        }

        public void setDividerRect(Rect dividerRect) {
            this.dividerRect = dividerRect;
        }

        public int getUnlikeStatus() {
            return unlikeStatus;
        }

        public void setUnlikeStatus(int unlikeStatus) {
            this.unlikeStatus = unlikeStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
