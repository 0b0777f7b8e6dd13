/*
 * One serializable answer option: its id and its display content.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

public class OptionsEntity implements Serializable {
    public String test_id;
    public String content;

}
