/*
 * Supplies the course package pages for the controller's ViewPager. It makes an endless loop by
 * reporting Integer.MAX_VALUE pages for a non-empty list and mapping each position to an item by
 * position modulo the list size. instantiateItem inflates and adds a fresh view per page and fills
 * it from the item's message: images, title, difficulty stars, up to three teacher avatars and a
 * price with a smaller prefix. destroyItem removes that view again. setBannerItemList replaces the
 * list and forces every page to rebuild, and setBuryTypeSpecial stores the type that is later sent
 * with click events.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.SearchIndexActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

import java.util.List;

public class CoursePackageItemAdapter extends PagerAdapter {
    /**
     * Shares the controller's log tag, so both classes log under one name.
     */
    private static final String TAG = "CoursePackageController";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Type value sent with click events when the context is a SearchIndexActivity; stored by
     * setBuryTypeSpecial.
     */
    private String typeSpecial;

    private List<CoursePackageEntity.ItemListBean> mList;

    CoursePackageItemAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setBannerItemList(List<CoursePackageEntity.ItemListBean> list) {
        this.mList = list;
        // An empty or null list makes getCount return 0, and the pager drops the pages it holds.
        notifyDataSetChanged();
    }

    /**
     * 设置埋点参数
     */
    public void setBuryTypeSpecial(String typeSpecial) {
        this.typeSpecial = typeSpecial;
    }

    @Override
    public int getCount() {
        // A non-empty list gives Integer.MAX_VALUE pages so the user can keep swiping; the
        // controller starts near the middle so scrolling works in both directions.
        return XesEmptyUtils.isEmpty(mList) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every existing page as changed, so notifyDataSetChanged destroys and rebuilds all
        // of them with the new list instead of keeping views built from the old one.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        Loger.d(TAG, "instantiateItem----" + position);
        View rootView = mInflater.inflate(R.layout.content_template_course_package_item, container, false);
        // The view is added before any data check, so an empty list or an incomplete item still
        // leaves a page in the container for destroyItem to remove.
        container.addView(rootView);
        // An empty list returns the blank inflated page. Otherwise items repeat by position modulo
        // size, so with 4 items, pages 8, 9 and 10 show items 0, 1 and 2.
        if (XesEmptyUtils.isEmpty(mList)) {
            return rootView;
        }
        //根据position取实际需要展示Banner
        final CoursePackageEntity.ItemListBean bean = mList.get(position % mList.size());

        LinearLayout LlDifficyltyImgs = rootView.findViewById(R.id.ll_syncclass_difficulty_imgs);

        ImageView ivImg = rootView.findViewById(R.id.iv_syncclass_bg);
        ImageView ivIcon = rootView.findViewById(R.id.iv_syncclass_icon);
        TextView tvTitle = rootView.findViewById(R.id.tv_syncclass_title);
        TextView tvDifficulty = rootView.findViewById(R.id.tv_syncclass_difficulty);
        TextView tvSubTitle = rootView.findViewById(R.id.tv_syncclass_sub_title);
        TextView tvLabelTyep = rootView.findViewById(R.id.tv_syncclass_left_mark);
        LinearLayout llAvatars = rootView.findViewById(R.id.ll_syncclass_avatar_container);
        TextView tvPrice = rootView.findViewById(R.id.tv_syncclass_price);

        // A null item or null message leaves the layout's default contents on the page.
        if (bean == null) {
            return rootView;
        }
        final CoursePackageEntity.ItemListBean.ItemMsg itemMsg = bean.getItemMsg();
        if (itemMsg == null) {
            return rootView;
        }
        ImageLoader.with(mContext)
                .load(itemMsg.getBgImage())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(8)
                .placeHolder(R.drawable.shape_corners_8dp_white)
                .error(R.drawable.shape_corners_8dp_white)
                .into(ivImg);
        ImageLoader.with(mContext).load(itemMsg.getIcon())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(8)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .into(ivIcon);
        TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());
        //类型标记 暂时 隐藏
        tvLabelTyep.setVisibility(View.GONE);
        //难度展示处理
        final CoursePackageEntity.ItemListBean.ItemMsg.Difficulty difficulty = itemMsg.getDifficulty();
        // When a difficulty text exists, it goes to tvDifficulty, joined to any description by a
        // full-width colon, and the subtitle goes to tvSubTitle. Otherwise the subtitle is shown
        // in tvDifficulty instead.
        tvDifficulty.setText("");
        if (difficulty != null && !TextUtils.isEmpty(difficulty.getText())) {
            if (TextUtils.isEmpty(difficulty.getDesc())) {
                tvDifficulty.setText(difficulty.getText());
            } else {
                tvDifficulty.setText(difficulty.getText() + "：" + difficulty.getDesc());
            }
            // Draws one 12dp star per difficulty count, each with a 2dp right margin; a count of
            // zero or less adds none.
            int count = difficulty.getCount();
            //先清空状态
            LlDifficyltyImgs.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_contentcenter_difficulty_star);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                layoutParams.rightMargin = XesDensityUtils.dp2px(2);
                LlDifficyltyImgs.addView(imageView, layoutParams);
            }
            TemplateUtil.setTextInfo(tvSubTitle, itemMsg.getSubTitle());
        } else {
            TemplateUtil.setTextInfo(tvDifficulty, itemMsg.getSubTitle());
        }
        //老师填充处理
        List<CoursePackageEntity.ItemListBean.ItemMsg.Teacher> teachers = itemMsg.getTeachers();
        // Shows at most the first three list slots, and null slots still use up a slot, so [null,
        // A, B, C] shows only A and B.
        llAvatars.removeAllViews();
        if (XesEmptyUtils.isNotEmpty(teachers)) {
            llAvatars.setVisibility(View.VISIBLE);
            for (int i = 0; (i < teachers.size()) && (i < 3); i++) {
                CoursePackageEntity.ItemListBean.ItemMsg.Teacher teacher = teachers.get(i);
                if (teacher == null) {
                    continue;
                }
                // An 8dp spacer goes only between avatars, never before the first one.
                if (llAvatars.getChildCount() > 0) {
                    llAvatars.addView(getAvatarSpace(llAvatars.getContext()));
                }
                llAvatars.addView(getAvatarView(llAvatars.getContext(), teacher));
            }
        } else {
            // INVISIBLE keeps the avatar row's space in the layout even with no teachers.
            llAvatars.setVisibility(View.INVISIBLE);
        }
        //价格处理
        CoursePackageEntity.ItemListBean.ItemMsg.Price price = itemMsg.getPrice();
        setPrice(tvPrice, price);
        final JumpMsgBean jumpMsg = bean.getJumpMsg();
        //点击方法
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    if (mContext instanceof SearchIndexActivity) {
                        ((SearchIndexActivity) mContext).buryChannelPackageClick(itemMsg.getId(), typeSpecial);
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Loger.d(TAG, "destroyItem----" + position);
        // Removes the view added in instantiateItem, which is also the key object.
        container.removeView((View) object);
    }

    /**
     * 获取老师头像view
     */
    private View getAvatarView(Context context, CoursePackageEntity.ItemListBean.ItemMsg.Teacher teacher) {
        // Builds a 30dp avatar whose circle background is also the placeholder and error image, so
        // a failed load still shows the circle.
        ImageView iv = new ImageView(context);
        int size = XesDensityUtils.dp2px(30);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        iv.setLayoutParams(lp);
        iv.setBackgroundResource(R.drawable.bg_teach_avatar_e0e1ef_circle);
        ImageLoader.with(context)
                .placeHolder(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .error(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .load(teacher.getAvatar())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(100)
                .into(iv);
        return iv;
    }

    /**
     * 获取头像分隔空白
     */
    private View getAvatarSpace(Context context) {
        // An 8dp-wide, zero-height spacer placed between avatars.
        Space space = new Space(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(8), 0);
        space.setLayoutParams(lp);
        return space;
    }

    @SuppressLint("SetTextI18n")
    private void setPrice(TextView tvPrice, CoursePackageEntity.ItemListBean.ItemMsg.Price price) {
        // Clears the previous text first; a null price hides the view.
        tvPrice.setText("");
        if (price == null) {
            tvPrice.setVisibility(View.GONE);
            return;
        }
        tvPrice.setVisibility(View.VISIBLE);
        // When a prefix is present, only the first character of prefix + text is drawn at 70% size, so with a one-character
        // prefix only the prefix is smaller. The span needs the combined string to have at least
        // one character.
        String prefix = price.getPrefix() == null ? "" : price.getPrefix();
        SpannableString spannableString = new SpannableString(prefix + price.getText());
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        if (price.getPrefix() != null) {
            spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvPrice.setText(spannableString);
    }
}
