package com.evrirex.parentsmeeting.modules.contentcenter.config;

/**
 * 显示红点（RedDotHelper 记录已读版本）的列表所实现的标记接口
 */
public interface RedDotConfig {
}
