/*
 * Keeps the current account's profile in memory as one process-wide instance, backed by key-value
 * storage reached through the inherited mShareDataManager. Readers use getMyUserInfoEntity, which
 * rebuilds the entity from storage whenever none is cached or its student id is empty. Writers use
 * saveMyUserInfo, which compares the incoming entity with a cloned snapshot of the last cached
 * one, writes only the keys whose values differ, then caches the new entity and snapshots it.
 * Smaller update methods change one or two fields in memory and storage directly, and saveUserRole
 * also pushes the role into the parameters held by BuryManager. Reads and writes of the cached
 * entity share the monitor of this object.
 */
package com.evrirex.common.business;

import android.app.Application;
import android.content.Context;
import android.os.Trace;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.BuryManager;
import com.synevex.bury.xrsbury.BuryPublicParam;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.List;

/**
 * 此类核心功能为:
 * 持有当前账号的信息，初始化、存储和获取账号信息；
 */
public class UserBll extends BaseBll {
    /**
     * Volatile so that a thread passing the first, unlocked null check in getInstance sees a fully
     * constructed instance and not a partly initialised one.
     */
    private static volatile UserBll mInstance;

    /**
     * The cached entity, volatile because getMyUserInfoEntity reads it outside the lock before
     * deciding whether to reload. It is null until first loaded or set, and again after
     * clearUserInfo.
     */
    private volatile MyUserInfoEntity myUserInfoEntity;

    //用于实现账号修改的增量修改
    private volatile MyUserInfoEntity preUserInfoEntitySnapshoot;

    /**
     * Double-checked locking: the outer check skips the class lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static UserBll getInstance() {
        if (mInstance == null) {
            synchronized (UserBll.class) {
                if (mInstance == null) {
                    mInstance = new UserBll(BaseApplication.getContext());
                }
            }
        }
        return mInstance;
    }


    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private UserBll(Context context) {
        super(context);
    }

    /**
     * 获取 内存中的数据
     *
     * @return
     */
    public synchronized MyUserInfoEntity onlyGetMyUserInfoEntity() {
        // Returns the cached entity as it is, possibly null, without trying to restore it from
        // storage; getMyUserInfoEntity is the call that tries to produce a non-null result.
        return myUserInfoEntity;
    }

    /**
     * 获取用户信息，供需要用的地方获取用户信息。
     *
     * @return
     */
    public MyUserInfoEntity getMyUserInfoEntity() {
        // isHaveMyUserInfo is true when a reload is needed. It is checked again under the lock so
        // that a thread which waited for the lock does not repeat a restore another thread just
        // finished.
        if (isHaveMyUserInfo()) {
            synchronized (this) {
                if (isHaveMyUserInfo()) {
                    // Rebuilds the fields from storage. It returns false without touching the
                    // cache when no login id is stored, which leaves myUserInfoEntity null and
                    // leads to the branch below.
                    initMyUserInfoEntity(mShareDataManager);
                    // The empty object returned in this branch is not cached, so any changes
                    // callers make to it are lost, and the next call tries to restore again.
                    if (myUserInfoEntity == null) {
                        /*
                            如果恢复失败为空的情况，这里不能返回null，
                            直接返回一个新建的空对象
                         */
                        return new MyUserInfoEntity();
                    }
                }
            }
        }
        // A cached entity whose student id is still empty after restoring is returned as it is;
        // only a null cache yields the fresh object above.
        return myUserInfoEntity;
    }

    private boolean isHaveMyUserInfo() {
        // Despite the name, true means the cache needs filling: the entity is null, or its student
        // id is null or empty. Example: an entity with stuId "" makes this true, so every
        // getMyUserInfoEntity call re-reads storage.
        return myUserInfoEntity == null || TextUtils.isEmpty(myUserInfoEntity.getStuId());
    }

