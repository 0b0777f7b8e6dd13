/*
 * Drives the feed list: each TemplateEntity's template id is its view type, and the registered
 * item providers bind the matching rows. Providers are created and registered during construction.
 * The adapter keeps references to several of them so callers can later hand them a shared
 * BurySender or an unlike listener. When a row attaches to the window, the adapter maps its layout
 * position back to a data index and reports an exposure event chosen by view type. Content-card
 * providers also get attach and detach calls, while click reporting stays in the providers that
 * receive the sender.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.AdvertisingProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.ContentCardProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.IntimateMidCardProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.IntimateSmallCardProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.RecommendCreatorProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.RemindProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider.SmallCardProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator.RecommendCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.remind.FollowRemindEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising.AdvertisingEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.common.util.BuryUtil;

import java.util.List;

public class RecommendationListAdapter extends MultipleItemRvAdapter<TemplateEntity, BaseViewHolder> {
    /**
     * These are assigned in registerItemProvider, which runs inside the constructor, so they are
     * set before any public setter can be called.
     */
    private SmallCardProvider smallCardProvider = null;
    private IntimateSmallCardProvider intimateSmallCardProvider = null;
    private IntimateMidCardProvider intimateMidCardProvider = null;
    private ContentCardProvider contentCardProvider;
    /**
     * This stays null until setContentCardClickBurySender; exposure paths that need it check for
     * null and skip reporting.
     */
    private BurySender burySender;
    /**
     * Holds the registered providers keyed by view type, read once after construction and used to
     * route attach and detach events.
     */
    private SparseArray<BaseItemProvider> mItemProviders;

    public RecommendationListAdapter() {
        // The adapter starts with no data. finishInitialize creates mProviderDelegate and calls
        // registerItemProvider, so the provider map can only be read after it.
        super(null);
        finishInitialize();
        mItemProviders = mProviderDelegate.getItemProviders();
    }

    /**
     * 设置内容卡片的点击事件埋点回调
     *
     * @param sender 埋点回调
     */
    public void setContentCardClickBurySender(BurySender sender) {
        // The sender is kept here for exposure reporting and also passed to the four card
        // providers for click reporting. The providers are dereferenced without checks, relying on
        // their creation in registerItemProvider.
        this.burySender = sender;
        contentCardProvider.setClickBurySender(sender);
        smallCardProvider.setClickBurySender(sender);
        intimateMidCardProvider.setClickBurySender(sender);
        intimateSmallCardProvider.setClickBurySender(sender);
    }

    /**
     * Only the content-card provider takes the page type.
     */
    public void setCurPageType(int pageType) {
        if (contentCardProvider != null) {
            contentCardProvider.setCurPageType(pageType);
        }
    }

    @Override
    protected int getViewType(TemplateEntity moment) {
        return moment.getTemplateId();
    }

    @Override
    public void registerItemProvider() {
        // Providers kept in fields are created first so the setters can reach them later. The
        // other three are registered without references and cannot be configured afterwards.
        contentCardProvider = new ContentCardProvider();
        smallCardProvider = new SmallCardProvider();
        intimateMidCardProvider = new IntimateMidCardProvider();
        intimateSmallCardProvider = new IntimateSmallCardProvider();

        mProviderDelegate.registerProvider(intimateSmallCardProvider);
        mProviderDelegate.registerProvider(intimateMidCardProvider);
        mProviderDelegate.registerProvider(contentCardProvider);
        mProviderDelegate.registerProvider(new RemindProvider());
        mProviderDelegate.registerProvider(new RecommendCreatorProvider());
        mProviderDelegate.registerProvider(new AdvertisingProvider());
        mProviderDelegate.registerProvider(smallCardProvider);

    }

    @Override
    public void remove(int position) {
        super.remove(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TemplateEntity item) {
        super.convert(helper, item);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder myViewHolder, int position) {
        super.onBindViewHolder(myViewHolder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder myViewHolder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(myViewHolder, position, payloads);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only content-card providers get a detach notice; other row types ignore it.
        int type = holder.getItemViewType();
        if (mItemProviders == null || mItemProviders.size() <= 0) {
            return;
        }
        // A view type with no provider yields null, which the instanceof check rejects.
        BaseItemProvider provider = mItemProviders.get(type);
        if (provider instanceof ContentCardProvider) {
            ((ContentCardProvider) provider).onDetach(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Every attach reports again, so a row scrolled off and back into view is counted each
        // time.
        int type = holder.getItemViewType();
        if (mItemProviders != null && mItemProviders.size() > 0) {
            BaseItemProvider provider = mItemProviders.get(type);
            if (provider instanceof ContentCardProvider) {
                ((ContentCardProvider) provider).onAttach(holder);
            }
        }
        /*广告位置曝光打点*/
        if (holder.getItemViewType() == 113) {
            // Subtracting the header rows gives the data index; with one header, layout position 3
            // reads item 2.
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            TemplateEntity data = getItem(position);
            if (data instanceof AdvertisingEntity && XesEmptyUtils.isNotEmpty(((AdvertisingEntity) data).getItemList())) {
                AdvertisingEntity entity = ((AdvertisingEntity) data);
                // Only the first item's show id is reported, with its business info as a string,
                // and a null id skips the event.
                String id = entity.getItemList().get(0).getItemMsg().getLogMsg().getShowId();
                if (id != null) {
                    XrsBury.showBury4id(id, entity.getItemList().get(0).getItemMsg().getLogMsg().getShowBusinessInfo().toString());
                }

            }
        }
        /*内容卡片曝光打点*/
        if (holder.getItemViewType() == 303) {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            TemplateEntity data = getItem(position);
            if (data instanceof FollowContentCardEntity) {
                FollowContentCardEntity entity = ((FollowContentCardEntity) data);
                if (burySender != null && XesEmptyUtils.isNotEmpty(entity.getItemList())) {
                    // Types 303 and 305 report the same way: the first item's message with the
                    // template id as a string.
                    burySender.onShowCardBury(entity.getItemList().get(0).getItemMsg(), String.valueOf(entity.getTemplateId()));
                }
            }
        }
        /*内容卡片曝光打点*/
        if (holder.getItemViewType() == 305) {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            TemplateEntity data = getItem(position);
            if (data instanceof FollowContentCardEntity) {
                FollowContentCardEntity entity = ((FollowContentCardEntity) data);
                if (burySender != null && XesEmptyUtils.isNotEmpty(entity.getItemList())) {
                    burySender.onShowCardBury(entity.getItemList().get(0).getItemMsg(), String.valueOf(entity.getTemplateId()));
                }
            }
        }
        /*前两条内容曝光打点*/
        if (holder.getItemViewType() == 304) {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            TemplateEntity data = getItem(position);
            if (data instanceof FollowContentCardEntity) {

                FollowContentCardEntity entity = ((FollowContentCardEntity) data);
                if (burySender != null && XesEmptyUtils.isNotEmpty(entity.getItemList())) {
                    List<FollowContentCardEntity.ItemMsgBean> itemList = entity.getItemList();
                    // At most two items are reported: a list of five reports indexes 0 and 1, and
                    // a list of one only index 0.
                    for (int i = 0; i < itemList.size() && i < 2; i++) {
                        burySender.onShowCardBury(itemList.get(i).getItemMsg(), String.valueOf(entity.getTemplateId()));
                    }
                }
            }
        }
        /*推荐内容小卡片曝光打点*/
        if (holder.getItemViewType() == 402) {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            TemplateEntity data = getItem(position);
            if (data instanceof RecommendContentSmallCardEntity) {
                RecommendContentSmallCardEntity entity = ((RecommendContentSmallCardEntity) data);
                if (burySender != null && entity.getItemLists() != null) {
                    // The whole small-card entity is passed rather than a single item, and only
                    // when its item list is non-null.
                    burySender.onShowCardBury(entity);
                }
            }
        }
        /*提示卡片显示打点*/
        if (holder.getItemViewType() == 301) {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            TemplateEntity data = getItem(position);
            if (data instanceof FollowRemindEntity) {
                FollowRemindEntity entity = ((FollowRemindEntity) data);
                // Card type 1 reports a fixed show id. Any other card type, an empty list or a
                // missing item message falls through to the grade-tagged show event.
                if (entity != null && XesEmptyUtils.isNotEmpty(entity.getItemList())
                        && entity.getItemList().get(0).getItemMsg() != null
                        && entity.getItemList().get(0).getItemMsg().getCardType() == 1) {
                    XrsBury.showBury4id("show_12_02_015","");
                }else {
                    BuryUtil.show(R.string.show_12_02_004, "", "", "", XesGradeUtils.getSelectGradeId());
                }
            }
        }
        /*推荐创作者打点*/
        if (holder.getItemViewType() == 302) {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            TemplateEntity data = getItem(position);
            if (data instanceof RecommendCreatorEntity) {
                RecommendCreatorEntity entity = ((RecommendCreatorEntity) data);
                // Reported on each attach of a recommend-creator row, tagged with the selected
                // grade.
                BuryUtil.show(R.string.show_12_02_002, "", "", "", XesGradeUtils.getSelectGradeId());
            }
        }
        /*底部*/
        if (holder.getItemViewType() == 819) {
            // Exposure of the footer row is only forwarded when a sender is set.
            if (burySender != null) {
                burySender.onShowFooterView();
            }
        }
    }

    /**
     * Only the intimate small-card provider receives the unlike listener.
     */
    public void setOnSmallCardUnLikeListener(OnSmallCardUnLikeListener listener) {
        if (intimateSmallCardProvider != null) {
            intimateSmallCardProvider.setUnLikeListener(listener);
        }
    }

    /**
     * This callback set is shared by the adapter and its card providers. The adapter itself calls
     * only the MomentEntity and small-card onShowCardBury methods and onShowFooterView. The click
     * methods are for the providers that receive the sender.
     */
    public interface BurySender {
        /**
         * 点击卡片打点
         *
         * @param entity     单条数据信息
         * @param curPageNum 当前页数
         */
        void onClickCardBury(@NonNull MomentEntity entity, String curPageNum);

        /**
         * 显示卡片打点
         *
         * @param entity     单条数据信息
         * @param templateId 模板id
         */
        void onShowCardBury(@NonNull MomentEntity entity, String templateId);

        /**
         * 点击卡片打点
         *
         * @param entity     单条数据信息
         * @param curPageNum 当前页数
         */
        void onClickCardBury(@NonNull NormalItemList entity, int curPageNum);

        /**
         * 作品推荐展示打点
         *
         * @param entity 推荐作品小卡片数据
         */
        void onShowCardBury(@NonNull RecommendContentSmallCardEntity entity);

        /**
         * 点击头像打点
         *
         * @param entity     单条数据信息
         * @param curPageNum 当前页数
         */
        void onClickHeadBury(@NonNull MomentEntity entity, String curPageNum);

        /**
         * 点击关注打点
         *
         * @param entity     单条数据信息
         * @param follow     是否关注
         * @param curPageNum 当前页数
         */
        void onClickFollowBury(@NonNull MomentEntity entity, String curPageNum, boolean follow);

        /**
         * 点赞打点
         */
        void onClickLikeBury(@NonNull MomentEntity entity, boolean isOpenSuccess, String curPageNum);

        /**
         * 评论打点
         */
        void onClickCommentBury(@NonNull MomentEntity entity, String curPageNum);

        /**
         * 更多打点
         */
        void onClickExtraBury(@NonNull MomentEntity entity);

        /**
         * 外部评论区点击事件打点计数
         */
        void onClickOutsideCommentBury(@NonNull MomentEntity entity);

        /**
         * 显示尾部
         */
        void onShowFooterView();
    }

    /**
     * This listener is handed only to IntimateSmallCardProvider through
     * setOnSmallCardUnLikeListener.
     */
    public interface OnSmallCardUnLikeListener {
        /*Item不喜欢点击更新回调*/
        void onUnLike(View view, FollowContentCardEntity entity);
    }

}
