/*
 * Popup listing the gifts that come with a course purchase. initData flattens the gift detail
 * entity into one mixed list of header and item rows. MyAdapter renders that list through four row
 * delegates, which claim rows by runtime type and, for headers, by a type string. The goods
 * section comes first and the others section second, and initData flags the others header when
 * goods are present so its separator line shows. Closing and blurred display come from
 * CourseBlurPager.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程卡片优惠凭据弹框
 */
public class CourseCardNewWelfarePager extends CourseBlurPager {
    private RecyclerView rvWelfare;
    private OrderProductGiveawayEntity.BuyGiftDetailEntity serviceEntities;

    public CourseCardNewWelfarePager(Activity activity, OrderProductGiveawayEntity.BuyGiftDetailEntity serviceEntities) {
        super(activity);
        this.serviceEntities = serviceEntities;
        // initData runs only after the field is assigned, because it reads serviceEntities and
        // also needs rvWelfare already bound by initViewImpl.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_course_card_new_welfare;
    }

    @Override
    protected void initViewImpl(View view) {
        tvClose = view.findViewById(R.id.tv_xesmall_blur_pager_bottom_close);
        rvWelfare = view.findViewById(R.id.rv_xesmall_detail_blur_pager_welfare);
    }

    @Override
    public void initData() {
        // Rows are appended in display order: goods header, goods gift rows, others header, others
        // gift rows. For example, goods with two gifts and others with one entry give five rows.
        // serviceEntities must be non-null, and the detail list of any section that is present
        // must be non-null, or addAll throws NullPointerException.
        List<Object> list = new ArrayList<>();
        if (serviceEntities.getGoodsData() != null) {
            list.add(serviceEntities.getGoodsData());
            list.addAll(serviceEntities.getGoodsData().getGiftsDetails());
            // Marks the others header so OtherTitleItem shows its separator only when a goods
            // section sits above it.
            if (serviceEntities.getOthersData() != null) {
                serviceEntities.getOthersData().setHasGoods(true);
            }
        }
        if (serviceEntities.getOthersData() != null) {
            list.add(serviceEntities.getOthersData());
            list.addAll(serviceEntities.getOthersData().getOtherGiftsDetails());
        }
        // A new adapter is built on each call, so calling initData again replaces the rows instead
        // of appending to them.
        rvWelfare.setLayoutManager(new LinearLayoutManager(mContext));
        rvWelfare.setAdapter(new MyAdapter(mContext, list));
    }

    /**
     * 普通ItemView
     */
    public static class WelfareItem implements RItemViewInterface<Object> {
        /**
         * These views are cached on the delegate in initView and then written in convert.
         */
        TextView tvName, tvPrice;

        @Override
        public int getItemLayoutId() {
            return R.layout.item_order_course_card_new_welfare_textbook;
        }

