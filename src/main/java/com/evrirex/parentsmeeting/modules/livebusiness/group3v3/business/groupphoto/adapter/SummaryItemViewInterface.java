/*
 * Binds one statistics entry of a group photo list to an icon, a title and a content text.
 * initView caches the views in fields, which convert then fills. convert always hides the tips
 * view and formats the content by data type: type 1 as a fraction with the numerator emphasized,
 * type 2 as the entry's plain value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.SummaryDatas;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 统计数据ItemViewInterface
 */
public class SummaryItemViewInterface implements RItemViewInterface<SummaryDatas> {

    private Context mContext;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTips;

    public SummaryItemViewInterface(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_photo_statistics;
    }

    @Override
    public void initView(ViewHolder viewHolder, int i) {
        // convert reads these fields, so initView has to fill them first.
        ivIcon = (ImageView) viewHolder.getView(R.id.iv_item_group_photo_statistics_icon);
        tvTitle = (TextView) viewHolder.getView(R.id.tv_item_group_photo_statistics_title);
        tvContent = (TextView) viewHolder.getView(R.id.tv_item_group_photo_statistics_content);
        tvTips = (TextView) viewHolder.getView(R.id.tv_item_group_photo_statistics_tips);
    }

    @Override
    public void convert(ViewHolder viewHolder, SummaryDatas summaryDatas, int i) {
        ImageLoader.with(mContext).load(summaryDatas.getIconUrl()).into(ivIcon);
        // An empty title keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(summaryDatas.getTitle())) {
            tvTitle.setText(summaryDatas.getTitle());
        }
        tvTips.setVisibility(View.GONE);
        String numerator = String.valueOf(summaryDatas.getNumerator());
        String unit = summaryDatas.getUnit();
        // Data types other than 1 and 2 leave the content text as it was.
        switch (summaryDatas.getDataType()){
            case 1:
                String denominator = String.valueOf(summaryDatas.getDenominator());
                String context;

                if(!TextUtils.isEmpty(numerator) && !TextUtils.isEmpty(denominator)){
                    // Example: numerator 3, denominator 5 and unit "题" give "3/5题"; if either part
                    // were empty, the parts would be joined without the slash.
                    context = numerator + "/" + denominator + unit;
                }else {
                    context = numerator + denominator + unit;
                }
                SpannableString spannableString = new SpannableString(context);
                if(!TextUtils.isEmpty(numerator) && !TextUtils.isEmpty(context)) {
                    // Styles only the numerator characters, at 11 (true means density-independent
                    // pixels) and bold, so in "3/5题" only "3" is enlarged and bolded.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11, true);
                    spannableString.setSpan(sizeSpan, 0, numerator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, 0, numerator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(spannableString);
                break;
            case 2:
                tvContent.setText(summaryDatas.getValue());
                break;
        }
    }

    @Override
    public boolean isShowView(SummaryDatas summaryDatas, int i) {
        return true;
    }
}
