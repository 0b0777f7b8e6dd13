/*
 * Maps each template id to its data parser and controller factory, filling two static SparseArray
 * caches the first time each id is requested. Template.getParse and Template.createController call
 * in here, so the first section of a type creates its parser, and that parser is reused for every
 * later section of the type. Both methods are static synchronized and so share the class lock,
 * which makes the lookup and first insertion atomic across threads. The switch cases cover the ids
 * 801 to 809; any other id logs a warning and gets null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.BELT;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.COURSE_DESC;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.COURSE_EVALUATE;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.COURSE_OUTLINE;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.DESCRIPTION_GENERAL;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.DIVIDER_LINE;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.MESSAGE_BOARD;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.TEACHER_INFO;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.TOP_BANNER;

import android.util.SparseArray;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.BannerController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.BeltController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.CourseDescriptionGeneralController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.CourseEvaluationController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.CourseInstructionController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.CourseOutlineController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.DividerLineController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.MessageBoardController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller.TeachersInfoController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.BannerDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.BeltDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.CourseDescriptionGeneralParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.CourseEvaluationParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.CourseInstructionDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.CourseOutlineParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.DividerLineParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.MessageBoardParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser.TeacherInfoDataParser;

/**
 * 注册模板数据解析器和Controller工厂
 */
public class TemplateRegister {
    /**
     * Initial capacities 50 and 60 are only sizing hints; entries exist only for ids that have
     * been requested. Each stored parser is shared by every parse that sees its id, so any state
     * it keeps carries over between sections.
     */
    private static SparseArray<TemplateDataParser> parserList = new SparseArray<>(50);
    /**
     * The stored values are the controllers' static FACTORY objects, so no new factory is built
     * here.
     */
    private static SparseArray<TemplateController.Factory> controllerFactoryList = new SparseArray<>(60);

    public static synchronized TemplateDataParser getTemplateDataParser(int templateId) {
        TemplateDataParser templateDataParser = parserList.get(templateId);
        // On a cache miss, the switch stores a new parser for a known id. Ids without a case store
        // nothing, so every later request for them logs and misses again.
        if (templateDataParser == null) {
            //动态加载数据解析类
            switch (templateId) {
                case TOP_BANNER:
                    parserList.put(TOP_BANNER, new BannerDataParser());
                    break;
                case BELT:
                    parserList.put(BELT, new BeltDataParser());
                    break;
                case COURSE_DESC:
                    parserList.put(COURSE_DESC, new CourseInstructionDataParser());
                    break;
                case TEACHER_INFO:
                    parserList.put(TEACHER_INFO, new TeacherInfoDataParser());
                    break;
                case COURSE_EVALUATE:
                    parserList.put(COURSE_EVALUATE, new CourseEvaluationParser());
                    break;
                case COURSE_OUTLINE:
                    parserList.put(COURSE_OUTLINE, new CourseOutlineParser());
                    break;
                case MESSAGE_BOARD:
                    parserList.put(MESSAGE_BOARD, new MessageBoardParser());
                    break;
                case DESCRIPTION_GENERAL:
                    // SparseArray.append stores the entry just as put would. It only takes a
                    // faster path when the key is larger than every key already present.
                    parserList.append(DESCRIPTION_GENERAL, new CourseDescriptionGeneralParser());
                    break;
                case DIVIDER_LINE:
                    parserList.put(DIVIDER_LINE, new DividerLineParser());
                    break;
                default:
                    Loger.w("无匹配模板解析器");
                    break;
            }
            // For example, a first call with 809 stores a DividerLineParser and returns it here,
            // while a first call with 810 stores nothing and returns null.
            templateDataParser = parserList.get(templateId);
        }
        return templateDataParser;
    }

    /**
     * Same lazy pattern as getTemplateDataParser. Template.createController calls it each time a
     * view holder is created without a custom controller.
     */
    public static synchronized TemplateController.Factory getTemplateControllerFactory(int templateId) {
        TemplateController.Factory controllerFactory = controllerFactoryList.get(templateId);
        if (controllerFactory == null) {
            //动态加载Controller Factory
            switch (templateId) {
                case TOP_BANNER:
                    controllerFactoryList.put(TOP_BANNER, BannerController.FACTORY);
                    break;
                case BELT:
                    controllerFactoryList.put(BELT, BeltController.FACTORY);
                    break;
                case COURSE_DESC:
                    controllerFactoryList.put(COURSE_DESC, CourseInstructionController.FACTORY);
                    break;
                case TEACHER_INFO:
                    controllerFactoryList.put(TEACHER_INFO, TeachersInfoController.FACTORY);
                    break;
                case COURSE_EVALUATE:
                    controllerFactoryList.put(COURSE_EVALUATE, CourseEvaluationController.FACTORY);
                    break;
                case COURSE_OUTLINE:
                    controllerFactoryList.put(COURSE_OUTLINE, CourseOutlineController.FACTORY);
                    break;
                case MESSAGE_BOARD:
                    controllerFactoryList.put(MESSAGE_BOARD, MessageBoardController.FACTORY);
                    break;
                case DESCRIPTION_GENERAL:
                    controllerFactoryList.put(DESCRIPTION_GENERAL, CourseDescriptionGeneralController.FACTORY);
                    break;
                case DIVIDER_LINE:
                    controllerFactoryList.put(DIVIDER_LINE, DividerLineController.FACTORY);
                    break;
                default:
                    // Unknown ids leave the cache unchanged, so createController returns null and
                    // the adapter shows an empty TextView row.
                    Loger.w("无匹配模板工厂");
                    break;
            }
            // A first call with 801 stores BannerController.FACTORY and returns it. Later calls
            // with 801 find it in the cache and skip the switch.
            controllerFactory = controllerFactoryList.get(templateId);
        }
        return controllerFactory;
    }
}
