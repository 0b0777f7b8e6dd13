/*
 * Keeps the checkbox selection of the cart course list as a process-wide singleton, with one
 * independent CheckHandler per mode (normal and edit) held in a SparseArray. Each handler stores
 * its selection as a map keyed by cart ID. refreshListData must supply the latest
 * CartListParserResult before any queries, because handlers build the selectable list and find
 * linked courses from it. The state (none, some or all checked) comes from comparing the selected
 * count with the size of the selectable list. In normal mode, checking links main courses (item
 * type 11) with related entries, and some type 12 entries depend on their main course.
 * getTargetCheckList and getToggleCheckList return a proposed result without changing the stored
 * selection; updateCheckedList replaces the stored selection.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartItemUIEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartListParserResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description  购物车课程列表CheckBox选中状态的检查工具
 */

public class CartListChecker {
    /**
     * Created eagerly, so both mode handlers and their selections are shared by every caller for
     * the life of the process.
     */
    private static final CartListChecker ourInstance = new CartListChecker();
    private SparseArray<CheckHandler> mCheckHandlerMap;

    public static CartListChecker getInstance() {
        return ourInstance;
    }

    /**
     * Both handlers start with an empty selection, no list data and state STATE_NO_CHECKED.
     */
    private CartListChecker() {
        mCheckHandlerMap = new SparseArray<>();
        mCheckHandlerMap.append(MODE_NORMAL, new CheckHandler(MODE_NORMAL));
        mCheckHandlerMap.append(MODE_EDIT, new CheckHandler(MODE_EDIT));
    }

    /**
     * Used both as SparseArray keys and in each handler's mode checks.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    public static final int STATE_NO_CHECKED = 0;
    public static final int STATE_ALL_CHECKED = 1;
    public static final int STATE_HAS_CHECKED = 2;

    /**
     * 刷新缓存中列表数据结果项
     * 用于保持checkHandler缓存结果与最新结果一致
     *
     * @param cartListParserResult
     */
    public void refreshListData(CartListParserResult cartListParserResult) {
        // Both handlers get the same result object. A handler ignores a null result and keeps its
        // old data.
        int size = mCheckHandlerMap.size();
        for (int i = 0; i < size; i++) {
            mCheckHandlerMap.valueAt(i).setCartListParserResult(cartListParserResult);
        }
    }

    private CheckHandler getCheckHandler(int mode) {
        // An unknown mode falls back to the normal-mode handler instead of returning null.
        CheckHandler checkHandler = mCheckHandlerMap.get(mode);
        // 默认取普通模式的容器
        if (checkHandler == null) {
            checkHandler = mCheckHandlerMap.get(MODE_NORMAL);
        }
        return checkHandler;
    }

    public CheckerResult updateCheckedList(int mode, List<CartCourseEntity> checkedEntity) {
        return getCheckHandler(mode).updateCheckedList(checkedEntity);
    }

    public CheckerResult getCurrentResult(int mode) {
        return getCheckHandler(mode).getCurrentResult();
    }

    /**
     * The list is built from a HashMap, so its order does not follow the cart list order.
     */
    public List<CartCourseEntity> getCheckedList(int mode) {
        return new ArrayList<>(getCheckHandler(mode).getCheckedMap().values());
    }

    /**
     * Returns the handler's own map, so changes made by the caller change the stored selection.
     */
    public HashMap<String, CartCourseEntity> getCheckedMap(int mode) {
        return getCheckHandler(mode).getCheckedMap();
    }

    /**
     * The result is not stored; pass its checkList to updateCheckedList to commit it.
     */
    public CheckerResult getTargetCheckList(int mode, boolean isChecked, List<CartCourseEntity> targetList) {
        return getCheckHandler(mode).getTargetCheck(isChecked, targetList);
    }

    public CheckerResult getToggleCheckList(int mode) {
        return getCheckHandler(mode).getToggleCheckList();
    }

    public void onDestroy() {

    }

    /**
     * Holds one mode's selection, the latest parsed list, and the selectable course list derived
     * from it.
     */
    class CheckHandler {
        private int mode;
        // 结果集
        private HashMap<String, CartCourseEntity> mCheckedList;
        private int mState;
        private CartListParserResult mCartListParserResult;
        /**
         * Cache of getAllCourseList. It is recomputed on every calculateState call, so it follows
         * the latest parsed result.
         */
        private List<CartCourseEntity> mCartCourseList;

        public CheckHandler(int mode) {
            mCheckedList = new HashMap<>();
            mState = STATE_NO_CHECKED;
            this.mode = mode;
        }

