package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;

/**
 * A tap on a hot word (or emoji) item of the chat's hot word list.
 */
public interface HotItemClickListener {
    void onItemClick(View view, int position);
}
