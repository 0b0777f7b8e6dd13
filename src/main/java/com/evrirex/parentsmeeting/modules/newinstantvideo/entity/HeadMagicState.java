package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 主页魔法空间行的状态
 */
public class HeadMagicState {
}
