/*
 * Binds topic items into item_topic_section rows showing a title, cover image, author, read count
 * and comment count; tapping a row opens the item's jump URL and reports a click. convert records
 * in map which item each holder last showed, so that onViewAttachedToWindow can report a show
 * event for that item. Both events carry topicId, which stays null unless setTopicId is called.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.TopicLog;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.UserInfoView;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

import java.util.HashMap;
import java.util.List;

class TopicListAdapter extends BaseQuickAdapter<TopicItem, BaseViewHolder> {
    private String topicId;
    public String getTopicId() {
        return topicId;
    }
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
    /**
     * These fields point at views of the most recently bound row only; each convert call
     * overwrites them.
     */
    RichDrawableTextView tvReaded;
    RichDrawableTextView tvComment;
    protected UserInfoView userInfoView;


    public TopicListAdapter(@Nullable List<TopicItem> data) {
        super(R.layout.item_topic_section, data);

    }
    /**
     * Keyed by holder, so rebinding a recycled holder replaces its entry and the map holds at most
     * one item per holder.
     */
    HashMap<BaseViewHolder,TopicItem> map=new HashMap();
    @Override
    protected void convert(@NonNull BaseViewHolder helper, TopicItem item) {
        map.put(helper,item);
        TopicContentMsg topicContentMsg = item.getTopicContentMsg();
        TopicAuthorMsg topicAuthorMsg = item.getTopicAuthorMsg();
        helper.setText(R.id.iv_item_topic_name, topicContentMsg.getTitle());
        ImageView iv_item_follow_icon = helper.getView(R.id.iv_item_follow_icon);
        userInfoView = helper.getView(R.id.uiv_author);
        tvReaded = helper.getView(R.id.tv_readed);
        tvComment = helper.getView(R.id.tv_comment);
        int businessType = item.getBusinessType();
        // Business type picks the read-count icon: 1 is play, 5 is friend circle and 2 is article.
        // Any other type sets no icon, so the view keeps the one it already had.
        if (businessType == 1) {
            tvReaded.setDrawableStartVectorId(R.drawable.home_small_icon_play);
        } else if (businessType == 5) {
            tvReaded.setDrawableStartVectorId(R.drawable.home_small_icon_friend_circle);
        } else if (businessType == 2) {
            tvReaded.setDrawableStartVectorId(R.drawable.home_small_icon_article);
        }
        tvReaded.setText(topicContentMsg.getLiveNum());
        tvComment.setText(topicContentMsg.getCommentCount());

        ImageLoader.with(mContext).load(topicContentMsg.getImage())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(4)
                .placeHolder(R.drawable.shape_corners_4dp_e7e8eb)
                .error(R.drawable.shape_corners_4dp_e7e8eb)
                .into(iv_item_follow_icon);
        // The creator name is shortened with XesStringUtils.subText using a limit of 12 before
        // being shown.
        userInfoView.initData(XesStringUtils.subText(topicAuthorMsg.getCreatorName(), 12), topicAuthorMsg.getCreatorAvatar());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String jumpUrl = item.getJumpUrl();
                // The row view's context is cast to Activity to start the jump URL.
                StartPath.start((Activity) view.getContext(), jumpUrl);
                // Uses the item captured when this row was bound; the business type is turned into
                // a string by concatenation.
                TopicLog.click_12_09_001(item.getBusinessType() + "", item.getItemId(), topicId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
       // A holder attached before any convert call has no entry, so no show event is sent for it.
       TopicItem item=map.get(holder);
       if(item!=null){
           TopicLog.show_12_09_001(item.getBusinessType() + "", item.getItemId(), topicId);
       }
    }
}