        /**
         * 刷新缓存中列表数据结果项
         * 用于保持checkHandler缓存结果与最新结果一致
         *
         * @param cartListParserResult
         */
        void setCartListParserResult(CartListParserResult cartListParserResult) {
            // A null result leaves the previous list data, selection and state untouched.
            if (cartListParserResult == null) {
                return;
            }
            mCartListParserResult = cartListParserResult;
            mCartCourseList = getAllCourseList();
            // 选中项在最新列表中不存在则移除选中项
            if (XesEmptyUtils.isEmpty(mCartCourseList)) {
                mCheckedList.clear();
            } else {
                HashMap<String, CartCourseEntity> availableCheckedMap = new HashMap<>();
                for (CartCourseEntity cartCourseEntity : mCartCourseList) {
                    // Matching uses the entities' equals, and kept items are re-keyed by the new
                    // list's cart IDs. Selected items that no longer match anything in the new
                    // list are dropped.
                    if (mCheckedList.containsValue(cartCourseEntity)) {
                        availableCheckedMap.put(cartCourseEntity.getCartId(), cartCourseEntity);
                    }
                }
                mCheckedList = availableCheckedMap;
            }
            mState = calculateState();
        }

        public int getState() {
            return mState;
        }

        public HashMap<String, CartCourseEntity> getCheckedMap() {
            return mCheckedList;
        }

        /**
         * 直接设置选中状态
         *
         * @param checkedEntity
         */
        void resetCheck(List<CartCourseEntity> checkedEntity) {
            // Replaces the selection instead of merging it: anything not in the new list is
            // unchecked.
            mCheckedList.clear();
            for (int i = 0; i < XesEmptyUtils.size(checkedEntity); i++) {
                CartCourseEntity cartCourseEntity = checkedEntity.get(i);
                if (cartCourseEntity != null) {
                    // 编辑状态下，点击就选中
                    if (mode == CartListChecker.MODE_EDIT) {
                        mCheckedList.put(String.valueOf(cartCourseEntity.getCartId()), cartCourseEntity);
                        continue;
                    }

                    // In normal mode a type 11 entry is checked only if isAddCart3 is true. Type
                    // 12 entries follow the rules below, and entries of any other item type are
                    // never checked.
                    if (cartCourseEntity.getItemType() == 11 && cartCourseEntity.isAddCart3()) {
                        // 联动选中
                        mCheckedList.put(String.valueOf(cartCourseEntity.getCartId()), cartCourseEntity);
                    } else if (cartCourseEntity.getItemType() == 12) {
                        // 联动选中
                        if (cartCourseEntity.getProductPromotionType() == 25) {
                            // Looks up the main course through this entry's parentCartId. A linked
                            // main with isAddCart3 false keeps this entry unchecked.
                            CartCourseEntity linkEntity = courseCheckedLinkage(cartCourseEntity.getParentCartId(), cartCourseEntity);
                            // 主课程的已经处于校验选中或者对应子课程的选中状态
                            if (linkEntity != null) {
                                if (linkEntity.isAddCart3()) {
                                    mCheckedList.put(String.valueOf(cartCourseEntity.getCartId()), cartCourseEntity);
                                }
                            } else {
                                // 加入课，没有主课程联动，则直接选中
                                mCheckedList.put(String.valueOf(cartCourseEntity.getCartId()), cartCourseEntity);
                            }
                        } else {
                            // 加购课，非加入课，直接选中
                            mCheckedList.put(String.valueOf(cartCourseEntity.getCartId()), cartCourseEntity);
                        }
                    }
                }
            }
            // 更新状态
            mState = calculateState();
        }

        /**
         * From none or some checked, every selectable course is checked; from all checked, every
         * one is unchecked. Both run on mCartCourseList, so a list refresh must have happened
         * first.
         */
        CheckerResult getToggleCheckList() {
            CheckerResult targetCheck = null;
            // 处于部分选中或无选中状态 则 点击需要新增到已有选中列表中 默认高亮状态
            if (mState != STATE_ALL_CHECKED) {
                targetCheck = getTargetCheck(true, mCartCourseList);
            } else {
                // 从全选中状态  进入低亮状态  并移除所有选中项
                targetCheck = getTargetCheck(false, mCartCourseList);
            }

            return targetCheck;
        }

