package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.widget;

import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider;

/**
 * 教师列表的关注按钮业务：与内容中心的相同(未登录先去登录，关注请求成功后翻转按钮并发 FollowEvent)
 */
public class TeacherListFollowProvider extends FollowProvider {
}