    /**
     * 请求参数中用的token 在这里取
     *
     * @return
     */
    public String getTalToken() {
        // Stays an empty string when the account is not logged in, so the fallback below is then
        // the only source.
        String token = "";
        if (AppBll.getInstance().isAlreadyLogin()) {
            token = TalAccApiFactory.getTalAccSession().getToken();
        }
        // The session token is preferred, and the fallback is consulted only when it is null or
        // empty.
        if (TextUtils.isEmpty(token)) {
            Context context = ContextManager.getContext();
            Application application = ContextManager.getApplication();
            //如果不是主进程，就调用备份token接口
            if (!context.getPackageName().equals(BaseApplication.getCurProcessName(application))) {
                // Outside the main process, detected by the process name differing from the
                // package name, the backup token is used; in the main process the empty or null
                // session result is returned unchanged.
                token = BackUpTokenUtil.getToken();
            }
        }
        return token;
    }


    public void clearUserInfo() {
        // The entity is read for logging without holding the monitor.
        XrsCrashReport.d("UserBll", "clearUserInfo:myUserInfoEntity=" + myUserInfoEntity);
        synchronized (this) {
            mShareDataManager.clearUser_sharedata();
            // Clearing the cache also drops the snapshot, so the next saveMyUserInfo writes every
            // compared key and the next getMyUserInfoEntity restores from the cleared storage.
            setCacheUserInfo(null);
        }
    }

    /**
     * Replaces the cache in memory only and writes nothing to storage, but it resets the snapshot
     * to this entity, so a later save of the same values writes only the keys saved
     * unconditionally.
     */
    public synchronized void setMyUserInfoEntity(MyUserInfoEntity myUserInfoEntity) {
        setCacheUserInfo(myUserInfoEntity);
    }

    /**
     * The caller must hold the monitor of this. The cache keeps the caller's reference while the
     * snapshot is a clone, so later edits made through that reference do not alter the snapshot
     * and saveMyUserInfo can still detect them.
     */
    private void setCacheUserInfo(MyUserInfoEntity myUserInfoEntity) {
        this.myUserInfoEntity = myUserInfoEntity;
       if(this.myUserInfoEntity!=null) {
           try {
               this.preUserInfoEntitySnapshoot = (MyUserInfoEntity) this.myUserInfoEntity.clone();
           } catch (CloneNotSupportedException e) {
               // If cloning fails, the previous snapshot is kept, so the next save compares
               // against older values.
               e.printStackTrace();
           }
       }
       // A null entity also nulls the snapshot, which makes saveMyUserInfo treat every compared
       // field as changed.
       if(myUserInfoEntity==null){
           this.preUserInfoEntitySnapshoot  = null;
        }
    }


