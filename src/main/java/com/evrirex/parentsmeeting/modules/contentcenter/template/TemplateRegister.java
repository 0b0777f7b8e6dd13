/*
 * Maps integer template ids to the parser and the controller factory for each template, filling
 * two static lookup tables lazily the first time an id is requested. A caller passes an id to
 * getTemplateDataParser and to getTemplateControllerFactory separately. Each method checks its own
 * table, and on a miss runs a switch that stores the entry for that id, then reads the table
 * again. The two switches cover different id sets, so an id can yield a parser but no factory, or
 * the reverse, and any unlisted id yields null. Both methods lock the same class monitor, so every
 * access to either table is serialized.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template;

import android.util.SparseArray;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowIntimateMidCardParser;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator.RecommendCreatorDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.remind.FollowRemindDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeMomentsCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeQuickNavigationController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.BannerHomeController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.HomeBannerDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.BaseFullImgCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.BaseLiveCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ad.ActivityCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ad.AdCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.big.ContentColumnBigController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.big.HomeContentColumnBigController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.ContentColumnController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.ContentSectionControler;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.KnowledgePointsController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.SeniorCourseController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.expire.ActivityBigCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.expire.HorizontalAdCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.knowledge.KnowledgeSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.knowledge.ThreeKnowledgeControler;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.more.EmptyMoreCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.more.MoreCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ranking.CreatorRankingController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.regularcourse.RegularCourseController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.separate.Separate1to2Controller;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.separate.SeparateBetweenGroupController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.separate.SeparateBottomController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.separate.TitleBarController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent.HomeFreeLiveController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent.ServeContentCourseController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent.ServeContentSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.teacherrank.TeacherRankController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.topic.HomeContentTopicController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse.FocusCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse.FocusCourseSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse.GoodCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse.GoodCourseSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.header.HeaderSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone.OneOnOneSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone.OneOnOneSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.renewingcourser.RenewingCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.renewingcourser.RenewingCourseSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.stcourser.SpecialTrainingCourseSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.stcourser.SpecialTrainingCourseSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.studyplanner.StudyPlannerSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.studyplanner.StudyPlannerSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.syncclass2.SyncClassSectionController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising.AdvertisingConntroller;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising.AdvertisingParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.banner.BannerController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.banner.BannerDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.contentflow.ContentCardSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard.CourseCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard.CourseCardDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage.CoursePackageController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage.CoursePackageDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursepager.CoursePagerController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursepager.CoursePagerDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.difficultycourse.DifficultyCourseController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.difficultycourse.DifficultyCourseDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak.KnowledgeBreakController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak.KownledgeBreakDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.literacymaster.LiteracyMasterController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.literacymaster.LiteracyMasterDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.operation.LiteracyOperationController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.operation.LiteracyOperationParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker.PopularSpeakerControler;
import com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker.PopularSpeakerSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation.QuickNavigationDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand.SearchBrandController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand.SearchBrandDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.searchvideo.SearchVideoController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.searchvideo.SearchVideoDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.famousteacher.FamousTeacherController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.newsale.SubjectNewSaleCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.newsale.SubjectNewSaleSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.SeasonsCourseSyncController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.SeasonsCourseSyncParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.serve.SubjectServeCardDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.serve.SubjectServeController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.twoseasonsjoin.TwoSeaSonsJoinController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.twoseasonsjoin.TwoSeasonsJoinParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2.SyncClass2CardDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2.SyncClass2SectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncteacher.SyncTeacherCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncteacher.SyncTeacherCardDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout.TabLayoutDataParse;
import com.evrirex.parentsmeeting.modules.contentcenter.template.title.TitleController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.title.TitleDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.videocard.LiteracyVideoCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.videocard.LiteracyVideoCardDataParser;

/**
 * Holds only static state and static methods, so one pair of tables is shared by every caller in
 * the process while the class stays loaded; entries are added here but never removed.
 */
public class TemplateRegister {

