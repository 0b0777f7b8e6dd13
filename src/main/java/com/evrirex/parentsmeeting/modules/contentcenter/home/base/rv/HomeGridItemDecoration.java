/*
 * Item decoration for the home RecyclerView grid that gives each item its margins and draws a
 * gradient backdrop at the top of the list. When the adapter reports a full change, initOffsets
 * walks the entity list and stores a margin Rect in each entity's custom bean, based on its type,
 * span size and column. getItemOffsets then copies that stored Rect. A scroll listener sums
 * vertical scroll so onDraw can paint a fixed-height white-to-grey band that moves up with the
 * content and stops drawing once scrolled past. Offsets are recomputed only in onChanged; the
 * other observer callbacks are not overridden.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.base.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.ColumnNormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation.QuickNavigationEntity;

import java.util.List;

public class HomeGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gives the column index of a position, used to tell left cards from right ones.
     */
    private HomeGridSpanSizeLookup mLookup;
    private RecyclerView mRv;

    private List<TemplateEntity> mDataList;

    /**
     * Margins come from dimension resources in pixels, truncated to int.
     */
    final int marginHorPx;      //距离边界的距离
    final int sectionBottom;    // SectionChange的无边距的间距
    final int sectionEmptyBottom;
    final int cardBottom;       // 多列Card的底部间距
    /**
     * Each of two adjacent cards adds half the 7dp gap, so the space between them totals about
     * 7dp.
     */
    final int cardHorHalfWidth; // 多列Card之间间距的一半
    private int mColumnCount;

    final int bgHeightPx;
    @ColorInt
    private int mStartColor;
    @ColorInt
    private int mEndColor;

    /**
     * Vertical scroll summed since the last data change; reset to 0 in onChanged.
     */
    private int scollY = 0;
    private LinearGradient linearGradient = null;
    private Paint mPaint = new Paint();

    public HomeGridItemDecoration(Context context, RecyclerView rv, HomeGridSpanSizeLookup lookup, HomeListAdapter adapter, int columnCount) {
        mLookup = lookup;
        mRv = rv;
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scollY += dy;
            }
        });
        mDataList = adapter.getTemplateEntities();
        mColumnCount = columnCount;

        marginHorPx = (int) context.getResources().getDimension(R.dimen.xes_dp_value_12);
        sectionBottom = (int) context.getResources().getDimension(R.dimen.xes_dp_value_12);
        sectionEmptyBottom = (int) context.getResources().getDimension(R.dimen.xes_dp_value_5);
        cardBottom = (int) context.getResources().getDimension(R.dimen.xes_dp_value_7);
        cardHorHalfWidth = (int) (context.getResources().getDimension(R.dimen.xes_dp_value_7) / 2f);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                initOffsets();
                scollY = 0;
            }
        });

        bgHeightPx = (int) context.getResources().getDimension(R.dimen.home_content_gradient_height);
        mPaint = new Paint();
        mStartColor = Color.WHITE;
        mEndColor = 0xfff9f9fa;
    }

    //数据变化时根据位置重新计算一遍
    private void initOffsets() {
        // Starts at -1 and is raised at the top of each pass, so the first entity is position 0,
        // matching adapter positions.
        int position = -1;
        //创建好所有的Section左右Margin
        for (TemplateEntity entity : mDataList) {
            position++;
            // No Rect is set for this type here; getItemOffsets applies whatever rect its bean
            // already holds, or none if that is null.
            if (entity instanceof QuickNavigationEntity) {
                //不设置间距
            } else if (entity instanceof TeacherAndCourseSectionEntity) {
                /**
                 * Section
                 * 老师信息, 课程信息列表
                 *   // DP_12   DP_12
                 * | CardL   CardR  |
                 */
                int spanSize = entity.getSpanSize();
                int spanIndex = mLookup.getSpanIndex(position, mColumnCount);
                // A one-span card takes the outer margin on its outer side and half the gap on its
                // inner side, e.g. the left column gets left 12dp, right 3.5dp, bottom 12dp.
                if (spanSize == 1) {
                    if (spanIndex == 0) {
                        entity.getCustomBean().setDividerRect(new Rect(marginHorPx, 0, cardHorHalfWidth, sectionBottom));
                    } else {
                        entity.getCustomBean().setDividerRect(new Rect(cardHorHalfWidth, 0, marginHorPx, sectionBottom));
                    }
                } else {
                    entity.getCustomBean().setDividerRect(new Rect(marginHorPx, 0, marginHorPx, sectionBottom));
                }
            } else if (entity instanceof BaseItemListTemplateEntity) {
                /**
                 * Section Left Margin + Right Margin
                 */
                entity.getCustomBean().setDividerRect(new Rect(marginHorPx, 0, marginHorPx, sectionBottom));
            } else if (entity instanceof ColumnNormalEntity) {
                /**
                 * 图文混排列表.
                 */
                entity.getCustomBean().setDividerRect(new Rect(marginHorPx, 0, marginHorPx, sectionBottom));
            } else if (entity instanceof ContentCardEntity) {
                //CardSection List
                int spanSize = entity.getSpanSize();
                int spanIndex = mLookup.getSpanIndex(position, mColumnCount);
                // Same left and right split as above, but with the 7dp card bottom spacing instead
                // of the section spacing.
                if (spanSize == 1) {
                    if (spanIndex == 0) {
                        //Left
                        entity.getCustomBean().setDividerRect(new Rect(marginHorPx, 0, cardHorHalfWidth, cardBottom));
                    } else {
                        entity.getCustomBean().setDividerRect(new Rect(cardHorHalfWidth, 0, marginHorPx, cardBottom));
                    }
                } else {
                    if (entity.getTemplateId() == 40004) {
                        //该模板使用较小的底部间距
                        entity.getCustomBean().setDividerRect(new Rect(marginHorPx, 0, marginHorPx, sectionEmptyBottom));
                    } else {
                        //占满一行
                        entity.getCustomBean().setDividerRect(new Rect(marginHorPx, 0, marginHorPx, sectionBottom));
                    }
                }
            } else {
                // Types not listed get no Rect here, only a log line.
                Loger.i("Unsupport Type for Indicator." + entity.getClass().getName());
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, or an empty list, get no offsets.
        if (position == RecyclerView.NO_POSITION || XesEmptyUtils.isEmpty(mDataList)) return;

        // Every entity must have a custom bean; a null stored Rect leaves the offsets unchanged.
        Rect rect = mDataList.get(position).getCustomBean().getDividerRect();
        if (rect != null) {
            outRect.set(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Example: bgHeightPx 200 and scollY 50 draw the band from y -50 to 150; at scollY 250
        // nothing is drawn.
        if (bgHeightPx > scollY) {
            // A new gradient is made on each draw because its position follows the scroll; CLAMP
            // holds the end colors beyond the band.
            linearGradient = new LinearGradient(0, -scollY, 0, Math.max(0, bgHeightPx - scollY), mStartColor, mEndColor, Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
            c.drawRect(0, -scollY, parent.getMeasuredWidth(), Math.max(0, bgHeightPx - scollY), mPaint);
        }
    }
}