    // 从文件获取用户信息
    private boolean initMyUserInfoEntity(ShareDataManager shareDataManager) {
        // The trace section is ended in the finally block, which also runs on the early false
        // return.
        Trace.beginSection("UerBll_Init");
        try {
            // Adopts the given manager only when none is set; the reads below use the parameter,
            // not the field.
            if (mShareDataManager == null) {
                mShareDataManager = shareDataManager;
            }
            // When getSelectSP(1) is null, the login id kept under selector 2 is used to open that
            // store with initUserSP. Without a login id nothing can be read, so the method reports
            // failure.
            if (shareDataManager.getSelectSP(1) == null) {
                String loginId = shareDataManager.getString("user_login_id", "",
                        2);
                if (!TextUtils.isEmpty(loginId)) {
                    shareDataManager.initUserSP(loginId);
                } else {
                    return false;
                }
            }
            synchronized (this) {
                // Creating the entity through setCacheUserInfo also snapshots it while it is
                // empty. If an entity is already cached, its fields are overwritten in place
                // instead.
                if (myUserInfoEntity == null) {
                    setCacheUserInfo(new MyUserInfoEntity());
                }
                myUserInfoEntity.setUserName(
                        shareDataManager.getString("user_login_name", "",
                                2));
                //有原昵称优先取原昵称，否则取昵称
                String originalNickName = shareDataManager.getString("user_original_nick_name", "",
                        1);

                // Example: an original nickname "" with a nickname "abc" gives "abc", while an
                // original nickname "xyz" is used whatever the nickname is.
                myUserInfoEntity.setNickName(TextUtils.isEmpty(originalNickName) ?
                        shareDataManager.getString("user_nick_name", "",
                                1) :
                        originalNickName);
                myUserInfoEntity.setCityName(shareDataManager.getString("user_city_name", "",
                        1));
                myUserInfoEntity.setGradeName(shareDataManager.getString("user_Grade_name", "",
                        1));
                myUserInfoEntity.setGradeCode(shareDataManager.getString("user_Grade_code", "",
                        1));
                myUserInfoEntity.setAreaCode(shareDataManager.getString("user_Area_code", "",
                        1));
                myUserInfoEntity.setAreaName(shareDataManager.getString("user_Area_name", "",
                        1));
                myUserInfoEntity.setCityCode(shareDataManager.getString("user_City_code", "",
                        1));
                myUserInfoEntity.setGradeTips(shareDataManager.getInt("user_Grade_tips", 0,
                        1));
                myUserInfoEntity.setHeadImg(shareDataManager.getString("head_img_url", "",
                        1));
                myUserInfoEntity.setMobile(shareDataManager.getString("user_mobile_phone", "",
                        1));
                // A missing user type, sex or role defaults to 1, while the other integer fields
                // and the version number default to 0.
                myUserInfoEntity.setUserType(shareDataManager.getInt("user_type", 1,
                        1));
                myUserInfoEntity.setSex(shareDataManager.getInt("user_sex_new", 1,
                        1));
                myUserInfoEntity.setEnstuId(shareDataManager.getString("user_enstuId", "",
                        1));
                // The student id read here decides isHaveMyUserInfo: if it comes back empty, the
                // next getMyUserInfoEntity call reloads again.
                myUserInfoEntity.setStuId(shareDataManager.getString("stu_id", "",
                        1));
                myUserInfoEntity.setSessionId(shareDataManager.getString("user_sessionid", "",
                        1));
                myUserInfoEntity.setVersionNumber(shareDataManager.getLong("user_versionnumber", 0,
                        1));
                myUserInfoEntity.setRealName(shareDataManager.getString("user_real_name", "",
                        1));
                myUserInfoEntity.setEnglishName(shareDataManager.getString("user_english_name", "",
                        1));
                myUserInfoEntity.setChildAccountType(shareDataManager.getInt("user_account_type", 0,
                        1));
                myUserInfoEntity.setChildUserName(
                        shareDataManager.getString("user_child_name", "",
                                1));
                myUserInfoEntity.setIsReading(shareDataManager.getInt("user_reading_status_new", 0,
                        1));
                //判断问题是否正在被解答
                myUserInfoEntity.setIsAnsweringQuestion(shareDataManager.getString("user_is_answer", "",
                        1));
                myUserInfoEntity.setIdentityCode(shareDataManager.getInt("user_identity_code", 0,
                        1));
                myUserInfoEntity.setIdentityName(shareDataManager.getString("user_identity_name", "",
                        1));
                //psim id
                myUserInfoEntity.setPsimId(shareDataManager.getString("user_ps_id", "visitor",
                        1));
                //个人聊天登陆限制
                myUserInfoEntity.setLimitChat(shareDataManager.getInt("sp_limit_im", 0,
                        1));
                //psim 密码
                myUserInfoEntity.setPsimPwd(shareDataManager.getString("user_ps_pwd", "123456",
                        1, true));
                myUserInfoEntity.setPsAppId(shareDataManager.getString("ps_app_id", "",
                        1));

                myUserInfoEntity.setPsAppClientKey(shareDataManager.getString("sp_user_ps_app_clientkey", "",
                        1));

                myUserInfoEntity.setPsAppTime(shareDataManager.getString("sp_user_ps_app_time", "",
                        1));
                myUserInfoEntity.setTalStuNo(shareDataManager.getString("user_tal_id", "",
                        1));
                myUserInfoEntity.setTalName(shareDataManager.getString("user_tal_name", "",
                        1));
                myUserInfoEntity.setSchoolYear(shareDataManager.getString("user_Grade_shool_year", "",
                        1));
                myUserInfoEntity.setRole(shareDataManager.getInt("user_role", 1,
                        1));
                //用户好未来名字是否可编辑
                myUserInfoEntity.setTalNameEditAble(shareDataManager.getBoolean("user_tal_name_ismod", false,
                        1));
                myUserInfoEntity.setCode_type(shareDataManager.getInt("user_code_type", 0,
                        1));
                // Re-caching the filled entity refreshes the snapshot, so it matches what was just
                // read from storage.
                setCacheUserInfo(myUserInfoEntity); //置于内存缓存
                // Runs after the snapshot was taken, so the snapshot keeps the type extension the
                // entity held before, and the next save compares against that.
                restoreUserInfoExt(myUserInfoEntity);
            }
        } finally {
            Trace.endSection();
        }
        // True means the store could be opened, not that any field was found; absent keys yield
        // the defaults above.
        return true;
    }


