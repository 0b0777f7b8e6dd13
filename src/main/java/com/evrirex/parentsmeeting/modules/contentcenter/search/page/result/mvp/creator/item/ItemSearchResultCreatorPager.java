/*
 * Builds and fills one creator row in the search results, showing the avatar, name, introduction,
 * identity line and tag list, and passes tag taps to a presenter. The constructor inflates the
 * layout, looks up the views, registers itself with the presenter through setView and then
 * installs the tag listener. setEntity stores the entity and position that later tag taps report,
 * so taps before the first bind carry a null entity. After destory clears the presenter, taps are
 * ignored.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.item;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SearchTagListView;
import com.evrirex.ui.widget.tagview.Tag;
import com.evrirex.ui.widget.tagview.TagListView;
import com.evrirex.ui.widget.tagview.TagView;

import java.util.List;

/**
 * 搜索 创作者item视图
 */
public class ItemSearchResultCreatorPager implements SearchResultContract.ISearchResultCourseItemView {
    /**
     * Held so that binding and tag clicks can reach the context; destory sets it to null.
     */
    Context mContext;
    private View mView;
    private ImageView imageView;
    private TextView tvHeader;
    private TextView tvIdentity;
    private SearchTagListView tagLisView;
    TextView tvIntroduce;
    View sepatorView;
    /**
     * 点击跳转
     */
    SearchResultCreatorEntity.ItemEntity searchResultCreatorEntity;

    /**
     * Starts as the constructor's presenter and can be replaced through setPresenter; while it is
     * null, tags are not shown and taps do nothing.
     */
    private SearchResultContract.ISearchResultCourseItemPresenter presenter;
    /**
     * Adapter position from the latest setEntity call, sent back along with tag taps.
     */
    private int pos;

    public ItemSearchResultCreatorPager(Context context, ItemSearchResultCreatorPresenter parentPresenter, ViewGroup viewRoot) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_creator, viewRoot, false);
        imageView = mView.findViewById(R.id.iv_search_result_creator_teacher_head);
        tvHeader = mView.findViewById(R.id.tv_search_result_creator_teacher);
        tvIdentity = mView.findViewById(R.id.tv_search_result_creator_identity);
        tagLisView = mView.findViewById(R.id.ls_search_result_creator_tag);
        tagLisView.setClickable(false);
        tvIntroduce = mView.findViewById(R.id.tv_search_result_creator_introduce);
        sepatorView = mView.findViewById(R.id.view_xesmall_creatore_item_pader);
        presenter = parentPresenter;
        // The presenter may be absent, so the view only registers itself when one is given.
        if (presenter != null) {
            presenter.setView(this);
        }
        initListener();
    }

    private void initListener() {
        tagLisView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (presenter != null) {
                    // Reports the entity and position from the most recent bind, not from the
                    // moment the listener was created.
                    presenter.click(mContext, tagView, searchResultCreatorEntity, pos);
                }
            }
        });
    }

    /**
     * A null entity returns early and leaves the previously bound data on screen.
     */
    public void setEntity(final SearchResultCreatorEntity.ItemEntity entity, int pos) {
        if (entity == null) {
            return;
        }
        this.pos = pos;
        searchResultCreatorEntity = entity;
        // With an empty avatar URL, nothing is loaded and the image view keeps what it showed
        // before.
        if (!TextUtils.isEmpty(entity.getCreatorAvatar())) {
            ImageLoader.with(mContext).load(entity.getCreatorAvatar()).asCircle().into(imageView);
        }

        if (tagLisView != null && presenter != null) {
            final List<Tag> tags = presenter.getTags(entity.getCreatorLabel());
            // The branches differ only in tag visibility and avatar margins: 18dp above and below
            // when there are no tags, 16dp when tags are shown.
            if(tags == null || tags.size() == 0){
                tagLisView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Margins change only when the avatar sits in a ConstraintLayout; other layout
                // params are left as they are.
                if (null != layoutParams && layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) layoutParams;
                    layoutParams1.topMargin = XesDensityUtils.dp2px(18);
                    layoutParams1.bottomMargin = XesDensityUtils.dp2px(18);
                    imageView.setLayoutParams(layoutParams1);
                }
            } else {
                tagLisView.setTags(tags);
                tagLisView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (null != layoutParams && layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) layoutParams;
                    layoutParams1.topMargin = XesDensityUtils.dp2px(16);
                    layoutParams1.bottomMargin = XesDensityUtils.dp2px(16);
                    imageView.setLayoutParams(layoutParams1);
                }
            }
        } else {
            if (tagLisView != null) {
                tagLisView.setVisibility(View.GONE);
            }
        }
        // Name and introduction are parsed as HTML, so markup in them renders as styled text
        // rather than as literal tags.
        tvHeader.setText(Html.fromHtml(entity.getCreatorName()));
        tvIntroduce.setText(Html.fromHtml(entity.getCreatorIntroduction()));
        String identityInfo = entity.getIdentityInfo();
        if(!TextUtils.isEmpty(identityInfo)){
            tvIdentity.setVisibility(View.VISIBLE);
            // Prefixes the identity with a middle dot, so "teacher" shows as "· teacher".
            tvIdentity.setText("· " + identityInfo);
        } else {
            tvIdentity.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(SearchResultContract.ISearchResultCourseItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void destory() {
        presenter = null;
        mContext = null;
    }

    /**
     * Hides the separator line below this row.
     */
    public void hideShadow() {
        if (sepatorView != null) {
            sepatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return mView;
    }
}
