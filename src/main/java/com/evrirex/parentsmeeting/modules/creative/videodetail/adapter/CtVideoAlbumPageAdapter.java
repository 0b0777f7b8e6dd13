/*
 * Shows page tabs that split an album's course list into index ranges, and highlights the tab
 * holding the current or chosen index. Binding the selected tab reports its range to an
 * AlbumPageListener, so every rebind of that tab, including the one setPosition triggers, asks the
 * listener to refresh the course list.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.AlbumPageBean;

import java.util.List;

public class CtVideoAlbumPageAdapter extends BaseQuickAdapter<AlbumPageBean, BaseViewHolder> {
    private int position;
    private List<AlbumPageBean> data;
    private AlbumPageListener listener;
    private int playIndex;

    public CtVideoAlbumPageAdapter(@Nullable List<AlbumPageBean> data, int playIndex) {
        super(R.layout.ct_video_detail_album_page, data);
        this.data = data;
        this.playIndex = playIndex;
        // Selects the tab whose left..right range contains playIndex; the last match wins, and if
        // none matches the first tab stays selected.
        for (int i = 0; i < data.size(); i++) {
            if (playIndex >= data.get(i).left && playIndex <= data.get(i).right) {
                position = i;
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AlbumPageBean item) {
        TextView tv_album_page = helper.getView(R.id.tv_album_page);
        if (position == helper.getAdapterPosition()) {
            tv_album_page.setBackgroundResource(R.drawable.shape_album_page_bg_select);
            tv_album_page.setTextColor(0XFFE02727);
            if (listener != null) {
                // Fires during binding, so the listener must be set before the selected tab is
                // bound to hear the first selection.
                listener.refreshAllCourseList(playIndex, item.left, item.right);
            }
        } else {
            tv_album_page.setBackgroundResource(R.drawable.shape_album_page_bg);
            tv_album_page.setTextColor(0XFF999999);
        }
        int start = item.left + 1;
        // Labels are 1-based: left 0, right 9 gives "1-10". On a surplus page right is not
        // shifted, so left 20, right 21 gives "21".
        int end = item.isSurplusPage ? item.right : item.right + 1;
        if (start == end) {
            tv_album_page.setText(start + "");
        } else {
            tv_album_page.setText(start + "-" + end);
        }
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public interface AlbumPageListener {
        void refreshAllCourseList(int playIndex, int left, int right);
    }

    public void setAlbumPageListener(AlbumPageListener listener) {
        this.listener = listener;
    }
}
