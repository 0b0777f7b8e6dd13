package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import java.io.Serializable;
import java.util.List;

public class CourseIntroductionEntity implements Serializable {
    private List<IntroductionItemBaseEntity> itemList;

    public List<IntroductionItemBaseEntity> getItemList() {
        return itemList;
    }

    public void setItemList(List<IntroductionItemBaseEntity> itemList) {
        this.itemList = itemList;
    }
}
