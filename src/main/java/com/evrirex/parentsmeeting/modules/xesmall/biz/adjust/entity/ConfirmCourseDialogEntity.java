/*
 * Text for a confirmation dialog: title, content, and the confirm and cancel labels.
 * AdjustCourseEntity holds one as confirmCourseDialogEntity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class ConfirmCourseDialogEntity implements Serializable {
    /**
     * All four strings start null, and nothing here supplies default labels.
     */
    private String cancel;
    private String confirm;
    private String content;
    private String title;

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
