/*
 * Builds a tabbed album picker: a tab strip over a ViewPager with one page per album found on the
 * device. The constructor inflates the views and then loads data, so the views exist before the
 * adapter and listener are attached. Each album becomes an AlbumPager, and all of them share one
 * AlbumBll. A page's photo grid is filled only when that page is first selected, either through
 * the page-change listener or, for the first page, by a direct call.
 */
package com.evrirex.lib.imageprocessor.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageprocessor.R;
import com.evrirex.lib.imageprocessor.album.business.AlbumBll;
import com.evrirex.lib.imageprocessor.album.entity.Album;
import com.evrirex.lib.imageprocessor.album.pager.AlbumPager;
import com.evrirex.lib.imageprocessor.album.utils.AlbumUtils;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class XesAlbumPager {

    private AlbumBll mAlbumBll;

    public Activity mContext;
    private PagerSlidingTabStrip pstabAlbumTitle;//标题
    private ViewPager vpAlbumPager;//内容
    private List<Album> mAlbum;
    private List<String> mLstPaths = new ArrayList<String>();

    protected View mView;//当前视图

    private MyPagerAdapter myPagerAdapter;

    /**
     * The context must be an Activity because initData reads its launching intent. initView runs
     * first because initData uses the inflated tab strip and pager.
     */
    public XesAlbumPager(Activity context) {//跳转的activity，参数
        this.mContext = context;
        mView = initView();
        initData();
    }

    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_xes_album, null);
        //标题
        pstabAlbumTitle = (PagerSlidingTabStrip) view.findViewById(R.id.pstab_album_tabstrip);
        //如果设置为true，则让tab均分充满屏幕
        pstabAlbumTitle.setShouldExpand(true);
        //内容
        vpAlbumPager = (ViewPager) view.findViewById(R.id.vp_album_photopager);

        return view;
    }

    private void initData() {
        //创建相册操作对象
        mAlbumBll = new AlbumBll(mContext);
        Intent intent = mContext.getIntent();
        // An optional nested Intent under the "toIntent" extra is handed to AlbumBll only when it
        // is present.
        Intent mIntent = intent.getParcelableExtra("toIntent");
        if (mIntent != null) {
            mAlbumBll.setmIntent(mIntent);
        }
        mAlbum = AlbumUtils.findGalleries(mContext, mLstPaths, 0L);
        // With no albums, a toast is shown and setup stops before the adapter exists, so the pager
        // stays empty and no listener is attached.
        if (mAlbum == null || mAlbum.size() == 0) {
            XesToastUtils.showToast("手机中无图片");
            return;
        }

        //实例化adapter
        myPagerAdapter = new MyPagerAdapter(mAlbum);

        //设置ViewPager所显示的页面
        vpAlbumPager.setAdapter(myPagerAdapter);
        //给标题栏绑定viewpager
        pstabAlbumTitle.setViewPager(vpAlbumPager);

        //标题栏 viewpager 的监听
        pstabAlbumTitle.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // mLstPager is filled in album order, so the selected position indexes it directly.
            @Override
            public void onPageSelected(int position) {
                //选中的那个相册
                myPagerAdapter.mLstPager.get(position).onPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The change listener does not fire for the page shown at start, so the first album is
        // loaded here by hand. Any exception is reported under the tag "AlbumActivity" instead of
        // propagating.
        try {
            if (vpAlbumPager.getCurrentItem() == 0) {
                myPagerAdapter.mLstPager.get(0).onPageSelected();
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(mContext, "AlbumActivity", e);
        }

    }


    /**
     * 提供获得视图的方法
     */
    public View getRootView() {
        return mView;
    }

    /**
     * 自定义顶部标题指示器的适配器，也可以使用FragmentStatePagerAdapter
     */
    class MyPagerAdapter extends PagerAdapter {

        List<AlbumPager> mLstPager = new ArrayList<AlbumPager>();    //相册页集合
        List<Album> mLstAlbum;

        /**
         * Every album gets its page up front, in list order, so mLstPager and mLstAlbum share
         * indexes.
         */
        public MyPagerAdapter(List<Album> lstAlbum) {
            mLstAlbum = lstAlbum;
            //遍历相册，取得每个相册内容
            for (int i = 0; i < mLstAlbum.size(); i++) {
                Album album = mLstAlbum.get(i);
                AlbumPager ydAlbumPager = new AlbumPager(mContext, album, mAlbumBll);
                mLstPager.add(ydAlbumPager);
            }
        }

        @Override
        /**此方法用来显示tab上面的名字*/
        public CharSequence getPageTitle(int position) {
            return mLstAlbum.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return mLstAlbum.size();
        }

        /**
         * The page's root view doubles as the key object; isViewFromObject compares against it by
         * identity and destroyItem removes it. initData runs on every attach and sets the grid's
         * click listener again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //将view添加到container中
            container.addView(mLstPager.get(position).getRootView());
            // 获取当前的View, 刷新ListView数据
            mLstPager.get(position).initData();
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page whenever notifyDataSetChanged
         * is called.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        /**判断当前的view是否我们需要的view*/
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
