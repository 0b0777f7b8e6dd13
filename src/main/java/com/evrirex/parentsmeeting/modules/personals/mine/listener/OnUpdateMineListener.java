/*
 * Declares four callbacks: two no-argument update hooks, one given a tool item's view, position
 * and entity, and one given a clicked position.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.listener;

import android.view.View;

import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;

public interface OnUpdateMineListener {

    void updatePage();

    void onUpdate();

    void onMineToolView(View itemView, int position, MineToolEntity entity);

    void onClickMineTool(int position);
}
