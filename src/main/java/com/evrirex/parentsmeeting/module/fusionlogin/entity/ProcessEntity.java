/*
 * Data holder whose public fields fastjson fills from the display-rule response in
 * LoginResponseParser.displayerRuleParser, matching JSON keys to field names.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.evrirex.common.entity.GradeEntity;

import java.util.List;

public class ProcessEntity {
    public GradeEntity.GradeList gradeList;
    public String showInfo;
    public List<String> pageList;
    public List<AreaEntity> provinceList;
    public int showType;
    public String gradeTip;
    public InviteEntity invite;
    public String tarUrl;
    public String createButton;
}
