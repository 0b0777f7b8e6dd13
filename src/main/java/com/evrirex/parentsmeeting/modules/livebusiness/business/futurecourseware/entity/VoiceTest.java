/*
 * Voice question data: a type and an assessment reference holding the expected answers and, for
 * each option, its label and its content strings. There are plain getters and setters only, and
 * the nested classes are static so they can be filled directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import java.util.List;

/**
 * 语音题：type 1 选择、2 填空；assessRef 为测评参考：标准答案和各选项的内容
 */
public class VoiceTest {
    private int type;
    private AssessRef assessRef;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AssessRef getAssessRef() {
        return assessRef;
    }

    public void setAssessRef(AssessRef assessRef) {
        this.assessRef = assessRef;
    }

    public static class AssessRef {
        /**
         * Each entry is one expected answer string; the list is null until set.
         */
        private List<String> answer;
        private List<Option> options;

        public List<String> getAnswer() {
            return answer;
        }

        public void setAnswer(List<String> answer) {
            this.answer = answer;
        }

        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public static class Option {
            private String option;
            /**
             * The content is a list, so one option can carry several strings.
             */
            private List<String> content;

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public List<String> getContent() {
                return content;
            }

            public void setContent(List<String> content) {
                this.content = content;
            }
        }
    }
}
