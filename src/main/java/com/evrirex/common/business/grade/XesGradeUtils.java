/*
 * Keeps the user's chosen grade in ShareDataManager and works out which grade id and grade entity
 * the app should use. Writes and reads pick a login key or a tourist key from AppBll's login
 * state, so the two selections are stored apart and do not overwrite each other. Readers walk a
 * fallback chain: current keys, then older keys (copied forward into the current key when found),
 * then the user profile, then a server-provided default entity, and finally a hard-coded grade
 * chosen by AppBaseInfo.isHighSchoolApp(). When ShareDataManager.getInstance() is null, writers do
 * nothing and readers return null, an empty string or the default entity. The nested Grade class
 * maps numeric grade codes onto primary, junior and senior stages.
 */
package com.evrirex.common.business.grade;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.TouristUserBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.JsonUtil;

public class XesGradeUtils {

    /**
     * 获取当前首页年级的id-登录和非登录
     *
     * @return
     */
    public static String getHomePageInitGradleId() {
        return TouristUserBll.getHomePageInitGradleId();
    }

    /**
     * The id goes to the login or tourist key depending on the login state at the time of the
     * call, so a value saved before login is a tourist selection that getLoginGradeId will not
     * see.
     */
    public static void saveXesSelectGradId(String gradeId) {
        if (ShareDataManager.getInstance() == null) {
            return;
        }
        if (AppBll.getInstance().isAlreadyLogin()) {
            saveLoginGradeId(gradeId);
        } else {
            saveTouristGradeId(gradeId);
        }
    }

