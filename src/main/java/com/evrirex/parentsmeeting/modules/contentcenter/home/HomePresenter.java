/*
 * Loads and assembles the home feed for the home screen view. requestData and
 * requestHomeFeedBySilent both call HomeHttpManager.getHomeList. A reply with sections goes
 * through parseDataByAsync, which stores user-type flags, queues hybrid URL preloads, then runs a
 * parser and a chain of decorators and merges the result into mTemplateData, the shared page list
 * handed back through ICallBack. Replies also feed handleCutMsg, which notifies the view, and
 * handleRelationshipChanged, which posts a user type event. Two volatile flags keep a silent
 * refresh from overlapping a visible load, and other methods fetch hot search words, second-floor
 * ad data and high school dialog info or clear red-dot toasts in a list.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.garrora.evrirex.hybrid.net.request.HybridWebOpenReq;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.BizPushDataManager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.event.UserTypeUpdateEvent;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.SearchHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean.BannerDataResponse;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.ParseCallback;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.TeacherSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent.ServeContentDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.HomeFragmentContact;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordContract;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchWordViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentItemMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentSectionDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.header.HeaderSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.ParseFilter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.home.HomeTemplate;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.AsyncDataParserManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页Presenter
 */

public class HomePresenter implements HomeFragmentContact.Presenter {

    /**
     * Receives the second-floor banner result that requestAdData fetches after the first page
     * loads; in this class both success and failure of that fetch arrive through
     * onLoadSecondFloorSuccess, with a null response on failure.
     */
    public interface SecondFloorDataCallBack {

        void onLoadSecondFloorSuccess(BannerDataResponse bannerDataResponse, String saleImgUrl);

        void onLoadSecondFloorFail();
    }


    /**
     * Result sink for home feed loads; onLoadSuccess gets the whole accumulated page list rather
     * than only the newest page, and onDataRendered follows it directly.
     */
    public interface ICallBack {
        void onLoadSuccess(List datas, boolean hasCache, String saleImgUrl);

        void onLoadFail();

        void onDataRendered();
    }


    private final CompositeDisposable compositeDisposable;
    private final SearchHttpManager searchHttpManager;
    /**
     * Package-visible for tests; it performs every request this class makes except the ad fetch,
     * which goes through searchHttpManager.
     */
    @VisibleForTesting
    final HomeHttpManager homeHttpManager;
    /**
     * Entities accumulated across pages: a page-1 result replaces the contents and later pages
     * append. Copy-on-write lets readers such as hasContent iterate while a parse callback writes,
     * without a ConcurrentModificationException.
     */
    private final List<TemplateEntity> mTemplateData = new CopyOnWriteArrayList<>(new ArrayList<TemplateEntity>(30));
    /**
     * Request URI from the last successful parse, passed back to getHomeList on the next call;
     * null until the first parse succeeds.
     */
    private String mMainPageUrl = null;
    /**
     * Top background image URL (topBg) from the last parse, handed to both the feed callback and
     * the ad callback.
     */
    private String saleImgUrl;
    private String userType = "";
    /**
     * True from the start of requestData until its reply is handled; requestHomeFeedBySilent
     * returns early while either flag is set.
     */
    private volatile boolean isRequestingHomeFeed = false;
    private volatile boolean isRequestingHomeFeedBySilent = false;

    private Context mContext = null;
    private HomeFragmentContact.View iView;

    public HomePresenter(Context context, HomeFragmentContact.View iView) {
        mContext = context;
        compositeDisposable = new CompositeDisposable();
        searchHttpManager = new SearchHttpManager(context);
        homeHttpManager = new HomeHttpManager(context);
        this.iView = iView;
    }

