package com.ixveza.zaixian.sdk.share.entity

/**
 * 分享成功的消息：分享渠道和分享时带的扩展参数
 */
class ShareSuccess(val shareChannelName: String?, val extensions: Map<String, String>?)