    /**
     * 保存用户登陆后选择的年级分类id
     *
     * @param gradeId
     */
    public static void saveLoginGradeId(String gradeId) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // Uses the same key and int argument that getLoginGradeId reads and clearXesSelectGradeId
        // overwrites.
        shareDataManager.put("sp_xes_user_select_grade_sift_id_v910", gradeId, 1, true);
    }

    /**
     * 保存游客选择的年级分类id
     *
     * @param gradeId
     */
    public static void saveTouristGradeId(String gradeId) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // Tourist selections have their own key, read back by getTouristGradeId, so login and
        // tourist choices survive each other's writes.
        shareDataManager.put("sp_xes_tourist_select_grade_sift_id_v910", gradeId, 3, true);
    }

    /**
     * 清除用户登陆后选择的年级分类id
     */
    public static void clearXesSelectGradeId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // Clearing writes an empty string rather than removing the key; getSelectGradeId treats
        // empty like absent and moves on to the older key, and the tourist key is left untouched.
        shareDataManager.put("sp_xes_user_select_grade_sift_id_v910", "", 1, true);
    }


    /**
     * 获取当前保存的关于用户选择年级分类id -- 1、根据登录状态判断是登录后的，还是游客的 ，这个两个是目前新用法中存在的； 2、归档老版本或者非登录的一些遗留id
     *
     * @return
     */
    public static String getSelectGradeId() {
        String gradeId = getMostNewGradeId(); //从当前登录状态下拿取年级id
        if (TextUtils.isEmpty(gradeId)) {
            // When the current key is empty, the older key for the same login state is read and,
            // if non-empty, copied into the current key so the next call finds it at the first
            // step.
            gradeId = getHistoryGradeId();
            if (!TextUtils.isEmpty(gradeId)) {  //缓存处理,上面拿到的用户年级code值，缓存到用户最新获取年级id缓存中
                saveXesSelectGradId(gradeId);
            }
        }
        // An empty value and "0" both count as no grade; the profile's grade code is then taken
        // and written to the login key.
        if (TextUtils.isEmpty(gradeId) || TextUtils.equals("0", gradeId)) { //年级id无效，使用用户信息中的年级
            gradeId = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
            saveLoginGradeId(gradeId);
        }
        if (TextUtils.isEmpty(gradeId) || TextUtils.equals("0", gradeId)) {
            // The server default comes from the entity JSON saved by saveNetDefaultGradeEntity and
            // is not written back, so every later call reads it again.
            gradeId = getNetDefaultGradeId(); //尝试获取服务器配置的默认值
        }
        if (TextUtils.isEmpty(gradeId) || TextUtils.equals("0", gradeId)) {
            // Example: nothing stored, profile grade "0" and no server entity give "11" in the
            // high-school app and "8" otherwise, the same ids getDefaultGradeEntity uses.
            gradeId = AppBaseInfo.isHighSchoolApp() ? "11" : "8"; //高中：11   初中：8
        }
        return gradeId;
    }

    /**
     * 获取最新的登录和非登录的年级id
     *
     * @return
     */
    private static String getMostNewGradeId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return null;
        }
        String gradeId;
        // Returns the raw stored value, which is "" when nothing was saved; null comes back only
        // when ShareDataManager is unavailable.
        if (AppBll.getInstance().isAlreadyLogin()) {
            gradeId = getLoginGradeId();
        } else {
            gradeId = getTouristGradeId();
        }
        return gradeId;
    }

    /**
     * @return 用户当前选择的年级，计算的是用户选择的id
     */
    public static String getLoginGradeId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return null;
        }
        return shareDataManager.getString("sp_xes_user_select_grade_sift_id_v910", "", 1);
    }

    /**
     * 获取游客选择的年级分类id
     *
     * @return
     */
    public static String getTouristGradeId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return null;
        }
        return shareDataManager.getString("sp_xes_tourist_select_grade_sift_id_v910", "", 3);
    }

    /**
     * 获取老版本遗留的年级id
     */
    private static String getHistoryGradeId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return null;
        }
        String gradeId;
        // These older keys serve only as the migration source for getSelectGradeId; nothing in
        // this class writes them.
        if (AppBll.getInstance().isAlreadyLogin()) {
            gradeId = shareDataManager.getString("course_select_grade_sift_select_name_new_630", "", 1);
        } else {
            gradeId = shareDataManager.getString("course_select_grade_sift_select_name_tourist", "", 3);
        }
        return gradeId;
    }

    /**
     * 获取相似的年级
     *
     * @return
     */
    public static String getSelectGradleSimilarId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return getDefaultGradeEntity().getSimilarId();
        }
        // A stored similar id wins; otherwise the resolved grade entity's similar id is used,
        // which can still be empty if that entity's JSON lacks it. Nothing in this class writes
        // this key.
        String similarId = shareDataManager.getString("course_select_grade_sift_select_similarid_632", "", 1);
        if (TextUtils.isEmpty(similarId)) {
            XesGradeEntity mXesGradeEntity = getSelectGradeEntity();
            if (mXesGradeEntity != null) {
                similarId = mXesGradeEntity.getSimilarId();
            }
        }
        return similarId;
    }

    /**
     * 是否为小学
     *
     * @param grade
     * @return
     */
    public static boolean isPrimary(int grade) {
        // Codes 14, 16, 18 to 21, 23 and anything above 26 fall in no stage, so isPrimary,
        // isJunior and isSenior all return false for them.
        return Grade.isPrimary(grade);
    }

    /**
     * 是否为初中
     *
     * @param grade
     * @return
     */
    public static boolean isJunior(int grade) {
        return Grade.isJunior(grade);
    }

    /**
     * 是否为高中
     *
     * @param grade
     * @return
     */
    public static boolean isSenior(int grade) {
        return Grade.isSenior(grade);
    }

    /**
     * 获取当前年级对象
     *
     * @return
     */
    public static XesGradeEntity getSelectGradeEntity() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return getDefaultGradeEntity();
        }

        // Entity lookup order is the current key, then the older key (copied forward when found),
        // then the server default key, then getDefaultGradeEntity.
        String gradeEntityString = shareDataManager.getString("sp_xes_grade_sift_entity_v910", null, 2);
        if (TextUtils.isEmpty(gradeEntityString)) {
            gradeEntityString = shareDataManager.getString("course_select_grade_sift_entity_632", null, 2);
            if (!TextUtils.isEmpty(gradeEntityString)) {
                saveSelectGradeEntity(gradeEntityString);
            }
        }
        if (TextUtils.isEmpty(gradeEntityString)) {
            // The server default is used as it stands and is not copied into the selection key, so
            // a later saveSelectGradeEntity takes precedence over it.
            gradeEntityString = shareDataManager.getString("sp_xes_grade_net_default_grade_entity_v915", null, 2);
        }
        if (TextUtils.isEmpty(gradeEntityString)) {
            return getDefaultGradeEntity();
        }

        // JSON that fails to parse into an entity falls back to the default, so on every path
        // shown this method returns a non-null entity.
        XesGradeEntity gradeEntity = JsonUtil.getEntityFromJson(gradeEntityString, XesGradeEntity.class);
        if (gradeEntity == null) {
            gradeEntity = getDefaultGradeEntity();
        }
        return gradeEntity;
    }

    /**
     * 保存年级对象
     *
     * @param gradeEntityString
     */
    public static void saveSelectGradeEntity(String gradeEntityString) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // Stores the raw JSON; text that JsonUtil cannot turn into XesGradeEntity makes
        // getSelectGradeEntity fall back to the default without any error.
        shareDataManager.put("sp_xes_grade_sift_entity_v910", gradeEntityString, 2, true);
    }

    /**
     * 保存服务器配置的默认年级对象到SP
     */
    public static void saveNetDefaultGradeEntity(String gradeEntityString) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // Read by getSelectGradeEntity and getNetDefaultGradeId, in both cases as a late fallback.
        shareDataManager.put("sp_xes_grade_net_default_grade_entity_v915", gradeEntityString, 2, true);
    }

    /**
     * 获取服务器配置的默认年级id
     *
     * @return
     */
    private static String getNetDefaultGradeId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return "";
        }
        String gradeId = "";
        String gradeEntityString = shareDataManager.getString("sp_xes_grade_net_default_grade_entity_v915", null, 2);
        // Returns "" rather than null when the key is empty or parsing fails, so the empty check
        // in getSelectGradeId moves on to the hard-coded default.
        if (!TextUtils.isEmpty(gradeEntityString)) {
            XesGradeEntity gradeEntity = JsonUtil.getEntityFromJson(gradeEntityString, XesGradeEntity.class);
            gradeId = (gradeEntity == null ? "" : gradeEntity.getGradeId());
        }
        return gradeId;
    }

    public static XesGradeEntity getDefaultGradeEntity() {
        XesGradeEntity gradeEntity = new XesGradeEntity();
        // Grade id and similar id get the same code: 11 (GRADE_SENIOR_1 in Grade) for the
        // high-school app and 8 (GRADE_JUNIOR_1) otherwise.
        gradeEntity.setSimilarId(AppBaseInfo.isHighSchoolApp() ? "11" : "8");
        gradeEntity.setGradeId(AppBaseInfo.isHighSchoolApp() ? "11" : "8");
        gradeEntity.setName(AppBaseInfo.isHighSchoolApp() ? "高中" : "初一");
        return gradeEntity;
    }

    /**
     * 年级常量值
     */
    private static final class Grade {
        /**
         * 小学大班
         */
        private static final int GRADE_PRIMARY_BIG = 1;
        /**
         * 小学1年级
         */
        private static final int GRADE_PRIMARY_1 = 2;
        /**
         * 小学2年级
         */
        private static final int GRADE_PRIMARY_2 = 3;
        /**
         * 小学3年级
         */
        private static final int GRADE_PRIMARY_3 = 4;
        /**
         * 小学4年级
         */
        private static final int GRADE_PRIMARY_4 = 5;
        /**
         * 小学5年级
         */
        private static final int GRADE_PRIMARY_5 = 6;
        /**
         * 小学6年级
         */
        private static final int GRADE_PRIMARY_6 = 7;
        /**
         * 初中初1
         */
        private static final int GRADE_JUNIOR_1 = 8;
        /**
         * 初中初2
         */
        private static final int GRADE_JUNIOR_2 = 9;
        /**
         * 初中初3
         */
        private static final int GRADE_JUNIOR_3 = 10;
        /**
         * 高中高1
         */
        private static final int GRADE_SENIOR_1 = 11;

        /**
         * 高中2年级
         */
        private static final int GRADE_SENIOR_2 = 12;

        /**
         * 高中3年级
         */
        private static final int GRADE_SENIOR_3 = 13;
        /**
         * 高中毕业
         */
        private static final int GRADE_SENIOR_FINISH = 22;
        /**
         * 高中
         */
        private static final int GRADE_SENIOR = 17;
        /**
         * 小学高年级
         */
        private static final int GRADE_PRIMARY_HIGH = 15;
        /**
         * 小学初级
         */
        private static final int GRADE_PRIMARY_LITTLE = 24;
        /**
         * 小学中级
         */
        private static final int GRADE_PRIMARY_MIDDLE = 25;

        /**
         * 初中预科
         */
        private static final int GRADE_JUNIOR_PRE = 26;

        /**
         * Junior matches codes 8 to 10 plus 26 (GRADE_JUNIOR_PRE).
         */
        public static boolean isJunior(int grade) {
            return grade == GRADE_JUNIOR_1 || grade == GRADE_JUNIOR_2 || grade == GRADE_JUNIOR_3 || grade == GRADE_JUNIOR_PRE;
        }

        /**
         * Primary matches codes 1 to 7 and also 15, 24 and 25, so its range is not contiguous.
         */
        public static boolean isPrimary(int grade) {
            return grade == GRADE_PRIMARY_BIG || grade == GRADE_PRIMARY_1 || grade == GRADE_PRIMARY_2 || grade == GRADE_PRIMARY_3
                    || grade == GRADE_PRIMARY_4 || grade == GRADE_PRIMARY_5 || grade == GRADE_PRIMARY_6 || grade == GRADE_PRIMARY_HIGH
                    || grade == GRADE_PRIMARY_LITTLE || grade == GRADE_PRIMARY_MIDDLE;
        }

        /**
         * Senior matches codes 11 to 13 plus 17 and 22.
         */
        public static boolean isSenior(int grade) {
            return grade == GRADE_SENIOR_1 || grade == GRADE_SENIOR_2 || grade == GRADE_SENIOR_3 || grade == GRADE_SENIOR || grade == GRADE_SENIOR_FINISH;
        }
    }

}
