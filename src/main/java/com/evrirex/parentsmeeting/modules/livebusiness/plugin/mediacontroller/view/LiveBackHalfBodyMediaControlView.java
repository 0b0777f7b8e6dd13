/*
 * Half-body playback control bar that supplies its own layouts and, straight after construction,
 * turns rclHotWord into a horizontal strip of common phrases taken from mHotWordRes. Tapping a
 * phrase sends its text through MessageActionBridge, but only while the list is enabled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;

public class LiveBackHalfBodyMediaControlView extends BaseLiveBackMediaControlView {

    public LiveBackHalfBodyMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        // Runs after the parent constructor and relies on it having bound rclHotWord; if that is
        // still null, the phrase strip is not set up.
        initCommonWord();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_halfbody_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout;
    }

    /**
     * 获常用语
     */
    private void initCommonWord(){
        if(rclHotWord == null){
            return;
        }
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        HotWordAdapter hotWordAdapter = new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Disabling the list suppresses sends without removing or hiding the phrases.
                if(rclHotWord.isEnabled()){
                    MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(pos).text);
                }
            }
        });
        rclHotWord.setAdapter(hotWordAdapter);
        // Spacing is added only once, so running this setup again does not stack duplicate
        // decorations.
        if (0 == rclHotWord.getItemDecorationCount()) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int end = 0;
                    // Items after the first get a 15dp gap before them and the last gets 7dp after
                    // it; with three items the start/end offsets are (0,0), (15dp,0), (15dp,7dp),
                    // and a single item gets only the 7dp end.
                    int start = position != 0 ? XesDensityUtils.dp2px(15) : 0;
                    if (position == state.getItemCount() - 1) {
                        end = XesDensityUtils.dp2px(7);
                    }
                    outRect.set(start, 0, end, 0);
                }
            });
        }
    }
}
