/*
 * Shows a blurred popup page where the user picks prepaid gift cards to put against an order's
 * payable amount, held in cents. The constructor and refreshData first fix the selection set and
 * its total, then initData builds the display list and disables cards the selection no longer
 * allows. Each tap on a card toggles it, recomputes the total and comma-joined card numbers,
 * refreshes statuses and the hint, and re-binds the adapter. When the popup closes, the listener
 * is told the count, the deduction capped at the payable amount, and the numbers, but only if the
 * chosen card numbers differ from those at construction.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.PrePaidCardEmptyItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.PrePaidCardFooterItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.PrePaidCardItem;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePaidCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePainCardSetEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PrePaidCardPager extends CourseBlurPager implements PrePaidCardItem.PrePaidCardClickListener {

    /**
     * Full-area mask behind the card panel; tapping it closes the popup the same way confirm does.
     */
    private View vOccupyEmpty;
    private TextView tvAddCard;
    private TextView tvSelectHint;
    private TextView tvConfirm;
    private RecyclerView recyclerView;
    /**
     * 已选礼品卡卡号，逗号分隔
     **/
    private String selectCardTotalId = "";
    /**
     * 已选礼品卡总价（分）
     **/
    private int selectTotalPrice = 0;
    private RCommonAdapter adapter;
    private List<PrePaidCardEntity> list = new ArrayList<>();
    /**
     * Starts as the very set object the caller passed in, so toggles change the caller's set until
     * filterSelectSet replaces it with a new set.
     */
    private Set<PrePaidCardEntity> selectCardSet = new HashSet<>();
    /**
     * Copy of the selection taken at construction; prepaidHashChanged compares against it to
     * decide whether closing reports anything.
     */
    private Set<PrePaidCardEntity> lasetSelectCardSet = new HashSet<>();
    /**
     * 添加礼品卡地址
     **/
    private String addCardUrl;
    private static final int ZERO_PRICE = 0;
    /**
     * 应付金额
     **/
    private int originalPayPrice;
    private PrePaidCardCloseListener listener;
    private PrePainCardSetEntity setEntity;

    /**
     * The total is computed before initData because updateCardValueStatus, called from initData,
     * compares selectTotalPrice with originalPayPrice.
     */
    public PrePaidCardPager(Context context, PrePainCardSetEntity prePainCardSetEntity, int originalPayPrice, Set<PrePaidCardEntity> selectedSet, PrePaidCardCloseListener listener) {
        super(context);
        this.setEntity = prePainCardSetEntity;
        this.originalPayPrice = originalPayPrice;
        this.listener = listener;
        selectCardSet = selectedSet;
        lasetSelectCardSet.addAll(selectedSet);
        calucateTotalPrice(selectCardSet);
        initData();
        initListener();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pager_pre_paid_card;
    }

    @Override
    protected void initViewImpl(View view) {
        // A clickable root consumes taps on empty parts of the page, so they do not reach views
        // underneath.
        view.setClickable(true);
        vOccupyEmpty = view.findViewById(R.id.v_pre_paid_card_occupy_mask);
        tvAddCard = view.findViewById(R.id.tv_add_new_card);
        tvClose = view.findViewById(R.id.tv_xesmall_blur_pager_bottom_close);
        tvSelectHint = view.findViewById(R.id.tv_selected_card_desc);
        recyclerView = view.findViewById(R.id.rv_gift_card);
        tvConfirm = view.findViewById(R.id.tv_pre_paid_card_confirm);
    }

    @Override
    public void initListener() {
        vOccupyEmpty.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });

        tvAddCard.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (!TextUtils.isEmpty(addCardUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", addCardUrl);
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                } else {
                    XesToastUtils.showToast(mContext, "添加礼品卡地址为空");
                }

                BuryUtil.click(R.string.click_02_07_015);
            }
        });

        tvConfirm.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                // Sends the click event along with the comma-joined card numbers from the last
                // total computation.
                BuryUtil.click(R.string.click_02_07_017, selectCardTotalId);
            }
        });
    }

    @Override
    public void initData() {
        // filterData runs before updateCardValueStatus so placeholder and footer items exist and
        // zero-pay cards are already marked with status 2, which updateCardValueStatus leaves
        // alone when the payable amount is zero.
        list = filterData(setEntity.getCardList());
        updateCardValueStatus();
        addCardUrl = setEntity != null ? setEntity.getAddCardUrl() : "";
        if (adapter == null) {
            adapter = new RCommonAdapter<PrePaidCardEntity>(mContext, list);
            adapter.addItemViewDelegate(new PrePaidCardItem(mContext, this));
            adapter.addItemViewDelegate(new PrePaidCardEmptyItem(mContext));
            adapter.addItemViewDelegate(new PrePaidCardFooterItem(mContext));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
            // The zero-pay toast appears only when the adapter is first created, not on later
            // refreshes.
            showZeroPayValueToast();
        } else {
            adapter.updateData(list);
        }

        updateSelectInfoHint();
    }

    /**
     * Keeps only the previously selected entries whose card number appears in the new list;
     * entries with an empty number are dropped. The kept objects are the old selection entries,
     * not the new list's entities. An empty or null card list, or an empty selection, leaves an
     * empty set.
     */
    private void filterSelectSet(List<PrePaidCardEntity> cardList) {
        Set<PrePaidCardEntity> selectSet = new HashSet<>();
        if (cardList == null || cardList.isEmpty() ||
                (selectCardSet == null || selectCardSet.isEmpty())) {
            selectCardSet = selectSet;
            return;
        }

        for (int i = 0; i < cardList.size(); i++) {
            PrePaidCardEntity card = cardList.get(i);
            for (PrePaidCardEntity selectCard : selectCardSet) {
                String cardNumber = selectCard.getCardNumber();
                if (!TextUtils.isEmpty(cardNumber) && cardNumber.equals(card.getCardNumber())) {
                    selectSet.add(selectCard);
                }
            }
        }

        selectCardSet = selectSet;
    }

    /**
     * 整理礼品卡列表：无卡时添加空项，满20张时添加底部项，并标记已选中的礼品卡
     *
     * @param cardList 礼品卡列表
     */
    private List<PrePaidCardEntity> filterData(List<PrePaidCardEntity> cardList) {
        // Item type 2 marks the "no cards" placeholder row and type 1 the footer row;
        // PrePaidCardItem, PrePaidCardEmptyItem and PrePaidCardFooterItem render the list by these
        // types.
        PrePaidCardEntity noItem = new PrePaidCardEntity();
        noItem.setItemType(2);
        if (cardList == null) {
            ArrayList<PrePaidCardEntity> noList = new ArrayList<>();
            noList.add(noItem);
            return noList;
        }

        // The placeholder is added into the list that was passed in, and that same list is
        // returned.
        if (cardList.isEmpty()) {
            cardList.add(noItem);
            return cardList;
        }

        // The footer is added only when exactly 20 cards arrive, making the returned list 21 long.
        if (cardList.size() == 20) {
            PrePaidCardEntity footer = new PrePaidCardEntity();
            footer.setItemType(1);
            cardList.add(footer);
        }

        // With nothing to pay, every entry gets status 2 and no selection is marked, so
        // onPrePaidCardClick ignores all taps.
        if (originalPayPrice == ZERO_PRICE) {
            for (PrePaidCardEntity card : cardList) {
                card.setValueStatus(2);
            }

            return cardList;
        }

        if (selectCardSet != null && selectCardSet.size() > 0) {
            for (PrePaidCardEntity selectCard : selectCardSet) {
                String cardNumber = selectCard.getCardNumber();
                for (int i = 0; i < cardList.size(); i++) {
                    PrePaidCardEntity card = cardList.get(i);
                    // Matching is by card number, so entities from a fresh list are marked checked
                    // even though they are different objects from the selection entries.
                    if (!TextUtils.isEmpty(cardNumber) && cardNumber.equals(card.getCardNumber())) {
                        card.setChecked(true);
                    }
                }
            }
        }

        return cardList;
    }

    /**
     * Order matters: the selection is pruned to the new cards, the total recomputed, and only then
     * the list rebuilt and statuses set from that total.
     */
    public void refreshData(PrePainCardSetEntity entity) {
        setEntity = entity;
        filterSelectSet(entity.getCardList());
        calucateTotalPrice(selectCardSet);
        initData();
        updateSelectInfoHint();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void onPrePaidCardClick(int position) {
        if (list == null) {
            return;
        }

        if (position >= 0 && position < list.size()) {
            PrePaidCardEntity card = list.get(position);

            // Status 2 is only set when the payable amount is zero, so here every tap is ignored.
            if (card.getValueStatus() == 2) {
                return;
            }

            boolean isSelected = card.isChecked();
            // 未选中且已选金额已达应付金额时不可再选
            if (!isSelected && selectTotalPrice >= originalPayPrice) {
                return;
            }
            if(selectCardSet == null){
                selectCardSet = new HashSet<>();
            }

            if (isSelected) {
                selectCardSet.remove(card);
                card.setChecked(false);
            } else {
                selectCardSet.add(card);
                card.setChecked(true);
            }

            // After a toggle the steps run in this order: total, excess toast, statuses from the
            // new total, hint, then re-bind so the rows show the new checked and status values.
            calucateTotalPrice(selectCardSet);
            showExcessPayValueToast();
            updateCardValueStatus();
            updateSelectInfoHint();
            adapter.updateData(list);
            if (!isSelected) {
                BuryUtil.click(R.string.click_02_07_016, card.getCardNumber());
            }
        }
    }

    /**
     * Compares by card number, not object identity: a size change means changed; equal sizes are
     * changed only if some selected number is missing from the snapshot. Example: {A} before and
     * {B} now gives true; {A} rebuilt as a new object with number A gives false.
     */
    public boolean prepaidHashChanged() {
        if (selectCardSet.size() != lasetSelectCardSet.size()) {
            return true;
        }

        if (selectCardSet.isEmpty()) {
            return false;
        }

        for (PrePaidCardEntity selectedEntity : selectCardSet) {
            boolean contains = false;
            for (PrePaidCardEntity last : lasetSelectCardSet) {
                if (selectedEntity.getCardNumber().equals(last.getCardNumber())) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                return true;
            }
        }

        return false;
    }

    /**
     * 已选金额大于或等于应付金额
     */
    private void showExcessPayValueToast() {
        // Also fires right after the selection that reaches the payable amount, telling the user
        // that no more cards can be chosen.
        if (selectTotalPrice >= originalPayPrice) {
            XesToastUtils.showToast("已选礼品卡金额大于等于应支付金额，不能再选了");
        }

    }

    /**
     * 应付金额为0且存在礼品卡时，提示不支持选择礼品卡
     */
    private void showZeroPayValueToast() {
        // The list is never empty here because filterData adds a placeholder for an empty or null
        // list, so its first item tells whether real cards exist.
        boolean existCard = list != null ? (list.get(0) != null && list.get(0).getItemType() != 2) : false;
        if (originalPayPrice == ZERO_PRICE && existCard) {
            XesToastUtils.showToast("订单应支付金额为0，暂时不支持选择礼品卡");
        }
    }


    /**
     * 已选礼品卡总面额
     **/
    private void calucateTotalPrice(Set<PrePaidCardEntity> set) {
        // Resets both outputs first, so an empty or null set yields 0 and an empty id string.
        selectTotalPrice = 0;
        selectCardTotalId = "";
        if (set == null || set.isEmpty()) {
            return;
        }
        Iterator<PrePaidCardEntity> iterator = set.iterator();
        int index = 0;
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            PrePaidCardEntity card = iterator.next();
            // Cards without a number add neither balance nor id. Example: A1 with balance 500 and
            // B2 with 300 give 800 and "A1,B2" or "B2,A1", following the HashSet's iteration
            // order.
            if (card != null && !TextUtils.isEmpty(card.getCardNumber())) {
                // 选中礼品卡总面额累加
                selectTotalPrice += card.getBalance();
                // 拼接id列表
                if (index != 0) {
                    stringBuilder.append(",");
                }
                index++;
                stringBuilder.append(card.getCardNumber());
            }
        }
        selectCardTotalId = stringBuilder.toString();
    }

    /**
     * 更新当前已选金额提示，无礼品卡时隐藏
     */
    private void updateSelectInfoHint() {
        if (list == null || list.isEmpty()) {
            tvSelectHint.setText("选中0张礼品卡，共抵扣¥0.00");
            return;
        }

        PrePaidCardEntity card = list.get(0);
        if (card != null && card.getItemType() == 2) {
            tvSelectHint.setVisibility(View.GONE);
        } else {
            tvSelectHint.setVisibility(View.VISIBLE);

            if (selectCardSet == null || selectCardSet.isEmpty()) {
                tvSelectHint.setText("选中0张礼品卡，共抵扣 ¥ 0.00");
                return;
            }

            int cardCount = selectCardSet.size();
            // The shown deduction is capped at the payable amount, then split into yuan and cents.
            // Examples: 1200 gives "12.00", 1205 gives "12.05", 1250 gives "12.50".
            int displayPrice = getCounteractPrice();
            int integer = displayPrice / 100;
            int decimal = displayPrice % 100;
            String fraction = "";
            if (decimal == 0) {
                fraction = integer + ".00";
            } else if (decimal < 10) {
                fraction = integer + ".0" + decimal;
            } else {
                fraction = integer + "." + decimal;
            }
            tvSelectHint.setText("选中" + cardCount + "张礼品卡，共抵扣 ¥ " + fraction);
        }
    }

    /**
     * 更新礼品卡数值有效性，若已选面额大于等于应付金额，其余未选中的全部无效
     */
    private void updateCardValueStatus() {
        if (list == null || list.isEmpty() || originalPayPrice == ZERO_PRICE) {
            return;
        }

        // While the total is below the payable amount every card, checked or not, goes back to
        // status 0. Once it is reached, only unchecked cards become status 1, and checked cards
        // keep their previous status.
        boolean valid = selectTotalPrice < originalPayPrice;
        for (PrePaidCardEntity card : list) {
            if (valid) {
                card.setValueStatus(0);
            } else {
                if (!card.isChecked()) {
                    card.setValueStatus(1);
                }
            }
        }
    }


    /**
     * 获取抵扣显示值，最大为应付金额
     */
    private int getCounteractPrice() {
        // Example: 5500 selected against 5000 payable reports 5000.
        return Math.min(selectTotalPrice, originalPayPrice);
    }

    @Override
    public void show(View view) {
        // The popup is built and shown at once; mPopup is what the mask, confirm, isShowing and
        // dismiss rely on.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .setOnPopupDismissListener(onPopupDismissListener)
                .show(view);
    }

    /**
     * Runs on every close path, including mask, confirm and dismiss. The selection is reported
     * only when it changed, and the price passed is the capped deduction rather than the raw
     * balance total.
     */
    BlurPopupWindow.OnPopupDismissListener onPopupDismissListener = new BlurPopupWindow.OnPopupDismissListener() {
        @Override
        public void onDismiss() {
            if (listener != null) {
                if (!prepaidHashChanged()) {
                    return;
                }
                int size = selectCardSet != null ? selectCardSet.size() : 0;
                listener.onPrePaidCardClose(size, getCounteractPrice(), selectCardTotalId, selectCardSet);
            }
        }
    };

    public boolean isShowing() {
        if (mPopup != null) {
            return mPopup.isShowing();
        }

        return false;
    }

    public interface PrePaidCardCloseListener {
        /**
         * selectPrice is in cents and never exceeds the payable amount; selectCardSet is the
         * pager's own current set.
         */
        void onPrePaidCardClose(int selectCount, int selectPrice, String selectCardIds, Set<PrePaidCardEntity> selectCardSet);
    }

    /**
     * Any exception thrown while closing the popup is caught and ignored.
     */
    public void dismiss() {
        if (mPopup != null) {
            try {
                mPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

}