    /**
     * Cache of parser instances keyed by template id; an id appears only after a lookup for it
     * matched a case. The 50 is just the starting size of the backing arrays, which grow if more
     * ids are stored. SparseArray keeps the int keys unboxed and finds them by binary search over
     * the sorted keys.
     */
    private static SparseArray<TemplateDataParser> parserList = new SparseArray<>(50);
    /**
     * Cache of controller factories keyed by template id, filled in the same lazy way as the
     * parser table. The switch that fills it names more than 60 ids, so if enough of them are
     * requested the arrays grow past this starting capacity.
     */
    private static SparseArray<TemplateController.Factory> controllerFactoryList = new SparseArray<>(60);

    //获取模板解析器
    public synchronized static TemplateDataParser getTemplateDataParser(int templateId) {
        // Returns the parser for templateId, creating it on the first request and returning that
        // same instance on every later request for the id. As a static synchronized method it
        // holds the TemplateRegister class lock, which getTemplateControllerFactory also takes, so
        // a caller of one waits for a caller of the other. For example, the first call with 203
        // misses, stores a new CourseCardDataParser under 203 and returns it; a second call with
        // 203 finds it here and skips the switch.
        TemplateDataParser parser = parserList.get(templateId);
        // Null means the id has never been matched. The default branch stores nothing, so an
        // unknown id lands here on every call and repeats the switch and its warning each time.
        if (parser == null) {
            // Each case creates a fresh object, so ids that share a parser class still get
            // separate instances: 203, 204, 205, 206 and 213 each own a distinct
            // CourseCardDataParser, and the same holds for 202 and 20001, 303 and 304, 208 and
            // 506, and 601 and 604. Any per-instance state in those parsers is therefore kept
            // apart by id.
            switch (templateId) {
                case 101:
                    parserList.put(101, new QuickNavigationDataParser());
                    break;
                case 102:
                    parserList.put(102, new BannerDataParser());
                    break;
                // Id 103 has a parser but no case in the factory switch, so
                // getTemplateControllerFactory(103) returns null; the same holds for 106 to 109,
                // 301 to 305 and 502.
                case 103:
                    parserList.put(103, new TabLayoutDataParse());
                    break;
                case 104:
                    parserList.put(104, new TitleDataParser());
                    break;
                case 106:
                    // Ids 106 to 109 share one parser class but pass their own id into the
                    // constructor, so each of the four instances is built knowing which template
                    // it serves; the other cases use no-argument constructors.
                    parserList.put(106, new ContentCardSectionDataParser(106));
                    break;
                case 107:
                    parserList.put(107, new ContentCardSectionDataParser(107));
                    break;
                case 108:
                    parserList.put(108, new ContentCardSectionDataParser(108));
                    break;
                case 109:
                    parserList.put(109, new ContentCardSectionDataParser(109));
                    break;
                case 113:
                    parserList.put(113, new AdvertisingParser());
                    break;
                case 202:
                    parserList.put(202, new LiteracyMasterDataParser());
                    break;
                case 203:
                    parserList.put(203, new CourseCardDataParser());
                    break;
                case 204:
                    parserList.put(204, new CourseCardDataParser());
                    break;
                case 205:
                    parserList.put(205, new CourseCardDataParser());
                    break;
                case 206:
                    parserList.put(206, new CourseCardDataParser());
                    break;
                case 208:
                    parserList.put(208, new SyncClass2CardDataParser());
                    break;
                case 209:
                    parserList.put(209, new SyncTeacherCardDataParser());
                    break;
                case 210:
                    parserList.put(210, new KownledgeBreakDataParser());
                    break;
                case 211:
                    parserList.put(211, new LiteracyOperationParser());
                    break;
                case 212:
                    parserList.put(212, new LiteracyVideoCardDataParser());
                    break;
                case 213:
                    parserList.put(213, new CourseCardDataParser());
                    break;
                case 214:
                    parserList.put(214, new DifficultyCourseDataParser());
                    break;
                case 218:
                    parserList.put(218, new TwoSeasonsJoinParser());
                    break;
                case 301:
                    parserList.put(301, new FollowRemindDataParser());
                    break;
                case 302:
                    parserList.put(302, new RecommendCreatorDataParser());
                    break;
                // Unlike the 106 to 109 parsers, the 303 and 304 instances are built with no id
                // argument.
                case 303:
                    parserList.put(303, new FollowContentCardDataParser());
                    break;
                case 304:
                    parserList.put(304, new FollowContentCardDataParser());
                    break;
                case 305:
                    parserList.put(305, new FollowIntimateMidCardParser());
                    break;
                case 406:
                    parserList.put(406, new HomeBannerDataParser());
                    break;
                case 501:
                    parserList.put(501, new ContentSectionDataParser());
                    break;
                // Id 502 has a parser only; the factory switch instead lists 502001 and 502002,
                // which have no parser case here.
                case 502:
                    parserList.put(502, new ServeContentSectionDataParser());
                    break;
                case 503:
                    parserList.put(503, new SpecialTrainingCourseSectionDataParser());
                    break;
                case 504:
                    parserList.put(504, new FocusCourseSectionDataParser());
                    break;
                case 505:
                    parserList.put(505, new TeacherAndCourseSectionDataParser());
                    break;
                // 506 reuses the parser class of 208, as its own separate instance.
                case 506:
                    parserList.put(506, new SyncClass2CardDataParser());
                    break;
                case 507:
                    parserList.put(507, new RenewingCourseSectionDataParser());
                    break;
                case 508:
                    parserList.put(508, new StudyPlannerSectionDataParser());
                    break;
                case 509:
                    parserList.put(509, new KnowledgeSectionDataParser());
                    break;
                case 512:
                    parserList.put(512, new OneOnOneSectionDataParser());
                    break;
                case 515:
                    parserList.put(515, new GoodCourseSectionDataParser());
                    break;
                case 601:
                    parserList.put(601, new SubjectNewSaleSectionDataParser());
                    break;
                case 602:
                    parserList.put(602, new SubjectServeCardDataParser());
                    break;
                case 603:
                    parserList.put(603, new PopularSpeakerSectionDataParser());
                    break;
                // 604 gets its own SubjectNewSaleSectionDataParser, apart from the one stored for
                // 601; in the factory lookup both ids resolve to
                // SubjectNewSaleCardController.FACTORY.
                case 604:
                    parserList.put(604, new SubjectNewSaleSectionDataParser());
                    break;
                case 605:
                    parserList.put(605, new SeasonsCourseSyncParser());
                    break;
                // 20001 to 20005 is the only range above 999 in this switch, and every id in it
                // also has a case in the factory switch.
                case 20001:
                    parserList.put(20001, new LiteracyMasterDataParser());
                    break;
                case 20002:
                    parserList.put(20002, new CoursePagerDataParser());
                    break;
                case 20003:
                    parserList.put(20003, new CoursePackageDataParser());
                    break;
                case 20004:
                    parserList.put(20004, new SearchVideoDataParser());
                    break;
                case 20005:
                    parserList.put(20005, new SearchBrandDataParser());
                    break;
                // Unlisted ids reach here, including ones such as 10001 that only the factory
                // switch knows. They log a warning and leave the table unchanged.
                default:
                    Loger.w("无匹配模板解析器");
                    break;
            }

            // Reading the table back, rather than assigning in each case, lets every case end with
            // a plain put. The read returns the new instance for a matched id and null for an
            // unmatched one.
            parser = parserList.get(templateId);
        }

        // The result may be null, so callers must check it before use; an unknown id does not
        // throw.
        return parser;
    }

