package com.garrora.speech.aiteacher.entity;

/**
 * The ASR parameters a result carries back in AiTeacherData.asr_param: the same fields the
 * socket request is sent with (SocketParamsEntity).
 */
public class AiTeacherArsParam extends SocketParamsEntity {
}
