/*
 * Binds content cards into a single-column RecyclerView list through the multi-item adapter.
 * getViewType sends each item to one of two registered providers, and each provider inflates its
 * own layout and fills it in convert. The general card provider sizes the cover to the item's
 * image ratio and checks whether the card carries any title or footer data. With such data it
 * draws a titled card with a top-rounded cover; without it, a bare cover rounded on all corners.
 * The information card shows cover, title and time, with a divider on every row after position 0.
 * titleFixedLines is adapter-wide state read on each general-card bind.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.contentflow.ContentCardEntity;

/**
 * des:内容流(瀑布流,单列)适配器
 */
public class ContentFlowAdapter extends MultipleItemRvAdapter<ContentCardEntity, BaseViewHolder> {
    /**
     * View-type keys shared by getViewType and each provider's viewType(); an item is bound by the
     * provider whose key matches the value getViewType returns for it.
     */
    static int TYPE_CONTENT_FLOW = 1;
    static int TYPE_INFORMATION = 2;
    /**
     * 标题固定行数, 小于1时按最少1行最多2行显示
     */
    private int titleFixedLines = 0;

    /**
     * finishInitialize sets up the provider delegate and calls registerItemProvider, which uses
     * mProviderDelegate, so it has to run here before any binding.
     */
    public ContentFlowAdapter() {
        super(null);
        finishInitialize();

    }

    /**
     * 设置固定的标题最大行数
     */
    public void setTitleFixedLines(int fixedMaxTitleLines) {
        // Any value of 1 or more fixes the line count, and 0 or less falls back to 1–2 lines; it
        // is read on each bind, so rows already on screen change only when rebound.
        this.titleFixedLines = fixedMaxTitleLines;
    }

    @Override
    protected int getViewType(ContentCardEntity item) {
        // Template id 108 is the only one routed to the information card; every other id,
        // including unknown ones, gets the general card.
        if (item.getTemplateId() == 108) {
            return TYPE_INFORMATION;
        }
        return TYPE_CONTENT_FLOW;
    }

    @Override
    public void registerItemProvider() {
        // Each provider is registered under its own viewType(), which must match the TYPE_
        // constants returned by getViewType.
        mProviderDelegate.registerProvider(new ContentFlowItemProvider());
        mProviderDelegate.registerProvider(new InformationItemProvider());
    }

    @Override
    public void remove(int position) {
        super.remove(position);
    }

    /**
     * 内容流卡片
     */
    class ContentFlowItemProvider extends BaseItemProvider<ContentCardEntity, BaseViewHolder> {
        /**
         * These view fields are reassigned from the holder at the start of every convert, so they
         * only point at the row currently being bound.
         */
        private ViewGroup mTitleAreaLayout;
        private ImageView mCoverImageView;
        private ImageView mMoreImageView;
        private TextView mTitleTextView;
        private TextView mLookCountTextView;
        private ImageView mMaskImageView;
        /**
         * 直播 XES 图标
         */
        private ImageView mLiveStatusIv;

        /**
         * 直播 XES 文案
         */
        private TextView mLiveStatusTv;


        /**
         * Non-static inner class, which lets convert read the adapter's titleFixedLines.
         */
        @Override
        public int viewType() {
            return TYPE_CONTENT_FLOW;
        }

