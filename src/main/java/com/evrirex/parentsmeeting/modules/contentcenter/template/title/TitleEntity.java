/*
 * Data model for the title template: a single SubjectHeaderMsg read by TitleController, which
 * hides the row when it is null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.title;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

/**
 * 标题模板（104）：一行标题，可带副标题、倒计时或“更多”（SubjectHeaderMsg 的样式）
 */
public class TitleEntity extends TemplateEntity {
    private SubjectHeaderMsg headerMsg;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }
}
