/*
 * Plain holder for a voice question: a numeric type plus an AssessRef that groups the selectable
 * options and the expected answer strings. Every field is null or 0 until its setter runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import java.util.List;

/**
 * 语音题：类型（1 选择，2 填空）和评测参考（选项、答案）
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

    /**
     * Reference data for judging a voice answer: options lists each choice with its readings, and
     * answer lists the answer strings.
     */
    public static class AssessRef {
        private List<Option> options;
        private List<String> answer;

        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public List<String> getAnswer() {
            return answer;
        }

        public void setAnswer(List<String> answer) {
            this.answer = answer;
        }

        /**
         * 一个选项：选项名（A、B…）和它的读音内容
         */
        public static class Option {
            /**
             * Option label such as A or B; content may hold several readings for the same option.
             */
            private String option;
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