    //获取控制器工厂
    public synchronized static TemplateController.Factory getTemplateControllerFactory(int templateId) {
        // Returns the controller factory for templateId, caching it on first use like the parser
        // lookup and under the same class lock. Unlike the parser switch, the cases store existing
        // static FACTORY values rather than new objects. Ids mapped to one controller class
        // therefore hold whatever that field contained at their first lookup. For example, 203,
        // 204, 205, 206 and 213 all use CourseCardController.FACTORY.
        TemplateController.Factory factory = controllerFactoryList.get(templateId);
        // SparseArray returns null both for an absent key and for a key stored with a null value.
        // If a FACTORY field held null at first lookup, the id would count as a miss again on the
        // next call.
        if (factory == null) {
            // The id set differs from the parser switch. 103, 106 to 109, 301 to 305 and 502 have
            // no case here. The ids from 10001 to 10023 (without 10015), 40003 to 40005, and
            // 502001 and 502002 appear only here. For example, a call with 10004 returns
            // AdCardController.FACTORY, while getTemplateDataParser(10004) returns null.
            switch (templateId) {
                case 101:
                    controllerFactoryList.put(101, HomeQuickNavigationController.FACTORY);
                    break;
                case 102:
                    controllerFactoryList.put(102, BannerController.FACTORY);
                    break;
                case 104:
                    controllerFactoryList.put(104, TitleController.FACTORY);
                    break;
                case 113:
                    controllerFactoryList.put(113, AdvertisingConntroller.FACTORY);
                    break;
                case 202:
                    // Id 202 is parsed by LiteracyMasterDataParser in the method above but takes
                    // its factory from FamousTeacherController.
                    controllerFactoryList.put(202, FamousTeacherController.FACTORY);
                    break;
                case 203:
                    controllerFactoryList.put(203, CourseCardController.FACTORY);
                    break;
                case 204:
                    controllerFactoryList.put(204, CourseCardController.FACTORY);
                    break;
                case 205:
                    controllerFactoryList.put(205, CourseCardController.FACTORY);
                    break;
                case 206:
                    controllerFactoryList.put(206, CourseCardController.FACTORY);
                    break;
                case 208:
                    controllerFactoryList.put(208, SyncClass2SectionCardController.FACTORY);
                    break;
                case 209:
                    controllerFactoryList.put(209, SyncTeacherCardController.FACTORY);
                    break;
                case 210:
                    controllerFactoryList.put(210, KnowledgeBreakController.FACTORY);
                    break;
                case 211:
                    controllerFactoryList.put(211, LiteracyOperationController.FACTORY);
                    break;
                case 212:
                    controllerFactoryList.put(212, LiteracyVideoCardController.FACTORY);
                    break;
                case 213:
                    controllerFactoryList.put(213, CourseCardController.FACTORY);
                    break;
                case 214:
                    controllerFactoryList.put(214, DifficultyCourseController.FACTORY);
                    break;
                case 218:
                    controllerFactoryList.put(218, TwoSeaSonsJoinController.FACTORY);
                    break;
                case 406:
                    controllerFactoryList.put(406, BannerHomeController.FACTORY);
                    break;
                case 501:
                    controllerFactoryList.put(501, ContentSectionControler.FACTORY);
                    break;
                case 503:
                    controllerFactoryList.put(503, SpecialTrainingCourseSectionController.FACTORY);
                    break;
                case 504:
                    controllerFactoryList.put(504, FocusCourseSectionController.FACTORY);
                    break;
                case 505:
                    controllerFactoryList.put(505, TeacherAndCourseController.FACTORY);
                    break;
                case 506:
                    // Id 506 uses SyncClassSectionController here while 208 uses
                    // SyncClass2SectionCardController, although both ids are parsed by
                    // SyncClass2CardDataParser.
                    controllerFactoryList.put(506, SyncClassSectionController.FACTORY);
                    break;
                case 507:
                    controllerFactoryList.put(507, RenewingCourseSectionController.FACTORY);
                    break;
                case 508:
                    controllerFactoryList.put(508, StudyPlannerSectionController.FACTORY);
                    break;
                case 509:
                    controllerFactoryList.put(509, ThreeKnowledgeControler.FACTORY);
                    break;
                case 512:
                    controllerFactoryList.put(512, OneOnOneSectionController.FACTORY);
                    break;
                case 515:
                    controllerFactoryList.put(515, GoodCourseSectionController.FACTORY);
                    break;
                case 601:
                    controllerFactoryList.put(601, SubjectNewSaleCardController.FACTORY);
                    break;
                case 602:
                    controllerFactoryList.put(602, SubjectServeController.FACTORY);
                    break;
                case 603:
                    controllerFactoryList.put(603, PopularSpeakerControler.FACTORY);
                    break;
                case 604:
                    controllerFactoryList.put(604, SubjectNewSaleCardController.FACTORY);
                    break;
                case 605:
                    controllerFactoryList.put(605, SeasonsCourseSyncController.FACTORY);
                    break;
                case 10001:
                    // 10001 and 10018 both store BaseFullImgCardController.FACTORY, and 10002 and
                    // 10003 both store BaseLiveCardController.FACTORY. None of these four ids has
                    // a parser case.
                    controllerFactoryList.put(10001, BaseFullImgCardController.FACTORY);
                    break;
                case 10002:
                    controllerFactoryList.put(10002, BaseLiveCardController.FACTORY);
                    break;
                case 10003:
                    controllerFactoryList.put(10003, BaseLiveCardController.FACTORY);
                    break;
                case 10004:
                    controllerFactoryList.put(10004, AdCardController.FACTORY);
                    break;
                case 10005:
                    controllerFactoryList.put(10005, HorizontalAdCardController.FACTORY);
                    break;
                case 10006:
                    controllerFactoryList.put(10006, TitleBarController.FACTORY);
                    break;
                case 10007:
                    controllerFactoryList.put(10007, SeparateBetweenGroupController.FACTORY);
                    break;
                case 10008:
                    controllerFactoryList.put(10008, Separate1to2Controller.FACTORY);
                    break;
                case 10009:
                    controllerFactoryList.put(10009, SeparateBottomController.FACTORY);
                    break;
                case 10010:
                    controllerFactoryList.put(10010, ActivityCardController.FACTORY);
                    break;
                case 10011:
                    controllerFactoryList.put(10011, ActivityBigCardController.FACTORY);
                    break;
                case 10012:
                    controllerFactoryList.put(10012, ContentColumnBigController.FACTORY);
                    break;
                case 10013:
                    controllerFactoryList.put(10013, ContentColumnController.FACTORY);
                    break;
                case 10014:
                    controllerFactoryList.put(10014, CreatorRankingController.FACTORY);
                    break;
                // There is no case for 10015, so that id falls through to the default and returns
                // null.
                case 10016:
                    controllerFactoryList.put(10016, TeacherRankController.FACTORY);
                    break;
                case 10017:
                    controllerFactoryList.put(10017, HomeContentColumnBigController.FACTORY);
                    break;
                case 10018:
                    controllerFactoryList.put(10018, BaseFullImgCardController.FACTORY);
                    break;
                case 10019:
                    controllerFactoryList.put(10019, SeniorCourseController.FACTORY);
                    break;
                case 10020:
                    controllerFactoryList.put(10020, RegularCourseController.FACTORY);
                    break;
                case 10021:
                    controllerFactoryList.put(10021, HomeContentTopicController.FACTORY);
                    break;
                case 10022:
                    controllerFactoryList.put(10022, KnowledgePointsController.FACTORY);
                    break;
                case 10023:
                    controllerFactoryList.put(10023, HomeMomentsCardController.FACTORY);
                    break;
                // 20001 to 20005 are the only ids above 999 found in both switches, and each pairs
                // a parser and a controller from the same template package.
                case 20001:
                    controllerFactoryList.put(20001, LiteracyMasterController.FACTORY);
                    break;
                case 20002:
                    controllerFactoryList.put(20002, CoursePagerController.FACTORY);
                    break;
                case 20003:
                    controllerFactoryList.put(20003, CoursePackageController.FACTORY);
                    break;
                case 20004:
                    controllerFactoryList.put(20004, SearchVideoController.FACTORY);
                    break;
                case 20005:
                    controllerFactoryList.put(20005, SearchBrandController.FACTORY);
                    break;
                // 40003 to 40005 appear only here, so they resolve to a factory but never to a
                // parser.
                case 40003:
                    controllerFactoryList.put(40003, MoreCardController.FACTORY);
                    break;
                case 40004:
                    controllerFactoryList.put(40004, EmptyMoreCardController.FACTORY);
                    break;
                case 40005:
                    controllerFactoryList.put(40005, HeaderSectionController.FACTORY);
                    break;
                // 502001 and 502002 have factories but no parser, while 502 has a parser but no
                // factory; the switch treats them as unrelated int keys.
                case 502001:
                    controllerFactoryList.put(502001, HomeFreeLiveController.FACTORY);
                    break;
                case 502002:
                    controllerFactoryList.put(502002, ServeContentCourseController.FACTORY);
                    break;
                // Unlisted ids, including parser-only ones such as 103 or 301, log this warning on
                // every call because nothing is stored for them.
                default:
                    Loger.w("无匹配模板工厂");
                    break;
            }

            // Same read-back as in the parser lookup: the stored factory for a matched id, null
            // otherwise.
            factory = controllerFactoryList.get(templateId);
        }
        // Callers must handle a null factory, which is returned for any id absent from the switch.
        return factory;
    }
}