    /**
     * page decides which sections are asked for: page 1 requests "quickLink,feedList", any other
     * page only "feedList". The last string argument "1" separates this call from the silent
     * refresh, which passes "2".
     */
    public void requestData(final int page, int pageSize, String ab, String utm_source,
                            final ICallBack iCallBack, SecondFloorDataCallBack mAdDataCallback) {
        // Set before sending so that a silent refresh started meanwhile is skipped; this method
        // itself checks neither flag.
        isRequestingHomeFeed = true;

        String sections = "feedList";
        if (page == 1) {
            sections = "quickLink,feedList";
        }

        // Reread on every call because saveHomeUserType stores a new value after each successful
        // parse.
        userType = getHomeUserType();
        System.out.println("oneaddtwo requestData " + userType);

        homeHttpManager.getHomeList(mMainPageUrl, page, ab, sections, utm_source, userType, "1", new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (responseEntity == null) {
                        if (iCallBack != null) {
                            iCallBack.onLoadFail();
                        }
                        return;
                    }
                    final JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    JSONArray sectionList = jsonObject.optJSONArray("sectionList");
                    // Only a non-empty sectionList is parsed; the cut message, relationship event
                    // and ad fetch start right after the JSON is handed to parseDataByAsync,
                    // without waiting for its callback.
                    if (sectionList != null && sectionList.length() > 0) {
                        parseDataByAsync(jsonObject, page, iCallBack);
                        handleCutMsg(jsonObject);
                        handleRelationshipChanged(jsonObject);

                        //拉取广告，再次通知UI完成渲染
                        if (page == 1 && mAdDataCallback != null) {
                            // The ad result is requested only for page 1 and only when a callback
                            // was given.
                            requestAdData(mAdDataCallback);
                        }

                    } else {
                        // A missing or empty sectionList is reported as a successful load of an
                        // empty list with an empty sale image URL.
                        iCallBack.onLoadSuccess(new ArrayList<>(), false, "");
                    }
                } finally {
                    // Reset in finally so the flag clears even when the parsing steps throw.
                    isRequestingHomeFeed = false;
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                try {

                    if (iCallBack != null) {
                        iCallBack.onLoadFail();
                    }
                } finally {
                    isRequestingHomeFeed = false;
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                try {

                    if (iCallBack != null) {
                        iCallBack.onLoadFail();
                    }
                } finally {
                    isRequestingHomeFeed = false;
                }
            }
        });
    }

    /**
     * Bridges SearchHttpManager's banner callback to SecondFloorDataCallBack; the plain banner
     * success and failure callbacks do nothing here.
     */
    private void requestAdData(@NonNull final SecondFloorDataCallBack iCallBack) {
        searchHttpManager.getAdData(new SearchHttpManager.IBannerCallBack() {
            @Override
            public void onFailure(int httpStatus, String errorMsg) {

            }

            @Override
            public void onLoadSuccess(BannerDataResponse bannerDataResponse) {

            }

            @Override
            public void onLoadSecondFloorSuccess(BannerDataResponse bannerDataResponse) {
                // saleImgUrl is read when the reply arrives, so it carries whatever the most
                // recent parse stored, which is null if no parse has finished yet.
                iCallBack.onLoadSecondFloorSuccess(bannerDataResponse, saleImgUrl);
            }

            @Override
            public void onLoadSecondFloorFail() {
                // Failure is passed on as success with a null response, so the receiver must
                // handle a null BannerDataResponse.
                iCallBack.onLoadSecondFloorSuccess(null, saleImgUrl);
            }
        });
    }

    /**
     * Background refresh of page 1 for logged-in users that never reports failures. Example: while
     * requestData is waiting for its reply, this returns at once and nothing is sent.
     */
    public void requestHomeFeedBySilent(String ab, String utm_source, final ICallBack iCallBack) {
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        if (isRequestingHomeFeed || isRequestingHomeFeedBySilent || !isLogin) {
            return;
        }

        isRequestingHomeFeedBySilent = true;
        //用户身份需要动态刷新
        userType = getHomeUserType();
        homeHttpManager.getHomeList(mMainPageUrl,
                1,
                ab,
                "quickLink,feedList",
                utm_source,
                userType,
                "2",
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        try {
                            if (responseEntity == null) {
                                return;
                            }
                            final JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            // Unlike requestData, the cut message, global user type and
                            // relationship event are processed even when sectionList is empty.
                            JSONArray sectionList = jsonObject.optJSONArray("sectionList");
                            //这两个参数需要在静默请求中更新
                            handleCutMsg(jsonObject);
                            saveGlobalUserType(jsonObject);
                            handleRelationshipChanged(jsonObject);
                            if (sectionList != null && sectionList.length() > 0) {
                                // Passing page 1 makes parseDataByAsync replace mTemplateData with
                                // the refreshed sections.
                                parseDataByAsync(jsonObject, 1, iCallBack);
                            }
                        } finally {
                            isRequestingHomeFeedBySilent = false;
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Only the flag is reset on failure; the caller's callback is not
                        // notified.
                        isRequestingHomeFeedBySilent = false;
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        isRequestingHomeFeedBySilent = false;
                    }
                });
    }

    /**
     * 清除标题的小红点
     */
    public Set<Integer> clearRedDotInfo(List<TemplateEntity> list) {
        // TreeSet returns the cleared positions in ascending order, each index once.
        Set<Integer> clearHeaderPosition = new TreeSet<>();
        int position = 0;
        // Empties the toast text of three kinds of section and records each index whose toast was
        // cleared. Example: for [TeacherAndCourseSectionEntity id 502002, any other entity,
        // ContentCardEntity id 40003 with an item message] the result is {0, 2}.
        for (TemplateEntity templateEntity : list) {
            //好老师接口中的小红点逻辑
            if (templateEntity instanceof TeacherAndCourseSectionEntity) {

                TeacherAndCourseSectionEntity sectionEntity = (TeacherAndCourseSectionEntity) templateEntity;
                int templateId = sectionEntity.getTemplateId();
                if (sectionEntity.getItemList() != null && templateId == 502002) {
                    for (BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> itemList1 : sectionEntity.getItemList()) {
                        if (itemList1.getItemMsg() != null) {
                            itemList1.getItemMsg().setToast("");
                        }
                    }
                    // The position is recorded for any non-null item list with this id, even when
                    // no item had a message to clear.
                    clearHeaderPosition.add(position);
                }
                //自主辅导接口中的小红点逻辑
            } else if (templateEntity instanceof ContentCardEntity) {
                int templateId = templateEntity.getTemplateId();
                if (templateId == 40003) {
                    ContentCardEntity contentCardEntity = (ContentCardEntity) templateEntity;
                    if (contentCardEntity.getContentItemMsg() != null) {
                        contentCardEntity.getContentItemMsg().setToast("");
                        clearHeaderPosition.add(position);
                    }

                }
                //名师辅导课中的小红点逻辑
            } else if (templateEntity instanceof TeacherSectionEntity) {
                int templateId = templateEntity.getTemplateId();
                if (templateId == 501) {
                    TeacherSectionEntity teacherSectionEntity = (TeacherSectionEntity) templateEntity;
                    if (teacherSectionEntity.teacherFooter != null) {
                        ContentItemMsg itemMsg = teacherSectionEntity.teacherFooter.getItemMsg();
                        if (itemMsg != null) {
                            itemMsg.setToast("");
                            clearHeaderPosition.add(position);
                        }
                    }
                }
            }
            // Incremented for every entity, matched or not, so recorded positions equal indexes in
            // the given list.
            position++;
        }
        return clearHeaderPosition;
    }

    public void getHomeSearchHotWord(final HomeSearchWordContract.HomeSearchWordBannerCallBack<HomeSearchWordViewModel> homeSearchWordBannerCallBack) {
        //         获取搜索框热词数据
        homeHttpManager.getHotWords(new HttpCallBack(AppConfig.DEBUG) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity)
                    throws Exception {
                // A missing content array yields an empty word list, and missing numeric fields
                // read as 0 through optInt; a null reply produces no callback at all.
                if (responseEntity != null) {
                    JSONObject json = (JSONObject) responseEntity.getJsonObject();
                    JSONArray contentArray = json.optJSONArray("content");
                    HomeSearchWordViewModel homeSearchWordViewModel = new HomeSearchWordViewModel();
                    List<HomeSearchWordViewModel.WordContent> wordContentList = new ArrayList<>();
                    if (contentArray != null) {
                        for (int i = 0; i < contentArray.length(); i++) {
                            // getJSONObject throws when an element is not an object, which leaves
                            // the loop before the callback is invoked.
                            JSONObject object = contentArray.getJSONObject(i);
                            HomeSearchWordViewModel.WordContent wordContent = new HomeSearchWordViewModel.WordContent();
                            wordContent.setName(object.optString("name"));
                            wordContent.setJumpType(object.optString("jumpType"));
                            wordContent.setJump(object.optString("jump"));
                            wordContentList.add(wordContent);
                        }
                    }
                    homeSearchWordViewModel.setContents(wordContentList);
                    homeSearchWordViewModel.setRefreshTime(json.optInt("refreshTime"));
                    homeSearchWordViewModel.setServiceTime(json.optInt("serviceTime"));
                    homeSearchWordViewModel.setTime(json.optInt("time"));
                    if (homeSearchWordBannerCallBack != null)
                        homeSearchWordBannerCallBack.dataSuccess(homeSearchWordViewModel);
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });


    }


    /**
     * Parses a feed reply into template entities, merges them into mTemplateData and reports
     * through the callback. The parser keeps only supported home templates, and the decorators are
     * registered in this order: early clear, content section, serve content, header.
     */
    private void parseDataByAsync(final JSONObject jsonObject, final int page, final ICallBack mHomeDataCallback) {
        //  设置是否是 新用户 标识
        try {
            // If "public" is absent, optJSONObject returns null and the next line throws, so the
            // catch stores false. A user_type of 7, 8 or 9 stores true, any other value false.
            JSONObject public_object = jsonObject.optJSONObject("public");
            int user_type = public_object.optInt("user_type");
            boolean isNewSuer = user_type == 7 || user_type == 9 || user_type == 8 ? true : false;
            ShareDataManager.getInstance().put("sp_is_new_suer", isNewSuer, 1);
        } catch (Exception e) {
            ShareDataManager.getInstance().put("sp_is_new_suer", false, 1);
        }
        // 预加载hybrid资源
        hybridPreLoad(jsonObject);
        //优先解析处理接口数据
        IDataParser<List<TemplateEntity>> parser = new IDataParser<List<TemplateEntity>>() {
            @Override
            public List<TemplateEntity> parse(JSONObject jsonObject) throws IllegalArgumentException {
                return HomeTemplate.parseDatas(jsonObject, new ParseFilter() {
                    @Override
                    public int accept(int templateId) {
                        // Returns 1 for template ids that HomeTemplate supports on the home page
                        // and -1 for every other id.
                        return HomeTemplate.isSupportTemplateForHome(templateId) ? 1 : -1;
                    }
                });
            }
        };

        //优先解析处理数据
        List<IDataDecorator<List<TemplateEntity>>> decorators = new ArrayList<>();
        // Empties mTemplateData early when a page-1 result starts with template id 101 and old
        // data exists; onSuccess clears page-1 data again in any case, so page 1 always starts
        // from an empty list.
        decorators.add(new IDataDecorator<List<TemplateEntity>>() {
            @Override
            public List<TemplateEntity> decorate(List<TemplateEntity> templateEntities) throws IllegalArgumentException {
                if (XesEmptyUtils.isNotEmpty(templateEntities)) {
                    if (page == 1 && mTemplateData.size() > 0 &&
                            templateEntities.get(0).getTemplateId() == 101) {
                        mTemplateData.clear();
                    }
                }
                return templateEntities;
            }
        });

        //解析内容数据
        decorators.add(new ContentSectionDataDecorator());
        //优先解析服务内容数据
        decorators.add(new ServeContentDataDecorator());
        //解析头部数据，非常重要
        decorators.add(new IDataDecorator<List<TemplateEntity>>() {
            @Override
            public List<TemplateEntity> decorate(List<TemplateEntity> templateEntities) throws IllegalArgumentException {
                //第一页的时候缺少头部数据
                if (page == 1) {
                    // Builds the header prepended on page 1. Example: parsed [A id 101, B] has a
                    // fast link, so the header gets the quick navigator flag and the list becomes
                    // [header id 40005 span 2, A, B].
                    HeaderSectionEntity headerEntity = new HeaderSectionEntity();
                    boolean hasFastLink = isHaveFastLink(templateEntities);
                    if (hasFastLink) {
                        headerEntity.setHasQuickNavigator(true);
                    } else if (!templateEntities.isEmpty()) {
                        TemplateEntity templateEntity = templateEntities.get(0);
                        if (templateEntity.getTemplateId() == 20000) {
                            templateEntities.remove(0);
                        }
                        headerEntity.setHasQuickNavigator(templateEntity.getTemplateId() == 101);
                    }

                    // No header is added to an empty list, so an empty page 1 stays empty and
                    // onSuccess reports it as a failure.
                    if (!templateEntities.isEmpty()) {
                        headerEntity.setTemplateId(40005);
                        headerEntity.setSpanSize(2);
                        templateEntities.add(0, headerEntity);
                    }
                }

                return templateEntities;
            }
        });

        //编排数据
        AsyncDataParserManager.parse(jsonObject, parser, decorators, new ParseCallback<List<TemplateEntity>>() {
            @Override
            public void onSuccess(int requestCode, List<TemplateEntity> templateEntities) {
                // Page 1 replaces the accumulated list; any other page appends to it.
                if (page == 1 && !mTemplateData.isEmpty()) {
                    mTemplateData.clear();
                }

                mTemplateData.addAll(templateEntities);

                // The request URI, top background and user types are stored before the empty
                // check, so they update even when page 1 comes out empty.
                mMainPageUrl = jsonObject.optString("requestUri", null);
                jsonObject.optInt("isBottom", 0);
                saleImgUrl = jsonObject.optString("topBg");
                saveHomeUserType(jsonObject.optString("userType"));
                saveGlobalUserType(jsonObject);

                if (XesEmptyUtils.isEmpty(mTemplateData) && page == 1) {
                    mHomeDataCallback.onLoadFail();
                    return;
                }

                // Hands over the shared list itself, so a receiver keeping the reference sees
                // later pages appended to the same instance.
                mHomeDataCallback.onLoadSuccess(mTemplateData, false, saleImgUrl);
                mHomeDataCallback.onDataRendered();
            }

            @Override
            public void onError(String message) {
                // Any parse error becomes a plain load failure.
                if (mHomeDataCallback != null) {
                    mHomeDataCallback.onLoadFail();
                }
            }
        });
    }

    /**
     * After this, getView returns null, so handleCutMsg no longer reaches the view.
     */
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.dispose();
        mContext = null;
        iView = null;
    }

    /**
     * True when any entity has template id 101; a null or empty list gives false.
     */
    private boolean isHaveFastLink(List<TemplateEntity> templateEntities) {
        if (templateEntities == null || templateEntities.size() == 0) {
            return false;
        }
        for (TemplateEntity templateEntity : templateEntities) {
            if (templateEntity.getTemplateId() == 101) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads cutMsg from the reply with GSON and passes it to the view only when a view is attached
     * and the message has a cut type; a missing object leaves nothing sent.
     */
    private void handleCutMsg(final JSONObject jsonObject) {
        CutMsg cutMsg;
        if (jsonObject != null) {
            JSONObject cutMsgObj = jsonObject.optJSONObject("cutMsg");
            if (cutMsgObj != null) {
                cutMsg = GSONUtil.fromJson(cutMsgObj.toString(), CutMsg.class);
            } else {
                cutMsg = null;
            }
        } else {
            cutMsg = null;
        }

        if (getView() != null && cutMsg != null && cutMsg.getCutType() != null) {
            //当前显示字段
            getView().onMarkStartCutToPage(cutMsg);
        }
    }

    /**
     * 检测数据是否有内容，为布局选择做准备
     */
    public boolean hasContent() {
        // 默认没有内容
        if (XesEmptyUtils.isEmpty(mTemplateData)) {
            return false;
        }
        // 遍历显示id，并获得最终值
        for (Object object : mTemplateData) {
            // Returns true at the first entity whose template id HomeTemplate counts as home
            // content; an empty list has already returned false.
            if (object instanceof TemplateEntity) {
                TemplateEntity entity = (TemplateEntity) object;
                if (HomeTemplate.isSupportContentTemplateForHome(entity.getTemplateId())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 判断 模块 id 是否是 内容 类型
     *
     * @param temoid 模块id
     * @return 判断 模块 id 是否是 内容 类型
     */
    public boolean isContent(int temoid) {
        return HomeTemplate.isSupportContentTemplateForHome(temoid);
    }

    /**
     * 获取首页的用户身份标示
     */
    @NonNull
    public static String getHomeUserType() {
        // Logged-out users get an empty string without storage being read.
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        if (!isLogin) {
            return "";
        }

        // The key ends with the student id, so each student keeps a separate stored home user
        // type; an unset value comes back as the empty default.
        String spAgreeFace = ShareDataManager.getInstance().getString("sp_nine_home_user_type" + UserBll.getInstance().getMyUserInfoEntity().getStuId(), "", 2);
        spAgreeFace = TextUtils.isEmpty(spAgreeFace) ? "" : spAgreeFace;
        return spAgreeFace;
    }

    /**
     * 记录全局用户身份
     */
    public static void saveGlobalUserType(JSONObject jsonObject) {
        // Writes only a non-empty user_type that differs from the one already held by UserBll,
        // then also updates the push-data public parameters; a reply without "public" changes
        // nothing.
        JSONObject publicObject = jsonObject.optJSONObject("public");
        if (publicObject != null) {
            String user_type = publicObject.optString("user_type");
            if (!TextUtils.isEmpty(user_type)
                    && !TextUtils.equals(user_type, UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt())) {
                UserBll.getInstance().saveUserInfoExt(user_type);
                BizPushDataManager.updateBuryPublicParams(user_type);
            }
        }
    }

    public static void saveHomeUserType(String userTypeStr) {
        // Skipped when logged out; otherwise stores under the same per-student key that
        // getHomeUserType reads.
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        if (!isLogin) {
            return;
        }

        ShareDataManager.getInstance().put("sp_nine_home_user_type" + UserBll.getInstance().getMyUserInfoEntity().getStuId(), userTypeStr, 2);
    }

    @Override
    public HomeFragmentContact.View getView() {
        return iView;
    }

    /**
     * 处理家长对学生关系变更
     */
    private void handleRelationshipChanged(final JSONObject jsonObject) {
        // Posts from a light thread pool instead of the caller's thread. A reply without "public"
        // throws inside run and no event is posted; a "public" without user_type posts an empty
        // string.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(new UserTypeUpdateEvent(jsonObject.optJSONObject("public").optString("user_type")));
                } catch (Exception e) {
                    //没有public字段会抛出异常
                }
            }
        });
    }

    /**
     * 预先加载页面
     */
    private void hybridPreLoad(JSONObject jsonObject) {
        // Collects distinct rawUrl values from each item's mainImgList entries and its jumpMsg, in
        // first-seen order, and sends them in one HybridWebOpenReq call; nothing is sent when no
        // URL is found.
        JSONArray sectionList = jsonObject.optJSONArray("sectionList");
        if (sectionList == null || sectionList.length() == 0) {
            return;
        }
        //预加载url
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < sectionList.length(); i++) {
            try {
                // An exception anywhere in a section, such as a section with no itemList array, is
                // logged and ends only that section; the loop goes on with the next one.
                JSONObject sectionJsonObject = sectionList.getJSONObject(i);
                if (sectionJsonObject == null) {
                    continue;
                }
                JSONArray itemListArrays = sectionJsonObject.optJSONArray("itemList");
                for (int j = 0; j < itemListArrays.length(); j++) {
                    JSONObject itemJson = itemListArrays.getJSONObject(j);
                    if (itemJson == null) {
                        continue;
                    }
                    // Items without itemMsg are skipped entirely, including the URL in their
                    // jumpMsg.
                    JSONObject itemMsg = itemJson.optJSONObject("itemMsg");
                    if (itemMsg == null) {
                        continue;
                    }
                    getArrayUrl(itemMsg, ids);
                    getObjectUrl(itemJson, ids);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!ids.isEmpty()) {
            HybridWebOpenReq.requestDatas(ids);
        }
    }

    private void getObjectUrl(JSONObject itemJson, List<String> ids) {
        if (itemJson == null) {
            return;
        }
        JSONObject jumpMsg = itemJson.optJSONObject("jumpMsg");
        if (jumpMsg == null) {
            return;
        }
        String rawUrl = jumpMsg.optString("rawUrl");
        // The contains check keeps the list free of duplicates, at the cost of a linear scan for
        // each URL.
        if (!TextUtils.isEmpty(rawUrl) && !ids.contains(rawUrl)) {
            ids.add(rawUrl);
        }
    }

    private void getArrayUrl(JSONObject itemMsg, List<String> ids) {
        if (itemMsg == null) {
            return;
        }
        try {
            JSONArray mainImgList = itemMsg.optJSONArray("mainImgList");
            if (mainImgList == null) {
                return;
            }
            // A malformed element throws JSONException, which stops this item's image scan but
            // keeps the URLs already added.
            for (int i = 0; i < mainImgList.length(); i++) {
                JSONObject itemJson = mainImgList.getJSONObject(i);
                String rawUrl = itemJson.optString("rawUrl");
                if (!TextUtils.isEmpty(rawUrl) && !ids.contains(rawUrl)) {
                    ids.add(rawUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取首页高中app弹窗相关信息
     */
    public void getHighSchoolAppDialogInfo(String buildConfigVersionName, AbstractBusinessDataCallBack callBack) {
        // Converts the whole reply JSON to HighSchoolAppEntity; transport failures reach the
        // callback with code 0 and the failure message.
        homeHttpManager.getHighSchoolDialogInfo(buildConfigVersionName, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String s = responseEntity.getJsonObject().toString();
                HighSchoolAppEntity entity =JsonUtil.jsonToObject(s,HighSchoolAppEntity.class);
                if(callBack!=null){
                    callBack.onDataSucess(entity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if(callBack!=null){
                    callBack.onDataFail(0,msg);
                }
            }
        });
    }
}
