/*
 * Bubble text and type, read from a banner's "bubble" JSON object.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

public class Bubble implements Serializable{
        public String text;
        public int type;            //类型
}
