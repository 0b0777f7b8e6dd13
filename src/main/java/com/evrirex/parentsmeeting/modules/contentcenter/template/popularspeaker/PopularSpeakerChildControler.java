/*
 * Binds one teacher card inside a popular speaker section. onViewCreated finds the views and
 * precomputes two maximum name widths from the screen width, and onBindData fills the avatar,
 * name, tags, course line, price and optional rank tag from the item's ItemMsg. Clicks on the
 * card, the course area and the rank tag each open their own jump target. Click and show events go
 * through onBuryTeacherListener when one is set through setOnTeacherBuryListener, and are
 * otherwise sent directly. With a visible rank tag, the name width is set only after the tag
 * reports its drawn width.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter.PopularTeacherAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;
import com.evrirex.ui.widget.ranktag.RankTagView;

public class PopularSpeakerChildControler extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<PopularSpeakerSectionEntity.ItemMsg>> {

    private ConstraintLayout cl_course;
    private ImageView iv_icon;
    private ImageView iv_background;
    private TextView tv_name;
    private SingleLineFlowLayout single_flow_layout;
    private TextView tv_class_name;
    private TextView tv_time;
    private TextView tv_price;
    private RankTagView rankTagView;
    /**
     * Widest the name may be when a rank tag sits beside it; leftWidth below is the same without a
     * tag.
     */
    private int leftWidthWithTag;
    private int leftWidth;
    /**
     * Background drawables cycled by item position in setAvatar.
     */
    private final int[] AVATAR_BG = {R.drawable.shape_corners_8dp_f1e7e7,R.drawable.shape_corners8_d9e1ea,R.drawable.shape_corners_8dp_e9dfd8};
    /**
     * When non-null, replaces the direct event calls for item click, course click and item show.
     */
    private PopularTeacherAdapter.OnBuryTeacherListener onBuryTeacherListener;
    /**
     * Last bound position; onItemClick reports this value, so it follows the most recent
     * onBindData.
     */
    private int position;

    public PopularSpeakerChildControler(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<PopularSpeakerSectionEntity.ItemMsg> itemMsgItemListBean) {
        TemplateUtil.jumpScheme((Activity) mContext,itemMsgItemListBean.getJumpMsg());
        // The listener path reports only the position; the direct path sends the item's own click
        // id and parameters, and nothing is sent when the click id is null.
        if (onBuryTeacherListener!=null){
            onBuryTeacherListener.onItemClickBury(position);
        }else {
            if (itemMsgItemListBean!=null) {
                if (itemMsgItemListBean.getClickId() != null) {
                    XrsBury.clickBury4id(itemMsgItemListBean.getClickId(), GSONUtil.GsonString(itemMsgItemListBean.getClickParameter()));
                }
            }
        }
    }


    @Override
    public int getCardLayout() {
        return R.layout.content_template_popular_speaker_child;
    }

    @Override
    public void onViewCreated(View cardView) {
        cl_course = cardView.findViewById(R.id.cl_course);
        iv_icon =  cardView.findViewById(R.id.iv_icon);
        iv_background = cardView.findViewById(R.id.iv_background);
        tv_name = cardView.findViewById(R.id.tv_name);
        single_flow_layout = cardView.findViewById(R.id.single_flow_layout);
        tv_class_name = cardView.findViewById(R.id.tv_class_name);
        tv_time = cardView.findViewById(R.id.tv_time);
        tv_price = cardView.findViewById(R.id.tv_price);
        rankTagView = cardView.findViewById(R.id.tv_rank_view);
        // Screen width minus fixed dp amounts. For example, on a 1080 px wide screen where 1 dp is
        // 3 px, this gives 1080-72-72-312-36-12 = 576, and leftWidth below gives 588, the same
        // without the last 4 dp.
        leftWidthWithTag = XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(24) -
                XesDensityUtils.dp2px(24)  - XesDensityUtils.dp2px(104) - XesDensityUtils.dp2px(12)
                 - XesDensityUtils.dp2px(4);
        leftWidth = XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(24)  -
                XesDensityUtils.dp2px(24)  - XesDensityUtils.dp2px(104) - XesDensityUtils.dp2px(12) ;

    }


    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<PopularSpeakerSectionEntity.ItemMsg> data, int position) {
        super.onBindData(data, position);
        this.position = position;
        final PopularSpeakerSectionEntity.ItemMsg itemMsg = data.getItemMsg();
        // With no ItemMsg the method stops after storing the position, leaving the views from the
        // previous bind.
        if (itemMsg==null) {
            return ;
        }


        setAvatar(iv_icon,iv_background,itemMsg.getMainImg(),position);

        tv_name.setText(itemMsg.getTitle());

        if (itemMsg.getTags()!=null && itemMsg.getTags().size()>0) {
            single_flow_layout.setData(itemMsg.getTags());
            single_flow_layout.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE, so the tag row keeps its space when there are no tags.
            single_flow_layout.setVisibility(View.INVISIBLE);
        }
        if (itemMsg.getCourse()!=null){
            tv_class_name.setText(itemMsg.getCourse().getName());
            tv_time.setText(itemMsg.getCourse().getSchooltime());
            PriceUtil.setPrice(tv_price,itemMsg.getCourse().getPricePrefix(),itemMsg.getCourse().getSalePrice());
        }
        cl_course.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // This listener captures this bind's itemMsg and position, so it reports the
                // position it was bound with, unlike onItemClick.
                if (itemMsg.getCourse()!=null){
                    TemplateUtil.jumpScheme((Activity) mContext,itemMsg.getCourse().getJumpUrl());
                }
                if (onBuryTeacherListener!=null){
                    onBuryTeacherListener.onCourseClickBury(position);
                }else {
                    if (itemMsg.getCourse()!=null){
                        if (itemMsg.getCourse().getClickId()!=null){
                            XrsBury.clickBury4id(itemMsg.getCourse().getClickId(), GSONUtil.GsonString(itemMsg.getCourse().getClickParameter()));
                        }
                    }
                }
            }
        });

        // Natural width of the full title in the name view's paint, used below as the upper bound
        // for the name width.
        final float measureNameTextWidth = tv_name.getPaint().measureText(itemMsg.getTitle());
        if (itemMsg.getRank()!=null) {
            final PopularSpeakerSectionEntity.ItemMsg.RankInfo rankInfo = itemMsg.getRank();
            // When a rank is present but its text is empty, the tag is hidden and the name uses
            // the untagged width. The tag click listener below is still set.
            if (rankInfo!=null && !TextUtils.isEmpty(rankInfo.text)){
                    rankTagView.setText(rankInfo.text);
                    rankTagView.setRank(XesConvertUtils.stringToInt(rankInfo.rankNum));
                    rankTagView.setVisibility(View.VISIBLE);
                    // The name width waits for this callback because the space left for the name
                    // depends on the tag's drawn width.
                    rankTagView.setOnDrawCopletedListener(new RankTagView.OnDrawCopletedListener() {
                        @Override
                        public void onDrawCompleted(int viewWidth) {
                            //前景图展示后开始计算文字宽度
                            int availableWidth = leftWidthWithTag  - viewWidth;
                            // Example: with leftWidthWithTag at 576, a tag 120 px wide and a title
                            // measuring 700 px, availableWidth is 456 and the name is set to 456
                            // px; a 300 px title keeps 300.
                            tv_name.setWidth((int) Math.min(measureNameTextWidth,availableWidth));
                        }
                    });
            }else {
                // Without a visible tag the name may use the wider leftWidth, still capped at its
                // own measured width.
                tv_name.setWidth(Math.min(leftWidth, (int)measureNameTextWidth ));
                rankTagView.setVisibility(View.GONE);
            }

            // Captures rankInfo; the click event goes through SectionBuryHelper only when rankInfo
            // has a click id.
            rankTagView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    TemplateUtil.jumpScheme((Activity) mContext,rankInfo.jumpUrl);
                    if (rankInfo.getClickId()!= null){
                        SectionBuryHelper.click(rankInfo);
                    }
                }
            });
        }else {
            tv_name.setWidth(Math.min(leftWidth, (int)measureNameTextWidth ));
            rankTagView.setVisibility(View.GONE);
        }
        // Show events fire on every bind: the listener's one when it is set, and
        // SectionBuryHelper.show for the item in every case.
        if (onBuryTeacherListener!=null){
            onBuryTeacherListener.onItemShowBury(position);
        }
        SectionBuryHelper.show(data);
    }


    private void setAvatar(ImageView iv_icon, View iv_background, String bigImg, int position) {
        // position%3 cycles through the three backgrounds; for example, positions 0, 3 and 6 share
        // the first, and position 4 uses the second.
        iv_background.setBackgroundResource(AVATAR_BG[position%3]);
        ImageLoader.with(mContext).load(bigImg).scaleType(ImageView.ScaleType.FIT_CENTER).into(iv_icon);
    }

    public void setOnTeacherBuryListener(PopularTeacherAdapter.OnBuryTeacherListener listener){
        onBuryTeacherListener = listener;
    }
}
