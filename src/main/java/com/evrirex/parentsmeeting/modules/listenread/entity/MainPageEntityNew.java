/*
 * Pairs the task list with grade info; both lists start null.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.util.List;

public class MainPageEntityNew {
    public List<MainPageEntity> taskList;
    public List<CtWenLiKeGradeInfo> graInfo;
}