        /**
         * 目标多选CheckBox
         *
         * @param checked
         * @param targetList
         * @return
         */
        CheckerResult getTargetCheck(boolean checked, List<CartCourseEntity> targetList) {
            // Works on a copy, so the stored selection stays as it was until updateCheckedList is
            // called.
            HashMap<String, CartCourseEntity> finalCheckedMap = new HashMap<>(mCheckedList);
            for (int i = 0; i < XesEmptyUtils.size(targetList); i++) {

                if (checked) {
                    CartCourseEntity cartCourseEntity = targetList.get(i);
                    if (cartCourseEntity == null) {
                        continue;
                    }
                    // Edit mode checks any non-null entry; normal mode only checks entries whose
                    // isAddCart3 is true.
                    if (cartCourseEntity.isAddCart3() || mode == MODE_EDIT) {
                        finalCheckedMap.put(String.valueOf(cartCourseEntity.getCartId()), cartCourseEntity);
                    }

                    if (mode == MODE_NORMAL) {
                        CartCourseEntity linkEntity = null;
                        int itemType = cartCourseEntity.getItemType();
                        // For a checked main course, finds its linked entry (promotion type 14
                        // whose parentCartId is this cart ID).
                        if (itemType == 11 && cartCourseEntity.isAddCart3()) {
                            // 联动选中
                            linkEntity = courseCheckedLinkage(cartCourseEntity.getCartId(), cartCourseEntity);
                        } else if (itemType == 12) {
                            linkEntity = courseCheckedLinkage(cartCourseEntity.getParentCartId(), cartCourseEntity);

                            // A type 12 entry whose linked main has isAddCart3 false is taken out
                            // again, even if it was checked before.
                            if (linkEntity != null && !linkEntity.isAddCart3() && mode == MODE_NORMAL) {
                                finalCheckedMap.remove(String.valueOf(cartCourseEntity.getCartId()));
                                // 加入课，若对应主课为不选课状态，不可选
                                linkEntity = null;
                            }
                        }

                        if (linkEntity != null) {

                            // This branch runs only in normal mode, so the linked entry is added
                            // only when its own isAddCart3 is true.
                            if (linkEntity.isAddCart3() || mode == MODE_EDIT) {
                                finalCheckedMap.put(String.valueOf(linkEntity.getCartId()), linkEntity);
                            }

                        }
                    }
                } else {
                    CartCourseEntity cartCourseEntity = targetList.get(i);
                    finalCheckedMap.remove(String.valueOf(cartCourseEntity.getCartId()));
                    if (mode == MODE_NORMAL) {
                        CartCourseEntity linkEntity = null;
                        // Unchecking a main course also removes the first entry with promotion
                        // type 25 whose parentCartId matches it.
                        if (cartCourseEntity.getItemType() == 11) {
                            // 主课取消选中时，联动移除对应的加入课
                            linkEntity = courseRemoveLinkage(cartCourseEntity.getCartId());
                        }
                        if (linkEntity != null) {
                            finalCheckedMap.remove(String.valueOf(linkEntity.getCartId()));
                        }
                    }
                }
            }

            CheckerResult checkerResult = new CheckerResult();
            checkerResult.checkList = new ArrayList<>(finalCheckedMap.values());
            // The state is measured against the proposed map, not the stored one.
            checkerResult.state = calculateState(finalCheckedMap);
            return checkerResult;
        }

        /**
         * 联动选中状态，返回主课对应加入课或加入课对应主课
         *
         * @param srcCartId
         * @return
         */
        private CartCourseEntity courseCheckedLinkage(String srcCartId, CartCourseEntity cartCourseEntity) {
            if (TextUtils.isEmpty(srcCartId)) {
                return null;
            }

            int itemType = cartCourseEntity.getItemType();

            // Needs mCartListParserResult from a refresh. It scans the full UI item list, not just
            // the selectable ones, and returns the first match.
            List<CartItemUIEntity> cartItemUIEntityList = mCartListParserResult.cartItemUIEntityList;
            for (int i = 0; i < cartItemUIEntityList.size(); i++) {
                CartItemUIEntity cartItemUIEntity = cartItemUIEntityList.get(i);
                if (cartItemUIEntity.getObject() instanceof CartCourseEntity) {
                    CartCourseEntity entity = (CartCourseEntity) cartItemUIEntity.getObject();
                    if (entity != null) {
                        if (itemType == 12) {
                            // 加入课找主课可校验“加入”字段
                            if (cartCourseEntity.getProductPromotionType() == 25 && srcCartId.equals(entity.getCartId())) {
                                return entity;
                            }
                        } else if (itemType == 11) {
                            // A type 11 source matches an entry with promotion type 14 whose
                            // parentCartId equals srcCartId. Any other source item type returns
                            // null.
                            if (entity.getProductPromotionType() == 14 && srcCartId.equals(entity.getParentCartId())) {
                                return entity;
                            }
                        }
                    }
                }
            }

            return null;
        }

