/*
 * Supplies pages for the banner pager. Once a list is set, it reports Integer.MAX_VALUE pages and
 * maps each page index to an item by position % list size, so swiping appears endless. Each page
 * inflates a new item view and loads the item's main image with grey placeholder and error colors.
 * On click, a page opens the item's jump target and logs a click through XrsBury.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

import java.util.List;

public class BannerItemAdapter extends PagerAdapter {

    private Context mContext;

    private List<BannerEntity.ItemListBean> bannerItemList;

    private LayoutInflater mInflater;

    BannerItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every live page
     * with the new list.
     */
    public void setBannerItemList(List<BannerEntity.ItemListBean> list) {
        bannerItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means no pages, while any non-null list reports Integer.MAX_VALUE pages; the
        // list size is later used as a divisor, and the controller sets only non-empty lists.
        return bannerItemList == null ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View rootView = mInflater.inflate(R.layout.content_template_banner_item, container, false);
        ImageView imageView = rootView.findViewById(R.id.iv_banner);
        // With 3 items, position 1073741824 maps to item 1. A null item message falls back to an
        // empty string instead of being dereferenced.
        BannerEntity.ItemListBean.ItemMsgBean imgBean = bannerItemList.get(position % bannerItemList.size()).getItemMsg();
        ImageLoader.with(mContext).load(imgBean == null ? "" : imgBean.getMainImg())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.color.grey)
                .error(R.color.grey)
                .into(imageView);
        container.addView(rootView);
        JumpMsgBean jumpBean = bannerItemList.get(position % bannerItemList.size()).getJumpMsg();
        BuryParameterBean parameterBean = bannerItemList.get(position % bannerItemList.size());
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpBean != null) {
                    // mContext must be an Activity here, or the cast throws ClassCastException.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpBean);
                }
                if (parameterBean.getClickId() != null) {
                    XrsBury.clickBury4id(parameterBean.getClickId(), GSONUtil.GsonString(parameterBean.getClickParameter()));
                }
            }
        });
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
