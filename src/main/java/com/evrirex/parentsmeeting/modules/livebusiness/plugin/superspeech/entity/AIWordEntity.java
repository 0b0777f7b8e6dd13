package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * 演讲里用到的一个词(按词记在 AIWordUseEntity.docWords 里)
 */
public class AIWordEntity {
}