        /**
         * 只处理主课程找出加入课联动
         * 主课程移除，联动被选中的加入课也移除
         *
         * @param srcCartId
         * @return
         */
        private CartCourseEntity courseRemoveLinkage(String srcCartId) {
            if (TextUtils.isEmpty(srcCartId)) {
                return null;
            }

            List<CartItemUIEntity> cartItemUIEntityList = mCartListParserResult.cartItemUIEntityList;
            for (int i = 0; i < cartItemUIEntityList.size(); i++) {
                CartItemUIEntity cartItemUIEntity = cartItemUIEntityList.get(i);
                if (cartItemUIEntity.getObject() instanceof CartCourseEntity) {
                    CartCourseEntity entity = (CartCourseEntity) cartItemUIEntity.getObject();
                    // Only promotion type 25 entries are matched here, unlike the type 14 lookup
                    // used when checking a main course.
                    if (entity != null && entity.getProductPromotionType() == 25 && srcCartId.equals(entity.getParentCartId())) {
                        return entity;
                    }
                }
            }

            return null;
        }

        private List<CartCourseEntity> getAllCourseList() {
            // Before the first refresh there is no list, so the state cannot reach ALL_CHECKED.
            if (mCartListParserResult == null) {
                return null;
            }
            // In edit mode the selectable list is main plus expired courses, whatever their
            // status.
            if (mode == MODE_EDIT) {
                List<CartCourseEntity> mainCourseEntityList = mCartListParserResult.mainCourseEntityList;
                List<CartCourseEntity> expireCourseEntityList = mCartListParserResult.expireCourseEntityList;
                List<CartCourseEntity> editList = new ArrayList<>(mainCourseEntityList);
                editList.addAll(expireCourseEntityList);
                return editList;
            } else {
                // 此处无需处理失效的课程
                if (XesEmptyUtils.isEmpty(mCartListParserResult.mainCourseEntityList)) {
                    // An empty main list is returned as is.
                    return mCartListParserResult.mainCourseEntityList;
                }
                List<CartCourseEntity> normalModeList = new ArrayList<>();
                for (CartCourseEntity cartCourseEntity : mCartListParserResult.mainCourseEntityList) {
                    // 有效的课程才能被点击选中
                    int status = cartCourseEntity.getStatus();
                    // Only courses with status 1 or 5 can be selected in normal mode.
                    if (status == 1 || status == 5) {
                        if (cartCourseEntity.getItemType() == 12 && cartCourseEntity.getProductPromotionType() == 25) {
                            CartCourseEntity cartCourseEntity1 = courseCheckedLinkage(cartCourseEntity.getParentCartId(), cartCourseEntity);
                            // A type 12, promotion type 25 course counts only if its linked main
                            // is found and has isAddCart3 true. Without a found main it is left
                            // out, even though resetCheck would still check it.
                            if (cartCourseEntity1 != null && cartCourseEntity1.isAddCart3()) {
                                normalModeList.add(cartCourseEntity);
                            }
                        } else {
                            normalModeList.add(cartCourseEntity);
                        }
                    }

                }
                return normalModeList;

            }
        }

        /**
         * Commits the given list using the mode's rules and returns the resulting selection and
         * state.
         */
        private CheckerResult updateCheckedList(List<CartCourseEntity> checkedEntity) {
            // 更新状态
            resetCheck(checkedEntity);
            CheckerResult checkerResult = new CheckerResult();
            checkerResult.state = mState;
            checkerResult.checkList = new ArrayList<>(mCheckedList.values());
            return checkerResult;
        }

        public CheckerResult getCurrentResult() {
            // 更新状态
            mState = calculateState();
            CheckerResult checkerResult = new CheckerResult();
            checkerResult.state = calculateState();
            checkerResult.checkList = new ArrayList<>(mCheckedList.values());
            return checkerResult;
        }

        /**
         * 选中项的状态等于所有未失效项时表示全选中
         * 有选中项并不等且不为0表示部分选中
         * 没有选中项表示无选中
         *
         * @return
         */
        private int calculateState() {
            return calculateState(mCheckedList);
        }

        /**
         * A null map keeps the current state.
         */
        private int calculateState(Map targetMap) {
            if (targetMap == null) {
                return mState;
            }

            int checkedSize = targetMap.size();
            mCartCourseList = getAllCourseList();
            // Example with 3 selectable courses: 3 checked gives ALL, 0 gives NO, and 2 gives HAS.
            // An empty map with an empty list gives NO because of the checkedSize > 0 guard, and
            // more checked than selectable (4 of 3) gives HAS.
            if (checkedSize > 0 && checkedSize == XesEmptyUtils.size(mCartCourseList)) {
                return STATE_ALL_CHECKED;
            } else if (checkedSize == 0) {
                return STATE_NO_CHECKED;
            } else {
                return STATE_HAS_CHECKED;
            }
        }


    }

    /**
     * Carries a computed state together with a fresh list of the checked entities.
     */
    public class CheckerResult {
        // 状态
        public int state;
        // 选中项
        public List<CartCourseEntity> checkList;
    }


}
