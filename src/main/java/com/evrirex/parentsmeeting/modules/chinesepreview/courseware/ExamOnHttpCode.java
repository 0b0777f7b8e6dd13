package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;

/**
 * 课件页面加载某个地址得到的 http 状态码，与直播课件的相同
 */
public interface ExamOnHttpCode extends OnHttpCode {
}
