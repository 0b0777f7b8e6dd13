/*
 * Single public string field, preset with default listen text.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

public class NLPEntity {
    public String listen_text = "hello";
}
