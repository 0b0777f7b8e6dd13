/*
 * Holds one followed-content moment in the merged search result list, shown through a MomentsCard.
 * getInstance builds the card in code with full-width layout params, a 1dp top margin, 12dp bottom
 * padding and a white background, then wraps it in this holder. setEntity turns the list position
 * into an index within the follow results and binds the first moment of that entry. It then wires
 * the taps: author head, name and description open the author URL, the card opens the item URL and
 * reports to the presenter, and the comment button opens the comment URL.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.follow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.widget.moments.MomentsCard;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultFollowEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeAdapter;

/**
 * 搜索 关注下内容提供方
 */
public class ContentProviderAdapter extends SearchResultMergeAdapter.SearchBaseVH {

    SearchResultContract.ISearchResultMergePresenter presenter;
    MomentsCard momentsCard;

    public static ContentProviderAdapter getInstance(Context context, ViewGroup parent, SearchResultContract.ISearchResultMergePresenter presenter) {
        MomentsCard momentsCard = new MomentsCard(context);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = XesDensityUtils.dp2px(1);
        momentsCard.setLayoutParams(layoutParams);
        momentsCard.setPadding(momentsCard.getPaddingLeft(), momentsCard.getPaddingTop(), momentsCard.getPaddingRight(), XesDensityUtils.dp2px(12));
        momentsCard.setBackground(context.getDrawable(R.color.COLOR_FFFFFF));
        return new ContentProviderAdapter(momentsCard, presenter);
    }

    private ContentProviderAdapter(View itemView, SearchResultContract.ISearchResultMergePresenter presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    @Override
    public void setEntity(SearchResultMergeEntity entity, int position, Context context) {
        // itemView is always a MomentsCard, because the constructor is private and only
        // getInstance calls it.
        momentsCard = (MomentsCard) itemView;
        int pos = position;
        // Removes the course and creator rows that come before the follow rows. For example,
        // position 7 with 2 course rows, 1 course "more" row, 3 creator rows and 1 creator "more"
        // row gives 7-1-2-3-1 = 0. Position 2 with the same counts gives -5, which is clamped to 0
        // below.
        pos = pos - entity.getCourseMoreDataNum() - entity.getCourseNum() - entity.getCreatorNum() - entity.getCreatorMoreDataNum();
        if (pos < 0) {
            pos = 0;
        }

        // Only the first item of the entry is shown. If it is missing, the card is hidden so it
        // neither shows nor opens earlier data.
        if (isMomentEntityNotEmpty(entity, pos)) {
            SearchResultFollowEntity.ItemMsgBean itemMsgBean = entity.getSearchResultFollows().get(pos).getItemList().get(0);
            MomentEntity momentEntity = itemMsgBean.getItemMsg();
            momentsCard.setVisibility(View.VISIBLE);
            momentsCard.setData(momentEntity);
            // Read once at bind time and shared by the three author-area listeners.
            final String headJumpUrl = momentEntity.getAuthorMsg().getHeadJumpUrl();

            momentsCard.ivAuthorHead.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(headJumpUrl)) {
                        // Casts context to Activity, so the context passed to setEntity must be an
                        // Activity.
                        JumpBll.getInstance(((Activity) context)).startMoudle(Uri.parse(headJumpUrl));
                    }
                    // Click tracking runs whether or not a jump URL was present.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            momentsCard.tvAuthorName.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(headJumpUrl)) {
                        JumpBll.getInstance(((Activity) context)).startMoudle(Uri.parse(headJumpUrl));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            momentsCard.tvAuthorDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(headJumpUrl)) {
                        JumpBll.getInstance(((Activity) context)).startMoudle(Uri.parse(headJumpUrl));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Copied into a final variable because pos is reassigned above and the anonymous
            // listener can only capture an effectively final value.
            final int finalPos = pos;
            momentsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    String jumpUrl = itemMsgBean.getJumpMsg().getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        JumpBll.getInstance(((Activity) context)).startMoudle(Uri.parse(jumpUrl));
                    }
                    if (presenter != null) {
                        int busType = momentEntity.getBusinessType();
                        // Sends the fixed type string "3" together with the item id and the
                        // moment's business type as a string.
                        presenter.clickFllowItem(view, finalPos, 3 + "", momentEntity.getItemId(), busType + "");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            MomentEntity.ToolBarMsg toolBarMsg = itemMsgBean.getItemMsg().getToolBarMsg();
            // The listener is built with the app's configured click delay.
            momentsCard.llCommentBtn.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // With no toolbar data or no comment jump, a tap does nothing.
                    if (toolBarMsg != null) {
                        if (toolBarMsg.getCommentJumpMsg() != null) {
                            JumpBll.getInstance(((Activity) context)).startMoudle(Uri.parse(toolBarMsg.getCommentJumpMsg().getJumpUrl()));
                        }
                    }
                }
            });
        } else {
            // INVISIBLE keeps the card's space in the layout, whereas GONE would remove it. The
            // listeners from an earlier bind stay attached.
            momentsCard.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Checks the list bounds so that get(pos) and get(0) in setEntity cannot go out of range. pos
     * must be non-negative, which the clamp in setEntity ensures.
     */
    boolean isMomentEntityNotEmpty(SearchResultMergeEntity entity, int pos) {
        return entity != null
                && entity.getSearchResultFollows() != null
                && entity.getSearchResultFollows().size() > pos
                && entity.getSearchResultFollows().get(pos).getItemList() != null
                && entity.getSearchResultFollows().get(pos).getItemList().size() > 0;
    }

}
