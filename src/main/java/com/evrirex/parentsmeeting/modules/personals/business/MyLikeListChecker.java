/*
 * Keeps check-box selections for liked entries, with one checker per LikeSelect key cached in a
 * static map until destoryLike removes it. Each checker owns one CheckHandler for normal mode and
 * one for edit mode. refreshListData feeds the parsed list to both handlers. Each handler rebuilds
 * its visible entry list for its mode and drops checked entries that are no longer present.
 * getTargetCheckList and getToggleCheckList only compute a proposed selection and its state from a
 * copy, so a caller must pass that list back through updateCheckedList to store it.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.util.SparseArray;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeParserResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLikeListChecker {
    /**
     * Static cache of checkers keyed by LikeSelect; an entry lives until destoryLike, so a key
     * keeps its selections across getInstance calls.
     */
    private static final HashMap<LikeSelect, MyLikeListChecker> myLikeListCheckerHashMap = new HashMap<>();
    /**
     * Mode-to-handler table, filled in the constructor with two handlers keyed MODE_NORMAL and
     * MODE_EDIT.
     */
    private SparseArray<CheckHandler> mCheckHandlerMap = new SparseArray<>();
    private static Logger logger = LoggerFactory.getLogger("MyLikeListChecker");

    static {
        logger.setLogMethod(false);
    }

    /**
     * Selection states: nothing checked, as many checked as there are visible entries, or some but
     * not that many.
     */
    public static final int STATE_NO_CHECKED = 0;
    public static final int STATE_ALL_CHECKED = 1;
    public static final int STATE_HAS_CHECKED = 2;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Creates the checker for a key on first use and caches it, so later calls with an equal
     * LikeSelect return the same instance and its selections.
     */
    public static MyLikeListChecker getInstance(LikeSelect likeSelect) {
        MyLikeListChecker checker = myLikeListCheckerHashMap.get(likeSelect);
        if (checker == null) {
            checker = new MyLikeListChecker();
            myLikeListCheckerHashMap.put(likeSelect, checker);
        }
        return checker;
    }

    private MyLikeListChecker() {
        mCheckHandlerMap.append(MODE_NORMAL, new CheckHandler(MODE_NORMAL));
        mCheckHandlerMap.append(MODE_EDIT, new CheckHandler(MODE_EDIT));

    }

    public static void destoryLike(LikeSelect likeSelect) {
        int oldSize = myLikeListCheckerHashMap.size();
        myLikeListCheckerHashMap.remove(likeSelect);
        logger.d("destoryLike:oldSize=" + oldSize + ",new=" + myLikeListCheckerHashMap.size());
    }

    /**
     * Gives the same parse result to both handlers; each filters it for its own mode, and a null
     * result leaves a handler unchanged.
     */
    public void  refreshListData(MyLikeParserResult result) {
        for (int i = 0; i < mCheckHandlerMap.size(); i++) {
            CheckHandler handler = mCheckHandlerMap.valueAt(i);
            handler.setCartListParserResult(result);
        }
    }

    /**
     * Unknown modes fall back to the normal-mode handler, so a call with mode 5 reads and writes
     * the normal selection.
     */
    private CheckHandler getCheckHandler(int mode) {
        CheckHandler checkHandler = mCheckHandlerMap.get(mode);
        if (checkHandler == null)
            checkHandler = mCheckHandlerMap.get(MODE_NORMAL);
        return checkHandler;
    }

    public CheckerResult updateCheckedList(int mode, List<MyLikeEntity> entities) {
        CheckHandler checkHandler = getCheckHandler(mode);
        return checkHandler.updateCheckedList(entities);
    }

    public CheckerResult getCurrentResult(int mode) {
        return getCheckHandler(mode).getCurrentResult();
    }

    public List<MyLikeEntity> getCheckedList(int mode) {
        CheckHandler checkHandler = getCheckHandler(mode);
        // Builds a new list from the map values, so the order follows HashMap iteration, not the
        // list order.
        return new ArrayList<>(checkHandler.getCheckedMap().values());
    }

    public HashMap<String, MyLikeEntity> getCheckedMap(int mode) {
        CheckHandler checkHandler = getCheckHandler(mode);
        // Returns the handler's live map, so caller edits change the stored selection; the state
        // is only recomputed on the handler's next refresh, reset or getCurrentResult.
        return checkHandler.getCheckedMap();
    }

    public CheckerResult getTargetCheckList(int mode, boolean isChecked, List<MyLikeEntity> courseEntityList) {
        CheckHandler checkHandler = getCheckHandler(mode);
        return checkHandler.getTargetCheck(isChecked, courseEntityList);
    }

    public CheckerResult getToggleCheckList(int mode) {
        CheckHandler checkHandler = getCheckHandler(mode);
        return checkHandler.getToggleCheckList();
    }

    /**
     * Snapshot of a selection and its STATE_* value; it is an inner class, so instances are
     * created through a checker.
     */
    public class CheckerResult {
        public List<MyLikeEntity> checkList;
        public int state;
    }

    class CheckHandler {

        private int mode = MODE_NORMAL;

        /**
         * Checked entries keyed by the entity's getOnlyId; every writer uses that id as the key.
         */
        private HashMap<String, MyLikeEntity> mCheckedList = new HashMap<>();

        private MyLikeParserResult mCartListParserResult;

        /**
         * Entries visible in this handler's mode; their count decides STATE_ALL_CHECKED.
         */
        private List<MyLikeEntity> mCartCourseList;

        private int mState = STATE_NO_CHECKED;

        public CheckHandler(int mode) {
            this.mode = mode;
        }

        void setCartListParserResult(MyLikeParserResult mCartListParserResult) {
            if (mCartListParserResult == null) {
                return;
            }
            this.mCartListParserResult = mCartListParserResult;
            mCartCourseList = getAllCourseList();
            // A missing or empty visible list clears the whole selection.
            if (XesEmptyUtils.isEmpty(mCartCourseList))
                mCheckedList.clear();
            else {
                // Keeps only checked entries that still appear in the new list, stored under the
                // new entity objects; matching uses the entities' equality through containsValue.
                // With A, B, C checked and a new list B, C, D, the selection becomes B, C.
                HashMap<String, MyLikeEntity> tempCheckedList = new HashMap<>();
                MyLikeEntity cartCourseEntity;
                for (int i = 0; i < mCartCourseList.size(); i++) {
                    cartCourseEntity = mCartCourseList.get(i);
                    if (mCheckedList.containsValue(cartCourseEntity)) {
                        tempCheckedList.put(cartCourseEntity.getOnlyId(), cartCourseEntity);
                    }
                }
                mCheckedList = tempCheckedList;
            }
            mState = calculateState();
        }

        public int getState() {
            return mState;
        }

        public HashMap<String, MyLikeEntity> getCheckedMap() {
            return mCheckedList;
        }


        void resetCheck(List<MyLikeEntity> checkList) {
            mCheckedList.clear();
            // Replaces the selection with exactly the given entries, so entries absent from
            // checkList become unchecked.
            for (int i = 0; i < XesEmptyUtils.size(checkList); i++) {
                mCheckedList.put(String.valueOf(checkList.get(i).getOnlyId()), checkList.get(i));
            }
            mState = calculateState();
        }


        CheckerResult getToggleCheckList() {
            // Decides by the stored state, not by the list: with 3 of 3 checked it proposes
            // unchecking all 3, while with 2 of 3 or none checked it proposes checking all of
            // them.
            if (mState != STATE_ALL_CHECKED) {
                return getTargetCheck(true, mCartCourseList);
            } else {
                return getTargetCheck(false, mCartCourseList);
            }
        }

        CheckerResult getTargetCheck(boolean isChecked, List<MyLikeEntity> courseEntityList) {
            // Works on a copy, so the stored selection and mState stay unchanged until the caller
            // commits the result.
            HashMap<String, MyLikeEntity> tempCheckedList = new HashMap<>(mCheckedList);
            for (int i = 0; i < XesEmptyUtils.size(courseEntityList); i++) {
                if (isChecked) {
                    tempCheckedList.put(String.valueOf(courseEntityList.get(i).getOnlyId()), courseEntityList.get(i));
                } else {
                    tempCheckedList.remove(String.valueOf(courseEntityList.get(i).getOnlyId()));
                }
            }
            CheckerResult checkerResult = new CheckerResult();
            checkerResult.checkList = new ArrayList<>(tempCheckedList.values());
            // The state is judged against the size of the visible list, not against
            // courseEntityList.
            checkerResult.state = calculateState(tempCheckedList);
            return checkerResult;
        }

        private List<MyLikeEntity> getAllCourseList() {
            if (mCartListParserResult == null)
                return null;
            // Edit mode sees every entry, while normal mode sees only those with status 1; before
            // any parse result is set the list is null.
            if (mode == MODE_EDIT) {
                return new ArrayList<>(mCartListParserResult.myLikeEntities);
            } else {
                //普通模式，只保留状态为 1 的条目
                List<MyLikeEntity> allCourse = new ArrayList<>();
                for (MyLikeEntity courseEntity : mCartListParserResult.myLikeEntities) {
                    if (courseEntity.getStatus() == 1) {
                        allCourse.add(courseEntity);
                    }
                }
                return allCourse;
            }
        }

        private CheckerResult updateCheckedList(List<MyLikeEntity> checkedList) {
            // Stores the given list as the selection; the result returns the caller's own list
            // object rather than a copy.
            resetCheck(checkedList);
            CheckerResult shopCartResult = new CheckerResult();
            shopCartResult.state = mState;
            shopCartResult.checkList = checkedList;
            return shopCartResult;
        }

        public CheckerResult getCurrentResult() {
            // Recomputes the stored state first, so it reflects any edits made through the live
            // map from getCheckedMap.
            mState = calculateState();
            CheckerResult shopCartResult = new CheckerResult();
            shopCartResult.state = calculateState();
            shopCartResult.checkList = new ArrayList<>(mCheckedList.values());
            return shopCartResult;
        }

        private int calculateState() {
            return calculateState(mCheckedList);
        }

        private int calculateState(Map checkedList) {
            // A null map keeps the previous state. With 3 visible entries: 3 checked gives ALL, 1
            // gives HAS and 0 gives NO.
            if (checkedList == null) {
                return mState;
            } else {
                int checkedCount = checkedList.size();
                if (checkedCount > 0) {
                    if (checkedCount == XesEmptyUtils.size(mCartCourseList)) {
                        return STATE_ALL_CHECKED;
                    } else {
                        return STATE_HAS_CHECKED;
                    }
                } else {
                    return STATE_NO_CHECKED;
                }
            }
        }


    }
}
