package com.evrirex.parentsmeeting.modules.englishbook.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a book's quiz (the quiz JSON of the book info): its title, an optional hint
 * (detail) and its options; selectState of an option is 1 right, 2 chosen wrong, 0 neither.
 */
public class BookQuizEntity implements Serializable {
    public String import_title;
    public String detail;
    public List<TdataBean> tdata;

    public static class TdataBean implements Serializable {
        public String title;
        public boolean is_answer;
        public int selectState;
    }
}
