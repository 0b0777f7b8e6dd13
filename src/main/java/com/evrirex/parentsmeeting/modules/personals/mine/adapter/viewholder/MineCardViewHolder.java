/*
 * Binds one list row that can hold a promotional banner, a horizontal mini-card list, or both.
 * onBindData first collapses the whole card when the entity, its data or its card entity is
 * missing. Otherwise it fills the banner (background, image, click routing with analytics, a
 * subtitle area chosen by showType, and a corner label chosen by bubble type), then fills the
 * mini-card list. If both parts turn out to be absent, it collapses the card again. The single
 * MiniCardAdapter feeds the list and also runs the banner countdown, so the showType branches that
 * do not count down call clearRunnable on the shared tvSubNum view.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BannerEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.MiniCardEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MiniCardAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MyItemDecoration;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * DESC 头部Banner 和 Mini 卡片
 */
public class MineCardViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    /**
     * The banner and mini-card sections are shown or hidden independently inside cardRoot.
     */
    View bannerRoot;
    View miniCardRoot;
    TextView tvTitle;

    TextView tvSubTitle;
    TextView tvSubTitle2;
    TextView tvSubNum;
    ImageView ivBg;
    ImageView ivSubUnit;
    TextView rightLabel;
    TextView rightLabel2;
    ImageView ivBannerLabelBg;

    RecyclerView recyclerView;
    /**
     * Created once per holder and reused across binds; it is both the list adapter and the helper
     * that drives the banner countdown views.
     */
    MiniCardAdapter miniCardAdapter;
    LinearLayoutManager linearLayoutManager;
    MyItemDecoration myItemDecoration;
    View cardRoot;
    ConstraintLayout bannerTime;
    Group timeGroup;

    /**
     * Every view lookup and list helper is created here once, because initViews in this class does
     * nothing.
     */
    public MineCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        tvTitle = itemView.findViewById(R.id.tv_title);
        bannerRoot = itemView.findViewById(R.id.banner);
        miniCardRoot = itemView.findViewById(R.id.mini_card);

        tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
        tvSubTitle2 = itemView.findViewById(R.id.tv_sub_title2);
        tvSubNum = itemView.findViewById(R.id.tv_sub_num);
        ivBg = itemView.findViewById(R.id.iv_banner_background);

        cardRoot = itemView.findViewById(R.id.card_root);
        ivSubUnit = itemView.findViewById(R.id.iv_sub_unit);
        rightLabel = itemView.findViewById(R.id.right_label);
        ivBannerLabelBg = itemView.findViewById(R.id.iv_banner_label_bg);
        rightLabel2 = itemView.findViewById(R.id.right_label2);

        recyclerView = itemView.findViewById(R.id.rv_mini_card_list);
        miniCardAdapter = new MiniCardAdapter(itemView.getContext());
        linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        myItemDecoration = new MyItemDecoration(itemView.getContext());
        bannerTime = itemView.findViewById(R.id.banner_time);
        timeGroup = itemView.findViewById(R.id.time_group);
    }

    @Override
    public void initViews(View itemView) {
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity itemEntity) {
        // One pixel size serves as both the card's bottom padding and the banner corner radius.
        int bgCorner = tvTitle.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_8);
        // Collapsing needs GONE, a zero height and zero padding together so that a recycled row
        // takes no space at all.
        if (itemEntity == null || itemEntity.getData() == null || itemEntity.getData().getCardEntity() == null) {
            cardRoot.setVisibility(View.GONE);
            cardRoot.getLayoutParams().height = 0;
            cardRoot.setPadding(0, 0, 0, 0);
            return;
        }
        // Padding, visibility and WRAP_CONTENT height are restored because an earlier bind of this
        // recycled holder may have collapsed the card.
        cardRoot.setPadding(0, 0, 0, bgCorner);
        cardRoot.setVisibility(View.VISIBLE);
        cardRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final BannerEntity banner = itemEntity.getData().getCardEntity().banner;
        if (banner == null) {
            bannerRoot.setVisibility(View.GONE);
        } else {
            bannerRoot.setVisibility(View.VISIBLE);
            tvTitle.setText(banner.title);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // GradientDrawable takes an x and a y radius for each of the four corners, so the
            // eight values give every corner the same radius.
            gradientDrawable.setCornerRadii(new float[]{bgCorner, bgCorner, bgCorner, bgCorner, bgCorner, bgCorner, bgCorner, bgCorner});
            // This tinted rounded shape stays as ivBg's background underneath whatever image
            // ImageLoader puts into the view.
            gradientDrawable.setColor(Color.parseColor("#FFF9ED"));
            ivBg.setBackground(gradientDrawable);
            ImageLoader.with(mContext)
                    .load(banner.imageUrl)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8)
                    .into(ivBg);

            // The listener is replaced on each bind and captures this bind's banner, so a click
            // always uses the current data.
            bannerRoot.setOnClickListener(v -> {
                // A click flagged as fast is still reported to the Sensors Data tracker, but it
                // opens nothing and sends no XrsBury event.
                if (InterceptFastClickSingleton.getInstance().isFastClick(800)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", banner.jumpUrl);
                // The cast requires the holder's context to be an Activity, and the browser module
                // receives the banner's jumpUrl under the "url" key.
                EvriRexRouter.startModule((Activity) mContext, "/module/Browser", bundle);

                Map<String, Object> params = new HashMap<>();
                params.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1 : 0);
                params.put("user_type_ext", banner.userType);
                params.put("grade_id", XesGradeUtils.getSelectGradeId());
                params.put("ad_id", banner.id);
                // is_subscript is 1 for bubble types above 1, which covers the label types 2–5
                // handled below, and task_status is 1 only for the countdown showType.
                params.put("is_subscript", (banner.bubble != null && banner.bubble.type > 1) ? 1 : 0);
                params.put("task_status", banner.showType == 1 ? 1 : 0);
                XrsBury.clickBury4id("click_01_16_10_02", params);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // showType 1 shows a countdown, 2 shows a subtitle, 3 shows a balance, and any other
            // value blanks the area. Each branch resets the text and visibility that the other
            // branches set, because the holder is recycled.
            switch (banner.showType) {
                case 1:
                    // Unlike the other branches, this one leaves timeGroup visible and hands
                    // tvSubNum, tvSubTitle and bannerTime to the adapter to fill.
                    miniCardAdapter.getCountdownInfo(banner.countdown, tvSubNum, tvSubTitle, bannerTime);
                    ivSubUnit.setVisibility(View.GONE);
                    tvSubTitle2.setText("");
                    break;
                case 2:
                    timeGroup.setVisibility(View.GONE);
                    miniCardAdapter.clearRunnable(tvSubNum);
                    tvSubTitle2.setText(banner.subtitle);
                    ivSubUnit.setVisibility(View.GONE);
                    tvSubTitle.setText("");
                    tvSubNum.setText("");
                    break;
                case 3:
                    timeGroup.setVisibility(View.GONE);
                    miniCardAdapter.clearRunnable(tvSubNum);
                    tvSubTitle.setText("希望星");
                    tvSubTitle2.setText("");
                    // The balance is capped for display: 12000 shows "9999+", while 9999 shows
                    // "9999".
                    if (banner.balance > 9999) {
                        tvSubNum.setText("9999+");
                    } else {
                        tvSubNum.setText(banner.balance + "");
                    }
                    ivSubUnit.setVisibility(View.VISIBLE);
                    break;
                default:
                    timeGroup.setVisibility(View.GONE);
                    miniCardAdapter.clearRunnable(tvSubNum);
                    tvSubTitle.setText("");
                    tvSubTitle2.setText("");
                    tvSubNum.setText("");
                    ivSubUnit.setVisibility(View.GONE);
                    break;
            }
            // Types 2 and 3 show rightLabel on a red or yellow background. Types 4 and 5 show the
            // ivBannerLabelBg image (red or yellow) together with rightLabel2. A missing bubble,
            // empty text or any other type hides all three views.
            if (banner.bubble != null && !TextUtils.isEmpty(banner.bubble.text)) {
                switch (banner.bubble.type) {
                    case 2:
                        rightLabel.setBackgroundResource(R.drawable.mine_banner_right_label_red);
                        rightLabel.setText(banner.bubble.text);
                        rightLabel2.setText("");
                        rightLabel.setVisibility(View.VISIBLE);
                        rightLabel2.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.GONE);
                        break;
                    case 3:
                        rightLabel.setBackgroundResource(R.drawable.mine_banner_right_label_yellow);
                        rightLabel.setText(banner.bubble.text);
                        rightLabel2.setText("");
                        rightLabel.setVisibility(View.VISIBLE);
                        rightLabel2.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.GONE);
                        break;
                    case 4:
                        ivBannerLabelBg.setImageResource(R.drawable.mine_banner_label_red);
                        rightLabel2.setText(banner.bubble.text);
                        rightLabel.setText("");
                        rightLabel2.setVisibility(View.VISIBLE);
                        rightLabel.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ivBannerLabelBg.setImageResource(R.drawable.mine_banner_label_yellow);
                        rightLabel2.setText(banner.bubble.text);
                        rightLabel.setText("");
                        rightLabel2.setVisibility(View.VISIBLE);
                        rightLabel.setVisibility(View.GONE);
                        ivBannerLabelBg.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // INVISIBLE rather than GONE keeps the label's layout space, so the banner
                        // content does not shift between rows that have labels and rows that do
                        // not.
                        rightLabel.setVisibility(View.INVISIBLE);
                        rightLabel2.setVisibility(View.INVISIBLE);
                        ivBannerLabelBg.setVisibility(View.INVISIBLE);
                        rightLabel.setText("");
                        rightLabel2.setText("");
                        break;
                }
            } else {
                rightLabel.setVisibility(View.INVISIBLE);
                rightLabel2.setVisibility(View.INVISIBLE);
                ivBannerLabelBg.setVisibility(View.INVISIBLE);
                rightLabel.setText("");
                rightLabel2.setText("");
            }
        }

        // The mini-card part is handled whether or not a banner exists.
        final MiniCardEntity miniCard = itemEntity.getData().getCardEntity().miniCard;
        if (miniCard == null) {
            miniCardRoot.setVisibility(View.GONE);
        } else {
            miniCardRoot.setVisibility(View.VISIBLE);

            //设置列表方向为水平
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            // The layout manager and the adapter are attached only on the first bind, and later
            // binds reuse them.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(linearLayoutManager);
            }
            //设置item边距
            recyclerView.removeItemDecoration(myItemDecoration);
            recyclerView.addItemDecoration(myItemDecoration);

            //设置adapter
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(miniCardAdapter);
            }
            // Each bind pushes the current mini-card data into the same adapter.
            miniCardAdapter.setMiniCardData(itemEntity.getData().getCardEntity().miniCard);
        }

        // Without a banner or a mini card, the card is collapsed the same way as the early return
        // above.
        if (banner == null && miniCard == null) {
            cardRoot.setVisibility(View.GONE);
            cardRoot.setPadding(0, 0, 0, 0);
            cardRoot.getLayoutParams().height = 0;
        }
    }
}
