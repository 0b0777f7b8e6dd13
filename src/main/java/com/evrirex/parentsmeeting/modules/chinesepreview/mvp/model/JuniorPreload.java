/*
 * Server data for a junior-grade preview lesson: a list of modules, each a list row that also
 * carries its questions. The nesting is built by inheritance. PreContentBean extends PracticeBean,
 * which extends CommonBean, and ListBeanX extends StudyBean.ListBean, so one module object
 * supplies the row text, the study media and the exercise questions. convert2QE turns a practice
 * module's questions into QuestionEntity objects for the exercise page, and wraps each plain
 * string as a type-1 MutuallyTextEntity.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 低年级预习：讲次的模块列表。学习模块的题目是音频（题型 6）或视频（题型 4），练习模块是选择题；
 * 按钮类型 10 可做、15 已完成、5 未解锁
 */
public class JuniorPreload {
    private List<PreContentBean> preContentList;
    /**
     * Only a setter exists for this outer flag; it is not copied into any row's own
     * lastPreContent.
     */
    private boolean lastPreContent;

    public List<PreContentBean> getPreContentList() {
        return preContentList;
    }

    public void setLastPreContent(boolean lastPreContent) {
        this.lastPreContent = lastPreContent;
    }

    /** 列表一行：图标、标题、提示与按钮 */
    public static class CommonBean {
        private String icon;
        private String title;
        private String tips;
        private String buttonText;
        /**
         * The button type is kept as a string, so compare it with "10", "15" or "5", not with
         * ints.
         */
        private String buttonType;
        /**
         * A per-row flag, set separately from JuniorPreload's own lastPreContent.
         */
        private boolean lastPreContent;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getButtonType() {
            return buttonType;
        }

        public boolean isLastPreContent() {
            return lastPreContent;
        }

        public void setLastPreContent(boolean lastPreContent) {
            this.lastPreContent = lastPreContent;
        }
    }

    /** 一个模块：学习模块或练习模块 */
    public static class PreContentBean extends PracticeBean {
        /**
         * Both flags are read from the server as they come; nothing here keeps them exclusive.
         */
        private boolean studyModule;
        private boolean practiceModule;

        public boolean isStudyModule() {
            return studyModule;
        }

        public boolean isPracticeModule() {
            return practiceModule;
        }
    }

    /** 模块的题目 */
    public static class PracticeBean extends CommonBean {
        /**
         * Questions of the module; when this is null, convert2QE returns an empty list.
         */
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        /**
         * 练习页的题目；isAnalysis 为真时显示解析与学生上次的答案
         */
        public List<QuestionEntity> convert2QE(boolean isAnalysis) {
            List<QuestionEntity> questions = new ArrayList<>();
            // A module with no questions gives an empty list, never null.
            if (list == null) {
                return questions;
            }
            for (ListBeanX bean : list) {
                QuestionEntity entity = new QuestionEntity();
                entity.setId(bean.getId());
                // Every converted question gets type 1, whatever the server's questionType is.
                entity.setType(1);
                entity.setChooseType(bean.chooseType);
                // The title and each option become a list holding one text entity. For example,
                // options ["cat","dog"] give two lists of one entity each.
                entity.setTitle(texts(Collections.singletonList(bean.title)));
                List<List<MutuallyTextEntity>> options = new ArrayList<>();
                // Missing options give an empty option list rather than null.
                if (bean.options != null) {
                    for (String option : bean.options) {
                        options.add(texts(Collections.singletonList(option)));
                    }
                }
                entity.setOptions(options);
                // The right answer keeps one entity per answer string, and a null list becomes an
                // empty one. A missing analysis, by contrast, stays null.
                entity.setRightAnswer(texts(bean.rightAnswer));
                entity.setAnalysis(bean.analysis == null ? null : texts(Collections.singletonList(bean.analysis)));
                entity.setAnalysisVisible(isAnalysis);
                // The student's earlier answer and result are copied only in analysis mode;
                // otherwise both stay unset on the entity.
                if (isAnalysis) {
                    entity.setUserAnswer(bean.userAnswer);
                    entity.setIs_correct(bean.isRight);
                }
                questions.add(entity);
            }
            return questions;
        }

        /**
         * Wraps each string, in order, as a type-1 MutuallyTextEntity. Null input gives an empty
         * list, and a null element becomes an entity with null text.
         */
        private static List<MutuallyTextEntity> texts(List<String> values) {
            List<MutuallyTextEntity> texts = new ArrayList<>();
            if (values != null) {
                for (String value : values) {
                    MutuallyTextEntity text = new MutuallyTextEntity();
                    text.setType(1);
                    text.setText(value);
                    texts.add(text);
                }
            }
            return texts;
        }

        /** 一道题；练习题有题干、选项（A、B……）、正确答案与解析，做过的带学生答案与对错（15 对） */
        public static class ListBeanX extends StudyBean.ListBean {
            private String title;
            private String chooseType;
            private List<String> options;
            private List<String> rightAnswer;
            private String analysis;
            private List<String> userAnswer;
            /**
             * Kept as text and copied to QuestionEntity.is_correct unchanged.
             */
            private String isRight;
        }
    }

    /** 学习模块 */
    public static class StudyBean {
        /**
         * Base of ListBeanX: the id, question type and media content that study and practice
         * questions share.
         */
        public static class ListBean {
            private String id;
            private String questionType;
            private List<ContentBean> content;

            public String getId() {
                return id;
            }

            public String getQuestionType() {
                return questionType;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            /** 音频或视频与它的文字 */
            public static class ContentBean {
                private String audioUrl;
                private String videoUrl;
                /**
                 * Lines of text shown with the audio or video, each with its own centering.
                 */
                private List<CenterTextBean> showText;

                public String getAudioUrl() {
                    return audioUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public List<CenterTextBean> getShowText() {
                    return showText;
                }
            }
        }
    }

    /** 一行文字，居中与否 */
    public static class CenterTextBean {
        private String text;
        private boolean center;

        public String getText() {
            return text;
        }

        public boolean isCenter() {
            return center;
        }
    }
}
