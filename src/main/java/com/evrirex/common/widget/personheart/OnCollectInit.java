/*
 * Callback that delivers the loaded collect state as a CollectInitEntity.
 */
package com.evrirex.common.widget.personheart;

import com.evrirex.common.entity.CollectInitEntity;

/**
 * 收藏状态读取完成
 */
public interface OnCollectInit {
    void onInit(CollectInitEntity entity);
}
