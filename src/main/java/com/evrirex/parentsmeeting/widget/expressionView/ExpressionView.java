package com.evrirex.parentsmeeting.widget.expressionView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionEditData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框的表情面板：上面按页翻的表情格子，下面每组一个图标；点一个表情交给 clickGridItem，
 * 由使用的页面把它放进输入框
 */
public abstract class ExpressionView {
    /** 每页的列数和行数 */
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;

    private final Context mContext;
    private final View mLayout;
    protected final EditText mEditText;
    private final List<ExpressionAllInfoEntity> expressionAllInfoList;
    /** 每一页：所在的组、组里第一个表情的位置 */
    private final List<int[]> pages = new ArrayList<>();
    private ViewPager mViewPager;
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ExpressionView(Context context, View layout, EditText editText, ExpressionEditData editData) {
        this.mContext = context;
        this.mLayout = layout;
        this.mEditText = editText;
        this.expressionAllInfoList = editData.getExpressionAllInfoList();
        int perPage = COLUMNS * ROWS;
        for (int group = 0; group < expressionAllInfoList.size(); group++) {
            int size = expressionAllInfoList.get(group).getExpressions().size();
            for (int start = 0; start < size; start += perPage) {
                pages.add(new int[]{group, start});
            }
        }
    }

    public List<ExpressionAllInfoEntity> getExpressionAllInfoList() {
        return expressionAllInfoList;
    }

    public PagerAdapter getExpressionViewPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * 把表情页和底部的组图标放进面板
     */
    public void loadPagerData(ExpressionListAdapter bottomAdapter) {
        if (!(mLayout instanceof ViewGroup)) {
            return;
        }
        ViewGroup panel = (ViewGroup) mLayout;
        panel.removeAllViews();
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        mViewPager = new ViewPager(mContext);
        mViewPager.setAdapter(pagerAdapter);
        content.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        GridView bottom = new GridView(mContext);
        bottom.setNumColumns(Math.max(1, bottomAdapter.getCount()));
        bottom.setAdapter(bottomAdapter);
        content.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        if (mLayout != null) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点了底部的组图标：翻到这一组的第一页
     */
    public void bootomImageClick(ImageView bottomImage, int bottomId) {
        for (int i = 0; i < pages.size(); i++) {
            if (expressionAllInfoList.get(pages.get(i)[0]).getBottomImageId() == bottomId) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(i);
                }
                return;
            }
        }
    }

    /**
     * 点了一个表情
     *
     * @param group    表情所在的组
     * @param position 表情在组里的位置
     * @param key      表情的图片名
     * @param page     表情所在的页
     * @param text     输入框里代表它的文字
     * @param pageNum  共几页
     * @param pagePos  表情在这一页里的位置
     */
    public abstract void clickGridItem(int group, int position, String key, int page, String text, int pageNum, int pagePos);

    private View createPage(final int page) {
        final int group = pages.get(page)[0];
        final int start = pages.get(page)[1];
        final List<ExpressionAllInfoEntity.Expression> all = expressionAllInfoList.get(group).getExpressions();
        final List<ExpressionAllInfoEntity.Expression> items = all.subList(start, Math.min(all.size(), start + COLUMNS * ROWS));
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
                ExpressionAllInfoEntity.Expression expression = items.get(position);
                if (expression.sdCardUrl != null) {
                    image.setImageBitmap(BitmapFactory.decodeFile(expression.sdCardUrl));
                } else if (expression.assetUrl != null) {
                    try {
                        image.setImageBitmap(BitmapFactory.decodeStream(AssertUtil.open(expression.assetUrl)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                image.setContentDescription(expression.text);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExpressionAllInfoEntity.Expression expression = items.get(position);
                clickGridItem(group, start + position, expression.key, page, expression.text, pages.size(), position);
            }
        });
        return grid;
    }
}
