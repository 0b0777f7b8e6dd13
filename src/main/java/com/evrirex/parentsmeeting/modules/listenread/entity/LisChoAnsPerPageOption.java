/*
 * One answer option: its label, text, option id and a correctness code.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

public class LisChoAnsPerPageOption implements Serializable {
    //testId：试题选项Id
    //content：选项描述
    //isRight：正确性，0为选错，1为选对，2为漏选
    public String label;
    public String content;
    public String testId;
    public int isRight;
}
