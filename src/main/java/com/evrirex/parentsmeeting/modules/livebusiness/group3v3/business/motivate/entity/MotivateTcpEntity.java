package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity;

/**
 * 3v3 小组课老师推送的能量变化：与插件小组课的 MotivateTcpEntity 同一份字段
 */
public class MotivateTcpEntity extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity {
}