        @Override
        public int layout() {
            return R.layout.item_content_flow_general_card;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ContentCardEntity item, int position) {
            // A null item or missing itemMsg returns before any view is touched, so the holder's
            // views stay as they were.
            if (item == null) {
                return;
            }
            ContentCardEntity.ItemMsgBean itemMsg = item.getItemMsg();
            if (itemMsg == null) {
                return;
            }

            mTitleAreaLayout = helper.getView(R.id.ll_card_title);
            mCoverImageView = helper.getView(R.id.iv_cover_img);
            mTitleTextView = helper.getView(R.id.tv_card_title);
            mLookCountTextView = helper.getView(R.id.tv_look_count);
            mMaskImageView = helper.getView(R.id.iv_card_mask);
            mLiveStatusIv = helper.getView(R.id.iv_live_mask);
            mLiveStatusTv = helper.getView(R.id.tv_live_mask);
            mMoreImageView = helper.getView(R.id.iv_more);
            // Clicks on the more button and the cover go to the adapter's child-click listener
            // rather than the row's item click.
            helper.addOnClickListener(R.id.iv_more);
            helper.addOnClickListener(R.id.iv_cover_img);
            // 设置封面宽高比

            ContentCardEntity.ItemMsgBean.ImgLayoutBean imgLayout = itemMsg.getImgLayout();
            // Width and height are clamped to at least 1 to avoid dividing by zero; e.g. 750×1000
            // gives ratio 0.75 and dimensionRatio "0.75", and a missing layout gives "1.0".
            float w = 1;
            float h = 1;
            if (imgLayout != null) {
                w = Math.max(imgLayout.getWidth(), 1);
                h = Math.max(imgLayout.getHeight(), 1);
            }
            float ratio = w * 1.0f / h;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCoverImageView.getLayoutParams();
            // The ratio string is only written when it differs, so a recycled row with the same
            // ratio doesn't request a new layout.
            if (layoutParams != null &&
                    !TextUtils.equals(layoutParams.dimensionRatio, String.valueOf(ratio))) {
                layoutParams.dimensionRatio = String.valueOf(ratio);
                mCoverImageView.setLayoutParams(layoutParams);
            }

            //设置封面
            String mainImg = itemMsg.getMainImg();

            TextBean notLike = itemMsg.getNotLike();
            // The not-like data rides on the more button's tag so a click handler can read it from
            // the clicked view.
            mMoreImageView.setTag(notLike);

            // Bare-cover mode needs a null title, no title tags, no look count, and (checked next)
            // both bottom titles empty; any one of these present keeps the titled card.
            boolean isInformationConvert = itemMsg.getTitle() == null && XesEmptyUtils.isEmpty(itemMsg.getTitleTagList())
                    //没有标题的情况下
                    && TextUtils.isEmpty(itemMsg.getLookCount());
            //& 没有左底部标题和右底部标题的情况下
            if (isInformationConvert) {
                isInformationConvert = TextUtils.isEmpty(itemMsg.getBottomLeftTitle()) && TextUtils.isEmpty(itemMsg.getBottomRightTitle());
            }

            // Same as titleFixedLines >= 1; e.g. 3 gives exactly three lines, while 0 or −1 gives
            // one to two.
            if (titleFixedLines == 1 || titleFixedLines >= 2) {
                mTitleTextView.setLines(titleFixedLines);
            } else {
                mTitleTextView.setMinLines(1);
                mTitleTextView.setMaxLines(2);
            }

            if (!isInformationConvert) {
                mTitleAreaLayout.setVisibility(View.VISIBLE);
                //设置标题
                TemplateUtil.setTextInfo(mTitleTextView, itemMsg.getTitle(), itemMsg.getTitleTagList());
                mMoreImageView.setImageResource(R.drawable.icon_centercontent_more_black);
                // Only the top corners are rounded because the title area sits under the cover; a
                // null URL is passed as an empty string.
                ImageLoader.with(mContext)
                        .rectRoundCorner(8, RoundedCornersTransformation.CornerType.TOP)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .placeHolder(R.drawable.shape_corners_8_top_33878e9a)
                        .error(R.drawable.shape_corners_8_top_33878e9a)
                        .load(mainImg == null ? "" : mainImg)
                        .into(mCoverImageView);
                String leftTitle = itemMsg.getBottomLeftTitle();
                String rightTitle = itemMsg.getBottomRightTitle();
                // A left bottom title takes the left slot and hides the look count; otherwise the
                // look count shows only when it is non-empty.
                if (!TextUtils.isEmpty(leftTitle)) {
                    mLookCountTextView.setVisibility(View.GONE);
                    helper.setText(R.id.tv_bottom_left_title, leftTitle);
                    helper.setVisible(R.id.tv_bottom_left_title, true);
                } else {
                    helper.setGone(R.id.tv_bottom_left_title, false);
                    //显示浏览量
                    if (!TextUtils.isEmpty(itemMsg.getLookCount())) {
                        mLookCountTextView.setVisibility(View.VISIBLE);
                        mLookCountTextView.setText(itemMsg.getLookCount());
                    } else {
                        mLookCountTextView.setVisibility(View.GONE);
                    }
                }

                // The more button only appears when there is no right bottom title and notLike
                // data exists.
                if (!TextUtils.isEmpty(rightTitle)) {
                    //有右底部标题的时候隐藏更多按钮
                    mMoreImageView.setVisibility(View.GONE);
                    helper.setText(R.id.tv_bottom_right_title, rightTitle);
                    helper.setVisible(R.id.tv_bottom_right_title, true);
                } else {
                    helper.setGone(R.id.tv_bottom_right_title, false);
                    if (notLike != null) {
                        mMoreImageView.setVisibility(View.VISIBLE);
                    } else {
                        mMoreImageView.setVisibility(View.GONE);
                    }
                }
            } else {
                //没有标题信息的时候,不需要显示标题布局
                mTitleAreaLayout.setVisibility(View.GONE);
                // In bare mode the white icon is drawn straight on the cover, and the cover is
                // rounded on all four corners.
                mMoreImageView.setVisibility(notLike != null ? View.VISIBLE : View.GONE);
                mMoreImageView.setImageResource(R.drawable.icon_centercontent_more_white);
                //设置全都圆角(top+bottom)
                ImageLoader.with(mContext)
                        .rectRoundCorner(8)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .load(mainImg == null ? "" : mainImg)
                        .placeHolder(R.drawable.shape_corners_8_33878e9a)
                        .error(R.drawable.shape_corners_8_33878e9a)
                        .into(mCoverImageView);
            }

            // 直播状态遮罩
            // 判断如果 图标和文字全部为空，则显示原来的蒙层逻辑
            // 如果 有 图标或文字，使用新的直播蒙层逻辑
            if (TextUtils.isEmpty(itemMsg.getLiveVideoIcon()) && TextUtils.isEmpty(itemMsg.getLiveVideoTitle())) {
                // With neither live icon nor live text, the live mask is hidden and the
                // corner-mark image is used; INVISIBLE keeps its space in the layout.
                helper.setVisible(R.id.ll_live_mask, false);
                if (!TextUtils.isEmpty(itemMsg.getCornerMarkImg())) {
                    mMaskImageView.setVisibility(View.VISIBLE);
                    ImageLoader.with(mContext).load(itemMsg.getCornerMarkImg())
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .into(mMaskImageView);
                } else {
                    mMaskImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                // 有 图标或文字，使用新的直播蒙层逻辑
                helper.setVisible(R.id.ll_live_mask, true);
                // The live mask replaces the corner mark, so the corner mark is hidden even if the
                // item has one.
                mMaskImageView.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(itemMsg.getLiveVideoIcon())) {
                    mLiveStatusIv.setVisibility(View.VISIBLE);
                    ImageLoader.with(mContext).load(itemMsg.getLiveVideoIcon())
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .into(mLiveStatusIv);
                } else {
                    mLiveStatusIv.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(itemMsg.getLiveVideoTitle())) {
                    mLiveStatusTv.setVisibility(View.VISIBLE);
                    mLiveStatusTv.setText(itemMsg.getLiveVideoTitle());
                } else {
                    mLiveStatusTv.setVisibility(View.INVISIBLE);
                }
            }

            //设置时长
            if (!TextUtils.isEmpty(itemMsg.getMediaDuration())) {
                // The duration badge uses a different background in bare mode, where it sits at
                // the cover's bottom edge instead of above the title area.
                helper.setVisible(R.id.tv_video_length, true);
                helper.setText(R.id.tv_video_length, itemMsg.getMediaDuration());
                if (isInformationConvert) {
                    helper.setBackgroundRes(R.id.tv_video_length, R.drawable.shape_content_card_video_length_bottom_corner);
                } else {
                    helper.setBackgroundRes(R.id.tv_video_length, R.drawable.shape_content_card_video_length);
                }
            } else {
                helper.setVisible(R.id.tv_video_length, false);
            }

        }

    }

