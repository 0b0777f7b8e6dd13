/*
 * Reports which menu entry was tapped, by position and entry.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;

/**
 * 右上角更多菜单的点击回调
 */
public interface PopMenuListener {

    void onMenuClick(int position, OpFunctionEntity item);
}
