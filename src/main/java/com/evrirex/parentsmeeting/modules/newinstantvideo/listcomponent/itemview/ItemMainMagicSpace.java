package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

/**
 * 主页魔法空间行（HeadMagicState）；主页只声明它，没有加入列表
 */
public class ItemMainMagicSpace {
}
