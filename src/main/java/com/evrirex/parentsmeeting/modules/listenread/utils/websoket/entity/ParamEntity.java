/*
 * Groups the base, speech and nlp sub-objects, each created eagerly so none is null after
 * construction.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

public class ParamEntity {
    public BaseEntity base = new BaseEntity();
    public SpeechEntity speech = new SpeechEntity();
    public NLPEntity nlp = new NLPEntity();
}
