package com.evrirex.parentsmeeting.modules.publiclive.utils;

/**
 * 讲座详情页创作者的关注按钮业务：与内容中心的相同(未登录先去登录，关注请求成功后翻转按钮并发 FollowEvent)
 */
public class FollowProvider extends com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowProvider {
}
