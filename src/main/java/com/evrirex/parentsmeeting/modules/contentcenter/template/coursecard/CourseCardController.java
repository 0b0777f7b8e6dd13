/*
 * Renders a course card: a title view, shown only when the entity has header data, above a
 * RecyclerView of the card's items whose layout manager depends on the template id. onCreateView
 * must run before binding, because it caches the two child views that onBindData writes into. One
 * CourseToolAdapter is created on the first bind and reused afterwards. On attach, the show ids of
 * the card and its header go to XrsBury unless the position is 3.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

public class CourseCardController extends TemplateController<CourseCardEntity> {
    private RecyclerView recyclerView;
    private CourseToolAdapter courseToolAdapter;
    private SubjectTitleView subTitleView;
    /**
     * Every get call returns a new controller for the given context; the lifecycle owner is not
     * used.
     */
    public static TemplateController.Factory FACTORY = new TemplateController.Factory<CourseCardController>() {
        @Override
        public CourseCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new CourseCardController(context);
        }
    };

    public CourseCardController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.content_template_course_card, parent, false);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        subTitleView = contentView.findViewById(R.id.subTitleView);
        return contentView;
    }

    public void onBindData(View view, TemplateEntity templateEntity, int position, boolean isRefresh) {
        if (templateEntity == null) {
            return;
        }
        // The cast assumes callers pass a CourseCardEntity; another TemplateEntity subtype would
        // throw ClassCastException here.
        CourseCardEntity cardEntity = (CourseCardEntity) templateEntity;
        //标题处理
        if (cardEntity.getHeaderMsg() != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(cardEntity.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        // The adapter is built once, with the template id of the first bound entity, and later
        // binds only replace its payload and entity.
        if (courseToolAdapter == null) {
            courseToolAdapter = new CourseToolAdapter(mContext, cardEntity.getTemplateId());
            recyclerView.setAdapter(courseToolAdapter);
        }
        List<CourseCardEntity.ItemListBean> payload = cardEntity.getItemList();
        // With a null or empty item list the list is hidden and the adapter keeps whatever it held
        // before.
        if (XesEmptyUtils.isNotEmpty(payload)) {
            recyclerView.setVisibility(View.VISIBLE);
            int spacing = XesDensityUtils.dp2px(8);
            // Template ids 204 and 206 get a two-column grid, and 205 gets a three-column grid for
            // up to three items or a horizontal list for more. Any other id gets a vertical list,
            // and its existing decorations are left in place.
            if (cardEntity.getTemplateId() == 204) {
                addGridLayoutManager(spacing, 2);
            } else if (cardEntity.getTemplateId() == 205) {
                if (payload.size() > 3) {
                    addLinearLayoutManager();
                } else {
                    addGridLayoutManager(spacing, 3);
                }
            } else if(cardEntity.getTemplateId() == 206) {
                addGridLayoutManager(spacing, 2);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
            }
            // Template 213 also narrows the title's bottom margin and sets a 5dp bottom padding on
            // the list, keeping the other paddings.
            if (cardEntity.getTemplateId() == 213) {
                subTitleView.setBottomMargin(2);
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), XesDensityUtils.dp2px(5f));
            }
            courseToolAdapter.setPayload(payload);
            courseToolAdapter.setCourseCardEntity(cardEntity);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindData(View view, CourseCardEntity templateEntity, int position) {
        onBindData(view, templateEntity, position, false);
    }

    /**
     * The grid decoration receives the same span count as the manager, so its edge checks line up
     * with the columns.
     */
    private void addGridLayoutManager(int mSpacePx, int mSpanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Old decorations are removed before the new one is added, so spacing from a previous
        // layout is not stacked on the grid spacing.
        int startIndex = 0;
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(startIndex);
            startIndex++;
        }
        recyclerView.addItemDecoration(new CourseCardGridDecoration(mSpacePx, mSpanCount));
    }

    private void addLinearLayoutManager() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a missing or grid manager is replaced. If a non-grid LinearLayoutManager is already
        // set, the manager and its decorations stay as they are.
        if (layoutManager == null || layoutManager instanceof GridLayoutManager) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            int startIndex = 0;
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(startIndex);
                startIndex++;
            }
            //添加分割线
            DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL) {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The last item gets no offset, so there is no 8dp gap after the final entry.
                    if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                        outRect.setEmpty();
                        return;
                    }
                    super.getItemOffsets(outRect, view, parent, state);
                }
            };
            decoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_divider_w_8dp));
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    public void onViewAttachedToWindow(CourseCardEntity entity, int dataPosition, int position) {
        super.onViewAttachedToWindow(entity, dataPosition, position);
        // At position 3 no show ids are sent. Elsewhere, the card's own id is sent only when it is
        // not null, with its parameters serialized to JSON.
        if (entity.getShowId() != null && position != 3) {
            XrsBury.showBury4id(entity.getShowId(), GSONUtil.GsonString(entity.getShowParameter()));
        }
        if (position != 3) {
            // The header's id is sent without a null check on the id itself.
            if (entity.getHeaderMsg() != null) {
                SubjectHeaderMsg headerMsg = entity.getHeaderMsg();
                XrsBury.showBury4id(headerMsg.getShowId(), GSONUtil.GsonString(headerMsg.getShowParameter()));
            }


        }
    }

}
