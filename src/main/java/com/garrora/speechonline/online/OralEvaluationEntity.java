package com.garrora.speechonline.online;

import java.io.Serializable;

/**
 * A keyword of an oral evaluation question, carried serialized in SpeechOnlineParamEntity.
 */
public class OralEvaluationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
