/*
 * Holds one flag that says whether the message board module is shown; it reads false until set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

import java.io.Serializable;

public class MessageBoardEntity extends TemplateEntity<Object> implements Serializable {
    private boolean showMessageBoard;

    public boolean isShowMessageBoard() {
        return showMessageBoard;
    }

    public void setShowMessageBoard(boolean showMessageBoard) {
        this.showMessageBoard = showMessageBoard;
    }
}
