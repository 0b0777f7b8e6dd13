package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;

/**
 * A row of the mark list tapped (to play from the mark) or deleted.
 */
public interface OnItemClickListener {

    void onItemClick(MarkItemEntity itemEntity);

    void onItemDelete(MarkItemEntity itemEntity);
}
