/*
 * A word paired with an integer score. It is Serializable so it can go into an Intent, and
 * toString prints both fields.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

public class LisChoTestWordEntity implements Serializable {

    public String word;
    public int score;

    @Override
    public String toString() {
        return "LisChoTestWordEntity{" +
                "word='" + word + '\'' +
                ", score=" + score +
                '}';
    }
}