    /**
     * 资讯卡片
     */
    static class InformationItemProvider extends BaseItemProvider<ContentCardEntity, BaseViewHolder> {

        /**
         * Must equal what getViewType returns for template 108.
         */
        @Override
        public int viewType() {
            return TYPE_INFORMATION;
        }

        @Override
        public int layout() {
            return R.layout.item_content_flow_information_card;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ContentCardEntity item, int position) {
            if (item == null) {
                return;
            }
            ContentCardEntity.ItemMsgBean itemMsg = item.getItemMsg();
            if (itemMsg == null) {
                return;
            }

            //设置封面
            ImageView ivImg = helper.getView(R.id.iv_information_img);
            String mainImg = itemMsg.getMainImg();
            // Always rounded on all corners, with the same placeholder for loading and error; a
            // null URL becomes an empty string.
            ImageLoader.with(mContext)
                    .rectRoundCorner(8)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeHolder(R.drawable.shape_corners_8_33878e9a)
                    .error(R.drawable.shape_corners_8_33878e9a)
                    .load(mainImg == null ? "" : mainImg)
                    .into(ivImg);

            //设置标题
            TextView tvTitle = helper.getView(R.id.tv_information_title);
            // This call takes no tag list, unlike the general card's title.
            TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());

            //设置时间
            TextView tvTime = helper.getView(R.id.tv_information_time);
            TemplateUtil.setTextInfo(tvTime, itemMsg.getTime());

            //设置资讯分割线
            boolean isShowDividerLine = (position > 0);
            // The divider shows for every position above 0; position 0 hides it, position 1 shows
            // it.
            helper.setVisible(R.id.v_divider_line, isShowDividerLine);

        }

    }
}
