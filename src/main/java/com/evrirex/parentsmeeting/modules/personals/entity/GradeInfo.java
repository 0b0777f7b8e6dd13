/*
 * Groups a grade list with a default grade and a selected grade, all public fields.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import com.evrirex.common.entity.GradeEntity;

import java.util.List;

public class GradeInfo {

    public List<GradeEntity> gradeList;

    public GradeEntity.Grade defaultGrade;

    public GradeEntity.Grade selectedGrade;

}