        @Override
        public boolean isShowView(Object item, int position) {
            return item instanceof OrderProductGiveawayEntity.GiveAwayInfoEntity;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            tvName = holder.getView(R.id.item_order_course_card_new_welfare_tv_name);
            tvPrice = holder.getView(R.id.item_order_course_card_new_welfare_tv_price);
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            if (o instanceof OrderProductGiveawayEntity.GiveAwayInfoEntity) {
                OrderProductGiveawayEntity.GiveAwayInfoEntity entity = (OrderProductGiveawayEntity.GiveAwayInfoEntity) o;
                tvName.setText(entity.getProductName());
                if (!TextUtils.isEmpty(entity.getProductNum())) {
                    // parseInt serves only as a test. A whole number such as "30" is shown after
                    // the renminbi symbol resource, while text that fails to parse, such as "12.5"
                    // or a word, is shown as it is.
                    try {
                        Integer.parseInt(entity.getProductNum());
                        tvPrice.setText(holder.itemView.getContext().getString(R.string.xesmall_renminbi_symbol) + entity.getProductNum());
                    } catch (Exception e) {
                        tvPrice.setText(entity.getProductNum());
                    }
                    tvPrice.setVisibility(View.VISIBLE);
                } else {
                    // An empty or null product number hides the price view entirely.
                    tvPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 教材标题ItemView
     */
    public static class TextBookTitleItem implements RItemViewInterface<Object> {
        @Override
        public int getItemLayoutId() {
            return R.layout.item_order_course_card_new_welfare_textbook_title;
        }

        @Override
        public boolean isShowView(Object item, int position) {
            // Claims header rows whose type string is "goodsData", while OtherTitleItem takes the
            // "othersData" ones.
            return item instanceof OrderProductGiveawayEntity.BuyGiftDetailItemEntity && "goodsData".equals(((OrderProductGiveawayEntity.BuyGiftDetailItemEntity) item).getType());
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            OrderProductGiveawayEntity.BuyGiftDetailItemEntity entity = (OrderProductGiveawayEntity.BuyGiftDetailItemEntity) o;
            if (entity != null) {
                String allProducPrice = entity.getAllProducPrice();
                // A total that is empty or exactly "0" is hidden. For example, price "199" with 3
                // items shows "共3件，总计：" followed by the symbol and "199", while price "0" shows
                // only "共3件".
                if (!TextUtils.isEmpty(allProducPrice) && !"0".equals(allProducPrice)) {
                    holder.setVisible(R.id.tv_total_price, true);
                    holder.setText(R.id.tv_total_price, holder.itemView.getContext().getString(R.string.xesmall_renminbi_symbol) + allProducPrice);
                    holder.setText(R.id.tv_total_count, "共" + entity.getGiftProductNum() + "件，总计：");
                } else {
                    holder.setVisible(R.id.tv_total_price, false);
                    holder.setText(R.id.tv_total_count, "共" + entity.getGiftProductNum() + "件");
                }

                holder.setText(R.id.pager_course_tea_hour_tv_plan, entity.getGiftproductDesc());
            }
        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }

    /**
     * 其他标题ItemView
     */
    public static class OtherTitleItem implements RItemViewInterface<Object> {
        @Override
        public int getItemLayoutId() {
            return R.layout.item_order_course_card_new_welfare_other_title;
        }

        @Override
        public boolean isShowView(Object item, int position) {
            return item instanceof OrderProductGiveawayEntity.BuyGiftDetailItemEntity && "othersData".equals(((OrderProductGiveawayEntity.BuyGiftDetailItemEntity) item).getType());
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            OrderProductGiveawayEntity.BuyGiftDetailItemEntity entity = (OrderProductGiveawayEntity.BuyGiftDetailItemEntity) o;
            if (entity != null) {
                holder.setText(R.id.tv_gift_product_desc, entity.getGiftproductDesc());
                // The separator shows only when initData set hasGoods, that is, when a goods
                // section is listed above.
                holder.setVisible(R.id.v_other_gift_line, entity.isHasGoods());
            }
        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }

    /**
     * 其他奖品ItemView
     */
    public static class OtherItem implements RItemViewInterface<Object> {
        @Override
        public int getItemLayoutId() {
            return R.layout.item_order_course_card_new_welfare_other;
        }

        @Override
        public boolean isShowView(Object item, int position) {
            return item instanceof OrderProductGiveawayEntity.OtherDataItemEntity;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            // The cast relies on isShowView having matched this row as an OtherDataItemEntity.
            OrderProductGiveawayEntity.OtherDataItemEntity entity = (OrderProductGiveawayEntity.OtherDataItemEntity) o;
            if (entity != null) {
                // Names are joined with newlines and no trailing one, e.g. ["A","B"] gives "A\nB".
                // An empty or null list clears the value text.
                int size = XesEmptyUtils.size(entity.getGiftProductNames());
                if (size > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        builder.append(entity.getGiftProductNames().get(i));
                        if (i != size - 1) {
                            builder.append("\n");
                        }
                    }
                    holder.setText(R.id.tv_order_course_card_new_welfare_value, builder.toString());
                } else {
                    holder.setText(R.id.tv_order_course_card_new_welfare_value, "");
                }
                // Name and icon share one TextView, with the icon placed as a left compound
                // drawable.
                TextView tvName = holder.getView(R.id.tv_order_course_card_new_welfare_name);
                tvName.setText(entity.getGiftTypeName());
                int icon = 0;
                // Codes not listed here keep icon at 0, so the drawable is cleared.
                switch (entity.getGiftType()) {
                    case 100:
                        icon = R.drawable.ic_order_kecheng_icon;
                        break;
                    case 102:
                        icon = R.drawable.ic_order_jinbi_icon;
                        break;
                    case 230:
                        icon = R.drawable.ic_order_cika_icon;
                        break;
                    case 201:
                        icon = R.drawable.ic_order_youhuiquan_icon;
                        break;
                    default:
                        break;
                }
                // Drawable ids are positive, so only a mapped code passes this check. Clearing the
                // drawable otherwise stops a recycled row from keeping the previous row's icon.
                if (icon > 0) {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                } else {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }


    /**
     * 多种样式Adapter
     */
    public static class MyAdapter extends RCommonAdapter<Object> {
        /**
         * The four delegates match the row kinds initData builds: gift rows, the goods header, the
         * others header and the others entries.
         */
        public MyAdapter(Context context, List<Object> list) {
            super(context, list);
            addItemViewDelegate(new WelfareItem());
            addItemViewDelegate(new TextBookTitleItem());
            addItemViewDelegate(new OtherTitleItem());
            addItemViewDelegate(new OtherItem());
        }
    }
}
