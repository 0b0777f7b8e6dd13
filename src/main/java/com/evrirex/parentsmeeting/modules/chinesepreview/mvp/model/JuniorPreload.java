package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.List;

/**
 * 低年级预习：讲次的模块列表。学习模块的题目是音频（题型 6）或视频（题型 4），练习模块是选择题；
 * 按钮类型 10 可做、15 已完成、5 未解锁
 */
public class JuniorPreload {
    private List<PreContentBean> preContentList;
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
        private String buttonType;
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
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        /** 一道题 */
        public static class ListBeanX extends StudyBean.ListBean {
        }
    }

    /** 学习模块 */
    public static class StudyBean {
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