    /**
     * 增量保存账户信息，与快照相比有变化的字段才写入
     *
     * @param userloginEntity
     */
    public void saveMyUserInfo(MyUserInfoEntity userloginEntity) {
        Trace.beginSection("UerBll_save");
        // Null input is ignored, and the trace section is closed here because the try block below
        // has not been entered.
        if (userloginEntity == null) {
            Trace.endSection();
            return;
        }
        try {
            synchronized (this) {
                // Each field follows one rule: write when there is no snapshot or the value
                // differs from it. Example: with a snapshot nickname "a", an incoming "a" skips
                // the write and an incoming "b" writes "b". TextUtils.equals treats two nulls as
                // equal.
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getNickName(), preUserInfoEntitySnapshoot.
                        getNickName())) {
                    // The nickname is stored under the original-nickname key, which
                    // initMyUserInfoEntity prefers when reading.
                    mShareDataManager.put("user_original_nick_name",
                            userloginEntity.getNickName(), 1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getHeadImg(), preUserInfoEntitySnapshoot.getHeadImg())) {
                    mShareDataManager.put("head_img_url", userloginEntity.getHeadImg(),
                            1, true);
                }
                // The login name, under selector 2, is written on every save regardless of the
                // snapshot, as is the reading status further down.
                mShareDataManager.put("user_login_name", userloginEntity.getUserName(),
                        2, true);
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getMobile(), preUserInfoEntitySnapshoot.getMobile())) {
                    mShareDataManager.put("user_mobile_phone", userloginEntity.getMobile(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getCityName(), preUserInfoEntitySnapshoot.getCityName())) {
                    mShareDataManager.put("user_city_name", userloginEntity.getCityName(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getGradeName(), preUserInfoEntitySnapshoot.
                        getGradeName())) {
                    mShareDataManager.put("user_Grade_name", userloginEntity.getGradeName(),
                            1, true);
                }
                // Integer, long and boolean fields are compared with != rather than
                // TextUtils.equals.
                if (preUserInfoEntitySnapshoot == null || userloginEntity.getUserType() != preUserInfoEntitySnapshoot.getUserType()) {
                    mShareDataManager.put("user_type", userloginEntity.getUserType(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getEnstuId(), preUserInfoEntitySnapshoot.getEnstuId())) {
                    mShareDataManager.put("user_enstuId", userloginEntity.getEnstuId(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getStuId(), preUserInfoEntitySnapshoot.getStuId())) {
                    mShareDataManager.put("stu_id", userloginEntity.getStuId(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getSessionId(), preUserInfoEntitySnapshoot.getSessionId())) {
                    mShareDataManager.put("user_sessionid", userloginEntity.getSessionId(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || userloginEntity.getVersionNumber()
                        != preUserInfoEntitySnapshoot.getVersionNumber()) {
                    mShareDataManager.put("user_versionnumber", userloginEntity.getVersionNumber(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getAreaCode(), preUserInfoEntitySnapshoot.getAreaCode())) {
                    mShareDataManager.put("user_Area_code", userloginEntity.getAreaCode(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getAreaName(), preUserInfoEntitySnapshoot.getAreaName())) {
                    mShareDataManager.put("user_Area_name", userloginEntity.getAreaName(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getCityCode(), preUserInfoEntitySnapshoot.getCityCode())) {
                    mShareDataManager.put("user_City_code", userloginEntity.getCityCode(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getGradeCode(), preUserInfoEntitySnapshoot.getGradeCode())) {
                    mShareDataManager.put("user_Grade_code", userloginEntity.getGradeCode(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || userloginEntity.getGradeTips()
                        != preUserInfoEntitySnapshoot.getGradeTips()) {
                    mShareDataManager
                            .put("user_Grade_tips", userloginEntity.getGradeTips(),
                                    1, true);
                }
                mShareDataManager.put("user_reading_status_new", userloginEntity.getIsReading(),
                        1, true);
                if (preUserInfoEntitySnapshoot == null || userloginEntity.getSex()
                        != preUserInfoEntitySnapshoot.getSex()) {
                    mShareDataManager.put("user_sex_new", userloginEntity.getSex(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getIsAnsweringQuestion(),
                                preUserInfoEntitySnapshoot.getIsAnsweringQuestion())) {
                    mShareDataManager.put("user_is_answer", userloginEntity.getIsAnsweringQuestion(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getRealName(), preUserInfoEntitySnapshoot.getRealName())) {
                    mShareDataManager.put("user_real_name", userloginEntity.getRealName(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getEnglishName(), preUserInfoEntitySnapshoot.getEnglishName())) {
                    mShareDataManager.put("user_english_name", userloginEntity.getEnglishName(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || userloginEntity.getChildAccountType()
                        != preUserInfoEntitySnapshoot.getChildAccountType()) {
                    mShareDataManager.put("user_account_type",
                            userloginEntity.getChildAccountType(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getChildUserName(), preUserInfoEntitySnapshoot.getChildUserName())) {
                    mShareDataManager.put("user_child_name", userloginEntity.getChildUserName(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || userloginEntity.getIdentityCode()
                        != preUserInfoEntitySnapshoot.getIdentityCode()) {
                    mShareDataManager.put("user_identity_code",
                            userloginEntity.getIdentityCode(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getIdentityName(), preUserInfoEntitySnapshoot.getIdentityName())) {
                    mShareDataManager.put("user_identity_name",
                            userloginEntity.getIdentityName(),
                            1, true);
                }
                //psim id
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getPsimId(), preUserInfoEntitySnapshoot.getPsimId())) {
                    mShareDataManager.put("user_ps_id", userloginEntity.getPsimId(),
                            1, true);
                }

                if (preUserInfoEntitySnapshoot == null || userloginEntity.getLimitChat()
                        != preUserInfoEntitySnapshoot.getLimitChat()) {
                    mShareDataManager.put("sp_limit_im", userloginEntity.getLimitChat(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getPsimPwd(), preUserInfoEntitySnapshoot.getPsimPwd())) {
                    mShareDataManager.put("user_ps_pwd", userloginEntity.getPsimPwd(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getPsAppId(), preUserInfoEntitySnapshoot.getPsAppId())) {
                    mShareDataManager.put("ps_app_id", userloginEntity.getPsAppId(),
                            1, true);
                }

                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getPsAppClientKey(), preUserInfoEntitySnapshoot.
                        getPsAppClientKey())) {
                    mShareDataManager.put("sp_user_ps_app_clientkey", userloginEntity.
                            getPsAppClientKey(), 1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getPsAppTime(), preUserInfoEntitySnapshoot.getPsAppTime())) {
                    mShareDataManager.put("sp_user_ps_app_time", userloginEntity.getPsAppTime(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getTalStuNo(), preUserInfoEntitySnapshoot.getTalStuNo())) {
                    mShareDataManager.put("user_tal_id", userloginEntity.getTalStuNo(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getTalName(), preUserInfoEntitySnapshoot.getTalName())) {
                    mShareDataManager.put("user_tal_name", userloginEntity.getTalName(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || userloginEntity.isTalNameEditAble()
                        != preUserInfoEntitySnapshoot.isTalNameEditAble()) {
                    mShareDataManager.put("user_tal_name_ismod",
                            userloginEntity.isTalNameEditAble(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || !
                        TextUtils.equals(userloginEntity.getSchoolYear(), preUserInfoEntitySnapshoot.getSchoolYear())) {
                    mShareDataManager.put("user_Grade_shool_year",
                            userloginEntity.getSchoolYear(),
                            1, true);
                }
                if (preUserInfoEntitySnapshoot == null || userloginEntity.getCode_type()
                        != preUserInfoEntitySnapshoot.getCode_type()) {
                    // Unlike every other key in this method, this write passes false as the last
                    // argument.
                    mShareDataManager
                            .put("user_code_type", userloginEntity.getCode_type(),
                                    1, false);
                }

                // The type extension is stored by saveUserInfoExt, which skips empty values, so an
                // empty incoming extension leaves the stored one unchanged.
                if (preUserInfoEntitySnapshoot == null
                        || !TextUtils.equals(userloginEntity.getUserTypeExt(),
                        preUserInfoEntitySnapshoot.getUserTypeExt())) {
                    saveUserInfoExt(userloginEntity.getUserTypeExt());
                }


                if (preUserInfoEntitySnapshoot == null || userloginEntity.getRole()
                        != preUserInfoEntitySnapshoot.getRole()) {
                    // A changed role goes through saveUserRole, which also updates the BuryManager
                    // parameters; the monitor is re-entered inside it, since Java monitors are
                    // reentrant.
                    saveUserRole(userloginEntity.getRole());
                }
                // Caching last makes the incoming entity current and snapshots it, so the next
                // save compares against these values.
                setCacheUserInfo(userloginEntity);
            }
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Empty values are ignored. Otherwise the value is stored, and then it is set on whatever
     * getMyUserInfoEntity returns, which may first restore the entity from storage.
     */
    public void saveUserInfoExt(String userTypeExt) {
        synchronized (this) {
            if (!TextUtils.isEmpty(userTypeExt)) {
                mShareDataManager.put("user_tal_type_ext",
                        userTypeExt, 1, true);
                getInstance().getMyUserInfoEntity().setUserTypeExt(userTypeExt);
            }
        }
    }

    public void restoreUserInfoExt(MyUserInfoEntity userloginEntity) {
        // A null entity is skipped, and a missing stored extension gives an empty string.
        if (userloginEntity !=null) {
            userloginEntity.setUserTypeExt(mShareDataManager.getString("user_tal_type_ext",
                    "", 1,true));
        }
    }

    /**
     * 更新用户英文名和性别
     *
     * @param englishName
     * @param sex
     */
    public void setUserEnglishInfo(String englishName, int sex) {
        // Updates memory and storage without holding the monitor and without touching the
        // snapshot, so a later saveMyUserInfo compares against the older values and rewrites these
        // two keys.
        getInstance().getMyUserInfoEntity().setEnglishName(englishName);
        getInstance().getMyUserInfoEntity().setSex(sex);
        mShareDataManager.put("user_english_name", englishName,
                1,true);
        mShareDataManager.put("user_sex_new", sex,
                1,true);
    }

    /**
     * 英文名发音保存地址
     */
    public void saveUserNameAudio(String audioPath) {
        // The path is only stored, and no field of the cached entity changes.
        mShareDataManager.put("sp_user_english_name_audio_path", audioPath,
                1,true);
    }

    /**
     * 保存用户角色
     *
     * @param userRole
     */
    public void saveUserRole(int userRole) {
        synchronized (this) {
            // Assigning the result to the field caches it, so even the fresh empty object returned
            // when restoring fails becomes the cache here; the snapshot is not updated.
            myUserInfoEntity = getMyUserInfoEntity();
            myUserInfoEntity.setRole(userRole);
        }
        // Written with the three-argument put, unlike the four-argument form used in
        // saveMyUserInfo, and after the monitor is released.
        mShareDataManager.put("user_role", userRole,
                1);

        /*
         * 这里更新计算公参
         **/
        BuryPublicParam buryPublicParamInterface = BuryManager.getUpParamInterface();
        // If BuryManager has no parameter object yet, a new one is created; only userRole is set
        // on it before it is passed to setParam.
        if (buryPublicParamInterface == null) {
            buryPublicParamInterface = new BuryPublicParam();
        }
        buryPublicParamInterface.userRole = userRole;
        BuryManager.setParam(buryPublicParamInterface);
    }

    /**
     * 保存年级信息
     *
     * @param gradeList
     */
    public void saveGradeList(List<GradeEntity> gradeList) {
        // The whole list is stored as one JSON string, replacing any list saved earlier.
        String gradeListJson = JSON.toJSONString(gradeList);
        mShareDataManager.put("sp_grade_list_key", gradeListJson,
                1);
    }

    public List<GradeEntity> getGradeList() {
        String gradeListJson = mShareDataManager.getString("sp_grade_list_key", "",
                1);
        // Stays null if parsing throws, since the exception is only printed and the caller then
        // receives null.
        List<GradeEntity> gradeEntityList = null;
        try {
            gradeEntityList = JSON.parseArray(gradeListJson, GradeEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradeEntityList;
    }

    /**
     * 修改年级
     *
     * @param gradeCode
     * @param gradeName
     */
    @Deprecated
    public void updateUserGradeInfo(String gradeCode, String gradeName) {
        synchronized (this) {
            // Same pattern as saveUserRole: memory is updated under the monitor, and storage is
            // written afterwards without it.
            myUserInfoEntity = getMyUserInfoEntity();
            myUserInfoEntity.setGradeCode(gradeCode);
            myUserInfoEntity.setGradeName(gradeName);
        }
        mShareDataManager.put("user_Grade_code", gradeCode,
                1);
        mShareDataManager.put("user_Grade_name", gradeName,
                1);
    }

    /**
     * 更新真实姓名和性别
     *
     * @param realName
     * @param sex
     */
    @Deprecated
    public void updateUserRealNameSex(String realName, int sex) {
        synchronized (this) {
            // Same pattern as updateUserGradeInfo, also leaving the snapshot with the older name
            // and sex.
            myUserInfoEntity = getMyUserInfoEntity();
            myUserInfoEntity.setRealName(realName);
            myUserInfoEntity.setSex(sex);
        }
        mShareDataManager.put("user_real_name", realName,
                1);
        mShareDataManager.put("user_sex_new", sex,
                1);
    }

    /**
     * 保存进入直播间的状态
     *
     * @param status
     */
    @Deprecated
    public void updateJoinRoomStatus(int status) {
        // Writes storage only; no field of the cached entity is set here.
        mShareDataManager.put("user_room_join_status", status,
                1);
    }

    /**
     * 更新sessionId
     *
     * @param sessionId
     */
    public void updateUserSessID(String sessionId) {
        synchronized (this) {
            // Caches the result of getMyUserInfoEntity and changes its session id in place,
            // leaving the snapshot with the old session id.
            myUserInfoEntity = getMyUserInfoEntity();
            myUserInfoEntity.setSessionId(sessionId);
        }
        mShareDataManager.put("user_sessionid", sessionId,
                1);
    }

}
