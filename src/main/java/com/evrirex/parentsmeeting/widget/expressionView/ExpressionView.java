/*
 * Builds an emoji panel inside the given layout: a ViewPager with one grid page per group in the
 * list, above a bottom grid that loadPagerData fills with the group tabs. Each page's GridView
 * shows the group's texts seven to a row, and a tap passes the group and child indices, key, text,
 * the group's bottom image id and the row and column to the abstract clickGridItem.
 * bootomImageClick maps a tab's image id back to its page. The panel is attached only when the
 * layout is a ViewGroup, while show and hide just toggle the layout's visibility.
 */
package com.evrirex.parentsmeeting.widget.expressionView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;

import java.util.List;

/**
 * 聊天输入框的表情面板：上面每组表情一页，下面是各组的切换栏；点击表情交给 clickGridItem 插入输入框
 */
public abstract class ExpressionView {
    /**
     * Emojis per grid row, and also the divisor that turns a child index into the row and column
     * given to clickGridItem.
     */
    private static final int COLUMNS = 7;
    private final Context mContext;
    private final View mLayout;
    protected final EditText mEditText;
    private final List<ExpressionAllInfoEntity> mExpressionAllInfoList;
    private final ViewPager mViewPager;
    private final GridView mBottomView;
    /**
     * Reads mExpressionAllInfoList directly, so the page count follows the list's current size,
     * and changes to the list reach the pager only after notifyDataSetChanged on this adapter.
     */
    private final PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mExpressionAllInfoList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the GridView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int group) {
            final ExpressionAllInfoEntity entity = mExpressionAllInfoList.get(group);
            GridView grid = new GridView(mContext);
            grid.setNumColumns(COLUMNS);
            // Keys and texts share indices because addExpression appends to both, which is why the
            // tapped child indexes both lists below.
            grid.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, entity.getTexts()));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int child, long id) {
                    // Example: child 9 with seven columns gives row 9 / 7 = 1 and column 9 % 7 =
                    // 2. The type argument is the group's bottom image id.
                    clickGridItem(group, child, entity.getKeys().get(child), entity.getBottomImageId(),
                            entity.getTexts().get(child), child / COLUMNS, child % COLUMNS);
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * @param layout 表情面板的容器
     * @param data   各组表情
     */
    public ExpressionView(Context context, View layout, EditText editText, List<ExpressionAllInfoEntity> data) {
        this.mContext = context;
        this.mLayout = layout;
        this.mEditText = editText;
        this.mExpressionAllInfoList = data;
        // The pager and bottom grid are created even when layout is not a ViewGroup; they are then
        // never attached and nothing is shown.
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mPagerAdapter);
        mBottomView = new GridView(context);
        if (layout instanceof ViewGroup) {
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            // Height 0 with weight 1 gives the pager all the height the bottom bar leaves over.
            panel.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            panel.addView(mBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ViewGroup) layout).addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** 点击一个表情：group 组里的第 child 个，key 表情名，txt 表情文字，pageNum/pagePos 在表格里的行与列 */
    public abstract void clickGridItem(int group, int child, String key, int type, String txt, int pageNum, int pagePos);

    public List<ExpressionAllInfoEntity> getExpressionAllInfoList() {
        return mExpressionAllInfoList;
    }

    /** 底部切换栏的各组图片 */
    public void loadPagerData(ExpressionListAdapter adapter) {
        // One column per group keeps the tabs in a single row; the max keeps at least one column
        // when the adapter is empty.
        mBottomView.setNumColumns(Math.max(1, adapter.getCount()));
        mBottomView.setAdapter(adapter);
    }

    public PagerAdapter getExpressionViewPagerAdapter() {
        return mPagerAdapter;
    }

    /** 点击底部切换栏：翻到该组 */
    public void bootomImageClick(ImageView image, int bottomId) {
        // Every group is checked; if several share the id, the last match is the page left
        // showing.
        for (int i = 0; i < mExpressionAllInfoList.size(); i++) {
            if (mExpressionAllInfoList.get(i).getBottomImageId() == bottomId) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    public void show() {
        // Changes the visibility of the whole container, not just the panel added to it.
        mLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mLayout.setVisibility(View.GONE);
    }
}
