/*
 * Decides whether the app as a whole, and each activity, should use tablet adaptation, and which
 * window-resize type a page gets. A page qualifies only when the device passes
 * DeviceUtils.isTablet, the global default from PadAdaptionGlobalConfig, the screen-size test and
 * the brand test. Its full class name must also be in the whitelist and absent from the blacklist,
 * and it must not refuse through PadAdaptionPage. isAppSupportPad runs the same device checks with
 * no page test. The constructor's init turns the name arrays into sets once, and the instance then
 * keeps those sets and the last screen-size result that isScreenSizeSupport writes into a field.
 */
package com.evrirex.common.pad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.Loger;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PadAdaptionRules {

    /**
     * The log tag is the simple class name, so every debug line below reads as coming from
     * PadAdaptionRules.
     */
    private static final String TAG = PadAdaptionRules.class.getSimpleName();
    private boolean isSupportPadInConfig;

    /**
     * Java runs all field initializers, including the two name arrays and the boolean flags,
     * before this body, so init always sees the filled arrays even though they are declared
     * further down.
     */
    public PadAdaptionRules() {
        init();
    }

    /**
     * Stays null until init runs from the constructor; isSupportPad dereferences it without a null
     * check, so it relies on that constructor order.
     */
    private Set<String> whitePageSet = null;

    /**
     * Built empty by init and never filled anywhere in this class; a class name placed here would
     * override the whitelist, because isSupportPad requires the name to be absent from this set.
     */
    private Set<String> blackPageSet = null;
    /**
     * Built from onlySupportResizeActivitys and read only by getResizeWindowRange, where
     * membership switches the returned type from 1 to 2.
     */
    private Set<String> onlySupportActivityPageSet = null;

    //----------- 以下页面需要支持平板自适应 ----------
    private final String[] onlySupportResizeActivitys = new String[]{ //-------需要支持平板自适应的页面---------
    };

    /**
     * Entries are compared by exact equality with activity.getClass().getName(), so they must be
     * fully qualified runtime class names. A moved or renamed activity drops out of tablet
     * adaptation silently, and a subclass of a listed activity does not match its parent's entry.
     * A nested class would need its '$' binary name.
     */
    private final String[] whitePageList = {
            //--------------baselib6   --------------------
            "com.evrirex.common.lebo.LeboActivity",
            "com.evrirex.common.permission.PermissionFragmentActivity",
            "com.evrirex.common.privacy.PrivacyActivity",
            "com.evrirex.common.privacy.PrivacyWebActivity",
            "com.evrirex.common.resident.widget.ResidentJumpActivity",
            "com.evrirex.common.route.module.ui.DispatcherActivity",
            "com.evrirex.lib.share.XesShareActivity",
            "com.evrirex.parentsmeeting.module.advertmanager.FlashAdActivity",
            "com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity", //网页
            "com.evrirex.parentsmeeting.module.browser.activity.OtherProcessBrowserActivity",//网页
            "com.evrirex.contentcommon.activity.EmojiPackageDetailActivity",  //表情 包-详情
            "com.evrirex.contentcommon.activity.EmojiPreviewActivity",
            "com.evrirex.parentsmeeting.module.browser.activity.ImageDetailActivity",
            "com.evrirex.contentcommon.activity.ImageTextCommentActivity", //对文章进行评论
            "com.evrirex.parentsmeeting.module.home.GuideActivity",
            "com.evrirex.parentsmeeting.module.home.HomeActivity",
            "com.evrirex.parentsmeeting.module.home.HomeV2Activity",
            "com.evrirex.parentsmeeting.module.home.LaunchActivity",
            "com.evrirex.parentsmeeting.module.home.PrivacyWebActivity",
            "com.evrirex.parentsmeeting.module.home.SplashActivity",
            "com.evrirex.parentsmeeting.module.home.WrongUserIdTipActivity",
            "com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorAvatarEmojiActivity",  //更换表情
            "com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorAvatarPreviewActivity",  //更换头像
            "com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorDetailNewActivity",  //作者页
            "com.evrirex.parentsmeeting.modules.contentcenter.follow.activity.AllRecommendListActivity",  //查看全部推荐
            "com.evrirex.parentsmeeting.modules.contentcenter.follow.activity.FollowListActivity",  //关注和粉丝列表
            "com.evrirex.parentsmeeting.modules.contentcenter.follow.activity.MomentsDetailActivity",  //关注内容详情
            "com.evrirex.parentsmeeting.modules.contentcenter.home.activity.AntiAddictionActivity",  //防沉迷设置
            "com.evrirex.parentsmeeting.modules.contentcenter.home.activity.MainExtBaulkActivity", //拍照一下搜题功能
            "com.evrirex.parentsmeeting.modules.contentcenter.home.cut.HomeCutToActivity",  //首页 -- 试卷--更多
            "com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page.GradeProvinceActivity",  //编辑年级地址
            "com.evrirex.parentsmeeting.modules.contentcenter.Literacy.LiteracyHomeActivity",  //分级阅读首页
            "com.evrirex.parentsmeeting.modules.contentcenter.ranking.RankingListContentActivity",  //排行榜
            "com.evrirex.parentsmeeting.modules.contentcenter.ranking.RankingListCreatorActivity",  //排行榜
            "com.evrirex.parentsmeeting.modules.contentcenter.reader.ReaderAddressAddActivity",  //新增地址
            "com.evrirex.parentsmeeting.modules.contentcenter.reader.ReaderWorkDetailActivity",  //读者之写作品详情
            "com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.SearchResultMoreActivity",  //搜索结果更多
            "com.evrirex.parentsmeeting.modules.contentcenter.search.SearchIndexActivity",
            "com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.CourseDifficultyListActivity",  //试卷推荐--更多
            "com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.PopularTeacherActivity",
            "com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.SubjectHomeActivity",
            "com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.MostPopularSpeakerActivity",  //最热导师
            "com.evrirex.parentsmeeting.modules.contentcenter.topic.TopicListActivity",  //所有主体推荐
            "com.evrirex.parentsmeeting.modules.contentcenter.xiaosouti.XiaoSouTiDispatcherActivity",
            "com.evrirex.contentcommon.comment.dialog.ui.CourseMessageActivity",  //内容评论页
            "com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.activity.CtLiteracyClassDetailActivity",  //素材课堂详情页  对应vs综合阅读
            "com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity.CtVideoDetailActivity",  //视频详情页
            "com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveCourseActivity",  //公开课
            "com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveDetailActivity",   //公开课-详情
            "com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveSeriesActivity", //公开课满减 -- 详情
            "com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveSeriesReserveActivity", //公开课满减 -- 更多预约
            "com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity",  //课程详情页
            "com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseFilterActivity",  //课程筛选
            "com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseLiteracyActivity",  //首页 -- 素养
            "com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.TeacherListActivity",  //导师--更多
            "com.evrirex.parentsmeeting.modules.xesmall.home.activity.ProvinceActivity",  //年级页--编辑省
            "com.evrirex.parentsmeeting.modules.xesmall.list.activity.CourseListActivity",  //试卷推荐--查看全部
            "com.evrirex.parentsmeeting.widget.AlbumActivity",  //买课 建议上传照片的图片列表界面
            //------我的------
            "com.evrirex.common.antiaddiction.PasswordActivity",  //设置密码-》密码设置
            "com.evrirex.common.antiaddiction.SettingTimeActivity",  //设置密码-》时间段设置
            "com.evrirex.common.antiaddiction.SwitchModeActivity",  //切换成主页模式/青少年模式
            "com.evrirex.common.antiaddiction.VerificationCodeActivity",  //设置密码-》密保卡验证
            "com.evrirex.lib.xesdebug.dashboard.OptListActivity",  //选项列表
            "com.evrirex.parentsmeeting.address.activity.AddressEditActivity",  //编辑地址界面
            "com.evrirex.parentsmeeting.address.activity.AddressManagerActivity",  //管理地址
            "com.evrirex.parentsmeeting.address.activity.CitySelectActivity",  //城市选择列表
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.AreaGradeActivity",  //选择城市，选择界面
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.AreaListActivity",  //编辑修改各类信息脱出界面
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.BindingPhoneNumActivity",  //绑定手机号
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.InvitePersonActivity",  //邀请教师
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.ResetPwdActivity",  //重置密码
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.SelectAreaActivity",  //选择学校
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.SelectGradeActivity",  //选择年级页
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.SettingPwdActivity",  //设置密码
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.VerifyIdentityActivity",  //身份校验
            "com.evrirex.parentsmeeting.module.fusionlogin.view.impl.LoginActivity",  //登录
            "com.evrirex.parentsmeeting.modules.goldshop.activity.ExchangeRecordActivity",  //兑换详情界面
            "com.evrirex.parentsmeeting.modules.goldshop.activity.GiftDetailActivity",  //兑换记录界面
            "com.evrirex.parentsmeeting.modules.goldshop.activity.GiftListActivity",  //金币商城
            "com.evrirex.parentsmeeting.modules.goldshop.activity.GoldShopActivity",  //金币兑换
            "com.evrirex.parentsmeeting.modules.personals.activity.AboutActivity",  //关于
            "com.evrirex.parentsmeeting.modules.personals.activity.account.gold.GoldCoinActivity",  //设置--金币
            "com.evrirex.parentsmeeting.modules.personals.activity.CashCouponActivity",  //现金券
            "com.evrirex.parentsmeeting.modules.personals.activity.CropImageActivity",  //修改头像界面
            "com.evrirex.parentsmeeting.modules.personals.activity.CustomerServiceCenterActivity",  //服务
            "com.evrirex.parentsmeeting.modules.personals.activity.FeedBackActivity",  //反馈详情界面
            "com.evrirex.parentsmeeting.modules.personals.activity.FeedBackTypeActivity",  //反馈类型界面
            "com.evrirex.parentsmeeting.modules.personals.activity.HelpCenterActivity",  //常见问答界面
            "com.evrirex.parentsmeeting.modules.personals.activity.ImageListActivity",  //图片显示列表界面
            "com.evrirex.parentsmeeting.modules.personals.activity.MineBalanceActivity",  //设置--现金账户
            "com.evrirex.parentsmeeting.modules.personals.activity.MineGoldActivity",  //个人中心-金币账户
            "com.evrirex.parentsmeeting.modules.personals.activity.MineInfoActivity",  //个人-科目切换
            "com.evrirex.parentsmeeting.modules.personals.msg.biz.center.MsgStackActivity",  //消息中心
            "com.evrirex.parentsmeeting.modules.personals.msg.biz.center.TransferMsgActivity",  //系统消息、活动通知等
            "com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.MsgCollectActivity",  //互动消息
            "com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.MsgInteractionMixActivity",  //互动消息
            "com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.MsgSingleMessageActivity",  //互动消息
            "com.evrirex.parentsmeeting.modules.personals.msg.biz.set.MsgSettingActivity",  //消息推送设置
            "com.evrirex.parentsmeeting.modules.personals.activity.MyLikeActivity",  //我的喜欢
            "com.evrirex.parentsmeeting.modules.personals.activity.NetworkSolutionActivity",  //打开系统设置
            "com.evrirex.parentsmeeting.modules.personals.activity.PrivacySettingActivity",  //隐私设置界面
            "com.evrirex.parentsmeeting.modules.personals.activity.SettingEnglishNameActivity",  //设置英文名界面
            "com.evrirex.parentsmeeting.modules.personals.activity.SettingMineInfoActivity",  //个人信息-个人资料编辑页
            "com.evrirex.parentsmeeting.modules.personals.classgroup.activity.ClassGroupIMActivity",  //班群基础页
            "com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list.ClassGroupListActivity",  //班群列表页
            "com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room.ClassGroupRoomActivity",  //班群聊天室
            "com.evrirex.parentsmeeting.modules.personals.debug.DebugH5HistoryActivity",  //H5打开记录界面
            "com.evrirex.parentsmeeting.modules.personals.qrcode.ScannerActivity",  //二维码界面
            "com.evrirex.parentsmeeting.modules.personals.rn.WXReactNativeActivity",  //RN测试界面
            "com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity",  //个人信息-》设置
            //xes商城
            "com.evrirex.parentsmeeting.modules.xesmall.activity.CMBPayActivity",  //招行 -- 支付
            "com.evrirex.parentsmeeting.modules.xesmall.activity.DropCourseActivity",  //我的课程 -- 退课申请
            "com.evrirex.parentsmeeting.modules.xesmall.activity.DropCourseSuccessActivity",  //我的课程 -- 退课成功
            "com.evrirex.parentsmeeting.modules.xesmall.activity.GuideShortVideoActivity",  //首页--短视频课引导页面
            "com.evrirex.parentsmeeting.modules.xesmall.activity.PublicLectureCourseActivity",  //素养
            "com.evrirex.parentsmeeting.modules.xesmall.activity.RecommendDiscountActivity",  //购后 -》 推荐课程
            "com.evrirex.parentsmeeting.modules.xesmall.activity.search.CourseSearchIndexActivity",  //搜索首页
            "com.evrirex.parentsmeeting.modules.xesmall.activity.search.SearchRelativeCourseActivity",  //搜索-- 更多相关课程
            "com.evrirex.parentsmeeting.modules.xesmall.activity.search.SearchRelativeVideoActivity",  //搜索 -- 更多相关视频
            "com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.TeacherDetailActivity",  //导师详情页
            //xes商城购买流程
            "com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.AdjustCourseActivity",    //续报 -- 课程调剂
            "com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.AdjustCoursePlanActivity",  //续报 -- 课程调剂 -- 调剂详情页
            "com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.AdjustSameOutlineCourseActivity",    //续报 -- 课程调剂
            "com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.CrossDifficultyAdjustCourseActivity",  //续报 -- 素养-尖端-pk
            "com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CartClassScheduleActivity",  //购物车 -- 更多班级
            "com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CartPromotionSelectActivity",  //购物车 -- 优惠明细
            "com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CourseCartListActivity",  //购物车
            "com.evrirex.parentsmeeting.modules.xesmall.biz.express.ExpressInfomationActivity",  //练习册地址确认
            "com.evrirex.parentsmeeting.modules.xesmall.biz.express.ExpressLogisticsDetailActivity",  //订单物流信息
            "com.evrirex.parentsmeeting.modules.xesmall.biz.express.LogisticsInformationActivity",  //信息
            "com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity",  //订单详情页面
            "com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity",  //我的订单
            "com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.RefundApplyActivity",  //售后服务
            "com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.detail.RefundDetailActivity",  //退课 -- 退课详情页
            "com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.select.OrderChooseDropCourseActivity",  //选择报班中的课程
            "com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.select.OrderChooseServiceActivity",  //售后类型选择
            "com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.success.DropJustCourseSuccessActivity",  //退课成功页面
            "com.evrirex.parentsmeeting.modules.xesmall.biz.renew.RenewCenter4Activity",  //续报卡
            "com.evrirex.parentsmeeting.modules.xesmall.biz.renew.RenewCenterRecommendActivity",  //推荐续报卡
            "com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity",  //提交订单
            "com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderPayActivity",  //订单支付
            "com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderPaySuccessActivity",  //支付成功
            "com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailOutlineActivity",  //课程大纲
            "com.evrirex.parentsmeeting.modules.xesmall.list.activity.CourseAdditionalActivity",  //训练营-加赠排行榜
            "com.evrirex.parentsmeeting.modules.video.view.HomeWorkExplainVideoActivity",
            //语文
            "com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.ChiPreviewTestActivity",
            "com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorAudioActivity",
            "com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorMainActivity",
            "com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorPracticeActivity",
            "com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorReportActivity",
            "com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteDetailActivity",
            "com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteGrowRoadActivity",
            "com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteListActivity",
            "com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseRecitePoemListActivity",
            "com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteRecordActivity",
            "com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteResultActivity",
            "com.evrirex.parentsmeeting.modules.comment.ui.activity.CourseMessageActivity",
            //英语相关
            "com.evrirex.parentsmeeting.modules.downLoad.activity.DownLoadCourseActivity", //离线-》本地缓存
            "com.evrirex.parentsmeeting.modules.downLoad.activity.DownLoadLivePlayBackActivity", //离线下载
            "com.evrirex.parentsmeeting.modules.downLoad.activity.DownManagerActivity", //离线下载管理
            "com.evrirex.parentsmeeting.modules.downLoad.activity.LocalCourseActivity", //本地
            "com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity", //书籍列表page1
            "com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishBookCoverActivity", //封面
            "com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishBookListDetailActivity", //书籍列表
            "com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity", //读书
            "com.evrirex.parentsmeeting.modules.englishbook.activity.PbResultActivity", //结果
            "com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorListenActivity", //早读听
            "com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadActivity", //早读-打卡
            "com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadPageNewActivity", //早读一课一练
            "com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorReadResultActivity", //早读结果
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.AlreadySubmitActivity", //提交-答题
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.CorrectFinishActivity", //订正成功
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordPassTestResultActivity", //单词通过测试结果（小猿词典课后）
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordTestAnswerActivity", //单词测试（小猿词典课后）
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.ExternalBizResultActivity",
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity", //答题-还在上个页面里面来的
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.MyAnswerActivity", //我的答案对比
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.StudyNoteActivity", //学习笔记
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.SubmitSuccessPageActivity", //提交答案成功
            "com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.ClockStudyActivity",
            "com.evrirex.parentsmeeting.modules.listenread.ui.ImProveMoreActivity", //畅所欲言
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisAnswerPage1Activity", //用中文回答问题问答
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisAnswerPageActivity", //听说-用中文回答问题
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisAnswerResPageActivity", //回答-结果
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisChoAnsPageActivity", //选择
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisChoAnsResPageActivity", //选择结果
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisReadChoListActivity", //课前预习列表
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisReadMainActivity", //听说阅读首页
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisRuleActivity",
            "com.evrirex.parentsmeeting.modules.listenread.ui.ListenerAndSpeakingCommonListActivity", //课后作业-》听说任务列表
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisWriRepPageActivity", //听说重复页面
            "com.evrirex.parentsmeeting.modules.listenread.ui.LisWriRepResPageActivity",  //重复页面结果
            "com.evrirex.parentsmeeting.modules.listenread.ui.PraRecPagerActivity", //跟读
            "com.evrirex.parentsmeeting.modules.listenread.ui.PraRecPagerResActivity", //跟读结果
            //-------------------------course/studycenter module-------------------------------------------
            "com.evrirex.parentsmeeting.modules.studycenter.activity.AllCourseListActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.CourseActivateCartActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.CourseDetailActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.CourseVideoActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.DatumActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.DatumDownLoadActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.ExcellentCourseListOldActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.ExcellentDetailActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.LiveNoticeActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.LivePlayBackActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.MaterialActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.MaterialsDownloadActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.MaterialsFileActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.MyClassScheduleOldActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.OutOfCourseActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.PreClassHelpActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.PreClassPlanActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.RecordCourseDetailActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.StudyCenterMainActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.activity.TodoListActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.CourseChangePlanActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.ExcellentCourseListActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.HidedCourseActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.LocalCourseActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.MetadataDetailActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.MyClassScheduleActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanDetailActivityV2",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanLiveVideoTransferActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.TeacherNoteActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.UnfinishedTaskActivity",
            "com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointActivity",


            "com.evrirex.parentsmeeting.taldownload.test.DownAllTaskActivity",
            "com.evrirex.parentsmeeting.taldownload.test.DownloadTestActivity",
            "com.evrirex.parentsmeeting.taldownload.test.PriorityQueueActivity",
            "com.evrirex.parentsmeeting.taldownload.test.SpeedActivity",
            // 切换家长端
            "com.evrirex.parentsmeeting.module.fusionlogin.activity.ChangeRoleActivity",
            // 考试H5
            "com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamVerticalActivity",
            //新通用h5页面
            "com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.CommonH5VerticalActivity"
    };


    /**
     * Copies each array into a TreeSet, which makes membership checks logarithmic and merges any
     * repeated name into one entry; the raw List types only feed the TreeSet constructors.
     */
    private void init() {
        List asList = Arrays.asList(whitePageList);
        whitePageSet = new TreeSet<>(asList);
        // The blacklist starts as an empty set rather than null, so the contains check in
        // isSupportPad never sees a null set.
        blackPageSet = new TreeSet<>();
        // onlySupportResizeActivitys is empty as written, so the resulting set is empty and
        // getResizeWindowRange returns 1 for every activity until names are added to that array.
        List asList1 = Arrays.asList(onlySupportResizeActivitys);
        onlySupportActivityPageSet = new TreeSet<>(asList1);
    }

    private boolean isConfigReaded = false;

    /**
     * Reads the global default on every call with no local copy, so a change in
     * PadAdaptionGlobalConfig shows up on the next check by either public method.
     */
    private boolean isConfigSupportPad() {
        return PadAdaptionGlobalConfig.isDefaultSupportPad();
    }

    /**
     * 获取屏幕尺寸是否满足平板自适应条件.
     */
    private boolean isScreenSizeSupport = true;

    /**
     * Gates the recomputation in isScreenSizeSupport: while it is false, each call reads the
     * display metrics again and overwrites isScreenSizeSupport; once it is true, the stored result
     * is returned as is.
     */
    private boolean isScreenSizeInit = false;

    /**
     * Per-page decision that combines the device-level checks of isAppSupportPad with the
     * whitelist, the blacklist and the page's own opt-out; the result is recomputed on each call
     * and nothing is stored per activity.
     */
    public boolean isSupportPad(Activity activity) {
        // Starts false so that a null activity, or any failed condition, yields false without a
        // separate else branch.
        boolean isSupportPadPage = false;
        // Logging comes before the null check; string concatenation turns a null activity into the
        // text "null", so this line cannot throw.
        Loger.d(TAG, "PageName: " + activity);
        if (activity == null) {
            return isSupportPadPage;
        }

        // Pages that do not implement PadAdaptionPage default to accepting adaptation, so only
        // implementers can veto it, through isSupportPadPageAdapter.
        boolean isSupportPadAdaptionPage = true;
        if (activity instanceof PadAdaptionPage) {
            isSupportPadAdaptionPage = ((PadAdaptionPage) activity).isSupportPadPageAdapter();
        }
        // getClass() gives the runtime class, so the name looked up is the concrete activity's,
        // not that of any base class it extends.
        String activityClassName = activity.getClass().getName();

        // The && chain short-circuits from left to right, so a non-tablet device stops at the
        // first test and the display metrics in isScreenSizeSupport are read only for whitelisted,
        // non-blacklisted pages that have not opted out. Moving the size check earlier would make
        // it run, and refresh the stored size result, for every page.
        if (DeviceUtils.isTablet(activity)
                && isConfigSupportPad()
                && whitePageSet.contains(activityClassName)
                && !blackPageSet.contains(activityClassName)
                && isSupportPadAdaptionPage
                && isScreenSizeSupport(activity) //满足尺寸要求
                && isBrandDeviceSupport()) {
            // True here means that all seven conditions held at once; a single false among them,
            // even only the brand test, keeps the page on its normal layout.
            isSupportPadPage = true;
        }
        // Callers get false for a null activity as well as for a refused page; the two cases are
        // not told apart.
        return isSupportPadPage;
    }

    /**
     * App-level check used without any specific activity: it applies the same tablet,
     * global-config, screen-size and brand tests as isSupportPad but ignores the whitelist, the
     * blacklist and PadAdaptionPage.
     */
    public boolean isAppSupportPad(Context context) {
        //平板适配启动检测标准
        if (DeviceUtils.isTablet(context) && isConfigSupportPad() && isScreenSizeSupport(context) && isBrandDeviceSupport()) {
            // Reached only when the screen-size test also passed, since it is evaluated after
            // isTablet and the config check.
            return true;
        }
        // Any failing condition lands here, including a phone, a disabled global default, a small
        // or nearly square screen, or the excluded brand.
        return false;
    }

    //设备是否在黑名单中
    private boolean isBrandDeviceSupport() {
        // Defaults to supported, so every brand except the single one compared below passes.
        boolean flag = true;
        // Build.BRAND is compared with String.equals, which is case-sensitive, so only an exact
        // match of that brand string turns support off.
        if (Build.BRAND.equals("seewo")) {
            flag = false;
        }
        return flag;
    }

    /**
     * 通过界面名称获取到是否需要进行界面的窗口调整，从全屏显示转变为创建满足宽高限制的窗口进行界面显示.
     */
    @ResizeWindowType
    public int getResizeWindowRange(Activity activity) {
        // Default type 1 is returned for a null activity and for every page not listed in
        // onlySupportActivityPageSet.
        @ResizeWindowType
        int windowResizeType = 1;
        // A null activity skips the lookup entirely and gets the default type rather than an
        // exception.
        if (activity != null) {
            // Uses the same runtime class name as isSupportPad, so entries in
            // onlySupportResizeActivitys must also be fully qualified.
            String activityClassName = activity.getClass().getName();
            // The set is only null before init has run; after construction this guard always
            // passes, because init assigns a set even for an empty array.
            if (onlySupportActivityPageSet != null) {
                // Only a listed page switches to type 2, which the Javadoc above describes as
                // showing the page in a size-limited window instead of full screen.
                if (onlySupportActivityPageSet.contains(activityClassName)) {
                    //是需要适配窗口的界面.
                    windowResizeType = 2;
                }
            }
        }
        // The annotated int goes back unchanged to the caller; this method never produces values
        // other than 1 and 2.
        return windowResizeType;
    }

    /**
     * 根据屏幕尺寸来确认是否适用于融合版本的Pad 适配策略.
     */
    private boolean isScreenSizeSupport(Context context) {
        // While isScreenSizeInit is false, every call reaches this block and recomputes from the
        // current metrics, so rotation or a window resize between calls can change the result.
        if (!isScreenSizeInit) {
            //如果屏幕尺寸不符合二次定制的Pad 适配策略.
            DisplayMetrics screenDisplayMetrics = XesScreenUtils.getScreenDisplayMetrics(context);
            // Raw pixel sizes from the metrics returned by XesScreenUtils; in portrait the width
            // is the shorter side, so the ratio computed below can be below or above 1.
            int width = screenDisplayMetrics.widthPixels;
            int height = screenDisplayMetrics.heightPixels;
            // density converts pixels to dp: a density of 2.0 means 2 pixels per dp, so 2560 px
            // wide becomes 1280 dp.
            float density = screenDisplayMetrics.density;
            // The int casts truncate toward zero, so 1001 px at density 2.0 gives 500 dp, not
            // 500.5, and sits exactly at the size threshold used below.
            int screenWidthdp = (int) (width / density);
            int screenHeight = (int) (height / density);
            // Defaults to 1 so that a zero height does not divide by zero; a ratio of 1 falls
            // inside the near-square band below, so a zero height always fails the test.
            float wdratio = 1;
            if (screenHeight > 0) {
                // The cast to float before the division keeps the fraction: 1280 / 800 gives 1.6
                // here, while integer division would give 1.
                wdratio = (float) screenWidthdp / screenHeight;
            }
            // Logs both the pixel and the dp sizes, so a device rejected at the next step can be
            // diagnosed from the log.
            Loger.d(TAG, "width:" + width + " height:" + height + " density:" + density
                    + " screenWidthdp:" + screenWidthdp + " screenHeight:" + screenHeight);
            // Reset to true before testing, so a false result from an earlier call does not stick
            // when the current metrics pass.
            isScreenSizeSupport = true;
            // Rejects screens whose shorter side is under 500 dp, and screens whose width/height
            // ratio lies in the inclusive band 0.85 to 1.15. For example, 2560x1600 px at density
            // 2.0 gives 1280x800 dp with ratio 1.6, so it passes. 1920x1200 at density 3.0 gives
            // 640x400, and 400 < 500 fails it. 2000x1800 at density 2.0 gives 1000x900, and ratio
            // 1.11 is inside the band, so it fails as too square.
            if (Math.min(screenWidthdp, screenHeight) < 500 || (wdratio <= 1.15f && wdratio >= 0.85f)) {
                // Only this branch stores false; it also updates the field that later calls read
                // whenever isScreenSizeInit is true.
                isScreenSizeSupport = false;
            }
        }
        // The same field is returned whether or not this call recomputed it, so callers cannot
        // tell a fresh result from a stored one.
        return isScreenSizeSupport;
    }
}
