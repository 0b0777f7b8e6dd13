/*
 * Supplies the pages of a tabbed ViewPager from a list of tab entries: an entry becomes a
 * FollowNewsFragment when its tab id is 7777, a RecommendationListFragment built from its tab and
 * jump data otherwise, or a blank Fragment when the entry or its tab data is null. Each object
 * returned by instantiateItem is kept by position in a SparseArray until destroyItem removes it,
 * which lets getFragment hand back the live page. When a detached fragment is about to be attached
 * again, onPreAttach pushes the current entry's data into it. The entry list must be set before
 * the pager asks for pages.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment.FollowNewsFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment.RecommendationListFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout.TabLayoutEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.FixedFragmentPagerAdapter;

import java.util.List;

/**
 * 关注--推荐 分类 viewPager adapter
 */
public class FollowRecommendationAdapter extends FixedFragmentPagerAdapter {

    /**
     * Tab entries indexed by page position; getCount reads the size through XesEmptyUtils.size,
     * but getItem, getPageTitle and onPreAttach index it directly, so it must be set and cover
     * every position the pager requests.
     */
    private List<TabLayoutEntity.ItemListBean> itemListBeanList;
    /**
     * Holds what instantiateItem returned, keyed by position, only while the pager keeps that
     * page.
     */
    private SparseArray<Object> fragmentList = new SparseArray<>();

    public FollowRecommendationAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only stores the reference; notifyDataSetChanged is not called here.
     */
    public void setItemListBeanList(List<TabLayoutEntity.ItemListBean> itemListBeanList) {
        this.itemListBeanList = itemListBeanList;
    }

    public List<TabLayoutEntity.ItemListBean> getItemListBeanList() {
        return itemListBeanList;
    }

    /**
     * Returns null when no page is recorded at that position or the stored object is not a
     * Fragment; any exception is printed and also ends in null.
     */
    public Fragment getFragment(int position) {
        try {
            Object object = fragmentList.get(position);
            if (object instanceof Fragment) {
                return (Fragment) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreAttach(Fragment fragment, int position) {
        super.onPreAttach(fragment, position);
        // Only a detached fragment is updated, since the entry at its position may have changed
        // while it was off; a null entry passes null tab and jump data, and fragments other than
        // RecommendationListFragment are left as they are.
        if (fragment.isDetached()) {
            TabLayoutEntity.ItemListBean itemListBean = itemListBeanList.get(position);
            TabLayoutEntity.ItemListBean.ItemTabBean itemMsgBean = null;
            JumpMsgBean jumpMsgBean = null;
            if (itemListBean != null) {
                itemMsgBean = itemListBean.getItemMsg();
                jumpMsgBean = itemListBean.getJumpMsg();
            }
            if (fragment instanceof RecommendationListFragment) {
                ((RecommendationListFragment) fragment).updateArgument(itemMsgBean, jumpMsgBean);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        TabLayoutEntity.ItemListBean itemListBean = itemListBeanList.get(position);
        if (itemListBean != null) {
            JumpMsgBean jumpMsgBean = itemListBean.getJumpMsg();
            TabLayoutEntity.ItemListBean.ItemTabBean itemMsgBean = itemListBean.getItemMsg();
            if (itemMsgBean != null) {
                // For example an entry whose tab id is 7777 yields FollowNewsFragment, while id 3
                // yields a RecommendationListFragment that also receives its position.
                if (itemMsgBean.getTabId() == 7777) {
                    return new FollowNewsFragment();
                } else {
                    return RecommendationListFragment.newInstance(itemMsgBean, jumpMsgBean, position);
                }
            }
        }
        // A blank page keeps the page count consistent when the entry or its tab data is missing.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return XesEmptyUtils.size(itemListBeanList);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        TabLayoutEntity.ItemListBean itemListBean = itemListBeanList.get(position);
        if (itemListBean != null) {
            TabLayoutEntity.ItemListBean.ItemTabBean itemMsgBean = itemListBean.getItemMsg();
            if (itemMsgBean != null) {
                return itemMsgBean.getText();
            }
        }
        // Without tab data the title is the position as text, for example "2" for the third tab.
        return String.valueOf(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // Recorded after super returns, so the stored object is the one the pager actually uses.
        fragmentList.put(position, object);
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        try {
            // After removal getFragment returns null for this position until the page is created
            // again.
            fragmentList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
