/*
 * Renders a horizontal row of teacher cards under an optional section title, and reports show and
 * click tracking events for them. onCreateView inflates the row and stores the container, the
 * context and the title view, and onBindData relies on those fields, so it must run after
 * onCreateView. onBindData rebuilds the row each time, placing one inflated card per item with
 * spacers between cards. Card width comes from the screen width and the card count, so one to
 * three cards fill the screen and more cards scroll, with part of a fourth card visible. Clicks
 * open the item's jump link and send a tracking event, which goes to the search page instead when
 * the row is shown there.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.famousteacher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonPrimitive;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.SearchIndexActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.literacymaster.LiteracyMasterEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

public class FamousTeacherController extends TemplateController<LiteracyMasterEntity> {

    /**
     * Each call builds a new controller from the context; the lifecycle owner is not used.
     */
    public static Factory FACTORY = new Factory<FamousTeacherController>() {

        @Override
        public FamousTeacherController get(@NonNull Context context, @NonNull LifecycleOwner owner) {
            return new FamousTeacherController(context);
        }
    };

    /**
     * Four card header backgrounds, chosen in turn by card position modulo 4.
     */
    private final int[] AVATAR_BG = {R.drawable.shape_corners_top_8_f1e7e7, R.drawable.shape_corners_top_8_d2dae3,
            R.drawable.shape_corners_top_8_e9dfd8, R.drawable.shape_corners_top_8_cfd2e0};

    /**
     * These three fields are set in onCreateView, and every later method depends on them being
     * set.
     */
    private LinearLayout holder;
    private Context mContext;
    private SubjectTitleView subTitleView;

    public FamousTeacherController(@NonNull Context mContext) {
        super(mContext);
    }

    @Override
    public View onCreateView(@NonNull Context context, @NonNull ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.content_template_subject_famous_teacher, parent, false);
        holder = rootView.findViewById(R.id.holder);
        mContext = context;
        subTitleView = rootView.findViewById(R.id.subTitleView);
        return rootView;
    }

    @Override
    public void onBindData(@NonNull View itemView, LiteracyMasterEntity data, int position) {
        // The row is cleared before the empty check, so a recycled view never keeps old cards.
        // When there is no data the row stays empty, but the title view keeps whatever state it
        // had before.
        holder.removeAllViews();
        if (data == null || XesEmptyUtils.isEmpty(data.getItemList())) {
            return;
        }

        SubjectHeaderMsg headerMsg = data.getHeaderMsg();
        if (headerMsg != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(data.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        List<LiteracyMasterEntity.ItemListBean> itemList = data.getItemList();
        int allNum = itemList.size();
        // The cards and spacers alternate in the row. With 3 items the children are card, space,
        // card, space, card.
        for (int i = 0, c = allNum; i < c; i++) {
            holder.addView(getCard(itemList.get(i), i, allNum));
            addSpace(holder, i, allNum);
        }
    }

    private void addSpace(LinearLayout holderFl, int i, int allNum) {
        // A spacer is added only after a card that is not the last one, so no spacer sits at
        // either end of the row.
        if ((i + 1) < allNum) {
            // The spacer has height 0 and only adds horizontal width: 6dp when there are exactly
            // three cards, 8dp otherwise.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getCardSpaceWidth(allNum), 0);
            Space space = new Space(mContext);
            space.setLayoutParams(params);
            holderFl.addView(space);
        }
    }

    private View getCard(LiteracyMasterEntity.ItemListBean bean, int position, int allNum) {
        // The card is inflated without a parent, so it has no layout params; the next lines give
        // it a fixed width and height.
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.content_template_subject_famous_teacher_item, null);
        LinearLayout.LayoutParams params = getLayoutParams(position, allNum);
        rootView.setLayoutParams(params);

        ImageView iconIV = rootView.findViewById(R.id.iv_teacher_head);
        View iconBgIV = rootView.findViewById(R.id.iv_teacher_head_bg);
        TextView titleTV = rootView.findViewById(R.id.tv_teacher_name);
        TextView subTitleTV = rootView.findViewById(R.id.tv_teacher_description);
        TextView tagsTV = rootView.findViewById(R.id.tv_teacher_tag);
        LiteracyMasterEntity.ItemMsgBean itemMsg = bean.getItemMsg();
        // When itemMsg is null the card keeps its inflated default content, but the click listener
        // below is still attached.
        if (itemMsg != null) {
            setAvatar(iconIV, iconBgIV, itemMsg.getImage(), position, allNum);
            titleTV.setText(itemMsg.getTitle() != null ? itemMsg.getTitle().getText() : "");
            subTitleTV.setText(itemMsg.getDescription() != null ? itemMsg.getDescription().getText() : "");
            if (TextUtils.isEmpty(itemMsg.getTag())) {
                tagsTV.setVisibility(View.GONE);
            } else {
                tagsTV.setText(itemMsg.getTag());
                tagsTV.setVisibility(View.VISIBLE);
            }
        }
        // 设置点击
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (bean == null) {
                    return;
                }
                // 跳转
                TemplateUtil.jumpScheme((Activity) mContext, bean.getJumpMsg());
                // 埋点
                if (mContext instanceof SearchIndexActivity) {
                    Object object = bean.getClickParameter().get("teacher_id");
                    String id = null;
                    if (object instanceof JsonPrimitive) {
                        id = ((JsonPrimitive) object).getAsString();
                    } else {
                        id = (String) object;
                    }
                    ((SearchIndexActivity) mContext).buryChannelCreatorClick(id);
                } else {
                    // A click event is reported only when the item has a click id.
                    if (bean.getClickId() != null) {
                        XrsBury.clickBury4id(bean.getClickId(),
                                GSONUtil.GsonString(bean.getClickParameter()));
                    }
                }
            }
        });

        return rootView;
    }

    private LinearLayout.LayoutParams getLayoutParams(int position, int allNum) {
        // 卡片的高度
        int cardHeight = XesDensityUtils.dp2px(144f);
        // 卡片的宽度
        int cardWidth = getCardWidth(allNum);

        return new LinearLayout.LayoutParams(cardWidth, cardHeight);
    }

    // 卡片的宽度
    private int getCardWidth(int allNum) {
        // 88dp is the fallback width, used when there are no cards or the screen width is 0, and
        // it is also the minimum width when more than three cards scroll.
        int cardWidth = XesDensityUtils.dp2px(88f);
        // 屏幕的宽度
        int screenWidth = XesScreenUtils.getSuggestWidth(mContext, true);
        // From one to three cards, the cards share the screen after subtracting a 12dp margin on
        // each side and two gaps. Example at density 3 with a 1080px screen and 3 cards: (1080 -
        // 72 - 2*18) / 3 = 324px per card.
        if (allNum <= 3 && allNum > 0) {
            if (screenWidth != 0) {
                cardWidth = (screenWidth - 2 * XesDensityUtils.dp2px(12f) - 2 * getCardSpaceWidth(allNum)) / allNum;
            }
        } else if (allNum > 3) {
            // With more than three cards, the width shows about 3.4 cards after subtracting one
            // 12dp margin and three gaps. Example at density 3 with a 1080px screen: (1080 - 36 -
            // 72) / 3.4 ≈ 285px, and max(264, 285) = 285.
            if (screenWidth != 0) {
                cardWidth = Math.max(cardWidth, (int) ((screenWidth - 1 * (XesDensityUtils.dp2px(12f)) -
                        3 * getCardSpaceWidth(allNum)) / 3.4f));
            }
        }
        return cardWidth;
    }

    private int getCardSpaceWidth(int allNum) {
        // The gap is narrower (6dp) only when there are exactly three cards; every other count
        // uses 8dp.
        return XesDensityUtils.dp2px(allNum == 3 ? 6f : 8f);
    }

    private void setAvatar(ImageView iconIV, View iconBgIV, String image, int position, int allNum) {
        // position % 4 cycles through the four backgrounds, so card 5 (index 4) gets the first
        // background again.
        iconBgIV.setBackgroundResource(AVATAR_BG[position % 4]);
        ImageLoader.with(mContext).load(image).scaleType(ImageView.ScaleType.FIT_CENTER)
                .into(iconIV);
    }

    @Override
    public void onViewAttachedToWindow(LiteracyMasterEntity bean, int position, int positionType) {
        super.onViewAttachedToWindow(bean, position, positionType);
        // No show event is reported when positionType is 3. The section-level event also needs a
        // non-empty item list and a show id.
        if (XesEmptyUtils.isNotEmpty(bean.getItemList()) && bean.getShowId() != null && positionType != 3) {
            XrsBury.showBury4id(bean.getShowId(), GSONUtil.GsonString(bean.getShowParameter()));
        }
        if (positionType != 3 && bean.getHeaderMsg() != null) {
            SubjectHeaderMsg headerMsg = bean.getHeaderMsg();
            XrsBury.showBury4id(headerMsg.getShowId(), GSONUtil.GsonString(headerMsg.getShowParameter()));
        }
    }
}
