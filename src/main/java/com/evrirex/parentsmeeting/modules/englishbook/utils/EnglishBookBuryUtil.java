/*
 * Each public method fixes one event id and hands its arguments to click, which builds the
 * parameter array and sends it with XrsBury.clickBury. Values reach the tracker in the order the
 * method lists them, after the grade, which is read at the moment of each click. The Context
 * arguments are not forwarded.
 */
package com.evrirex.parentsmeeting.modules.englishbook.utils;

import android.content.Context;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.synevex.bury.xrsbury.XrsBury;

/**
 * The picture-book clicks: each is reported as click_08_&lt;page&gt;_&lt;n&gt; with the selected grade and
 * the click's values (a book by its id, a category by its id).
 */
public class EnglishBookBuryUtil {

    /**
     * Builds an array one longer than values, with the grade in slot 0 and each value after it in
     * order. Example: click("08_30_004", book, "next") sends "click_08_30_004" with [grade,
     * bookId, "next"].
     */
    private static void click(String eventId, Object... values) {
        Object[] params = new Object[values.length + 1];
        params[0] = XesGradeUtils.getSelectGradeId();
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // Only these two types are swapped for an id. Ints, strings and any other object,
            // including null, pass through unchanged, because null fails both instanceof checks.
            if (value instanceof EnglishBookListEntity) {
                value = ((EnglishBookListEntity) value).getBookId();
            } else if (value instanceof PicBookCatEntity.ListBean) {
                value = ((PicBookCatEntity.ListBean) value).catId;
            }
            params[i + 1] = value;
        }
        // The event name is the id prefixed with click_, so every public method's name matches the
        // event it sends.
        XrsBury.clickBury("click_" + eventId, params);
    }

    public static void click_08_28_001(Context context) {
        // With no values, the array holds only the grade.
        click("08_28_001");
    }

    public static void click_08_28_002(Context context) {
        click("08_28_002");
    }

    public static void click_08_28_003(Context context) {
        click("08_28_003");
    }

    public static void click_08_28_004(Context context, int value) {
        // The int is sent as it is, right after the grade.
        click("08_28_004", value);
    }

    public static void click_08_28_005(Context context, PicBookCatEntity.ListBean cat) {
        // The category is sent as its catId; a null category is sent as null.
        click("08_28_005", cat);
    }

    public static void click_08_28_006(Context context, PicBookCatEntity.ListBean cat) {
        click("08_28_006", cat);
    }

    public static void click_08_28_007(Context context, PicBookCatEntity.ListBean cat) {
        click("08_28_007", cat);
    }

    public static void click_08_28_008(Context context, int value) {
        click("08_28_008", value);
    }

    public static void click_08_28_009(Context context, EnglishBookListEntity bookEntity) {
        // The book is sent as its bookId; a null book is sent as null.
        click("08_28_009", bookEntity);
    }

    public static void click_08_28_010(Context context, EnglishBookListEntity bookEntity) {
        click("08_28_010", bookEntity);
    }

    public static void click_08_28_011(Context context, EnglishBookListEntity bookEntity) {
        click("08_28_011", bookEntity);
    }

    public static void click_08_29_001(Context context) {
        click("08_29_001");
    }

    public static void click_08_29_002(Context context) {
        click("08_29_002");
    }

    public static void click_08_29_003(Context context, int value) {
        click("08_29_003", value);
    }

    public static void click_08_29_004(Context context) {
        click("08_29_004");
    }

    public static void click_08_29_005(Context context, EnglishBookListEntity bookEntity) {
        click("08_29_005", bookEntity);
    }

    public static void click_08_30_001(Context context, EnglishBookListEntity bookEntity) {
        click("08_30_001", bookEntity);
    }

    public static void click_08_30_002(Context context, EnglishBookListEntity bookEntity) {
        click("08_30_002", bookEntity);
    }

    public static void click_08_30_003(Context context, EnglishBookListEntity bookEntity) {
        click("08_30_003", bookEntity);
    }

    public static void click_08_30_004(Context context, EnglishBookListEntity bookEntity, String text) {
        // The book id comes first, then the text exactly as given.
        click("08_30_004", bookEntity, text);
    }

    public static void click_08_30_006(Context context, EnglishBookListEntity bookEntity, String text) {
        click("08_30_006", bookEntity, text);
    }

    public static void click_08_30_009(Context context, EnglishBookListEntity bookEntity, String text) {
        click("08_30_009", bookEntity, text);
    }

    public static void click_08_31_001(Context context, EnglishBookListEntity bookEntity, int value) {
        // The int follows the book id.
        click("08_31_001", bookEntity, value);
    }

    public static void click_08_31_002(Context context, EnglishBookListEntity bookEntity) {
        click("08_31_002", bookEntity);
    }

    public static void click_08_31_003(Context context, EnglishBookListEntity bookEntity) {
        click("08_31_003", bookEntity);
    }

    public static void click_08_31_004(Context context, EnglishBookListEntity bookEntity) {
        click("08_31_004", bookEntity);
    }

    public static void click_08_31_005(Context context, EnglishBookListEntity bookEntity) {
        click("08_31_005", bookEntity);
    }

    public static void click_08_32_001(Context context, EnglishBookListEntity bookEntity, int value, int value2) {
        // The two ints follow the book id in the order they are passed.
        click("08_32_001", bookEntity, value, value2);
    }

    public static void click_08_32_002(Context context, EnglishBookListEntity bookEntity) {
        click("08_32_002", bookEntity);
    }

    public static void click_08_32_003(Context context, EnglishBookListEntity bookEntity) {
        click("08_32_003", bookEntity);
    }

    public static void click_08_32_004(Context context, EnglishBookListEntity bookEntity) {
        click("08_32_004", bookEntity);
    }

    public static void click_08_32_005(Context context, EnglishBookListEntity bookEntity) {
        click("08_32_005", bookEntity);
    }

    public static void click_08_32_006(Context context, EnglishBookListEntity bookEntity) {
        click("08_32_006", bookEntity);
    }

    public static void click_08_33_001(Context context, int value, int value2) {
        // Two ints with no book, sent in call order after the grade.
        click("08_33_001", value, value2);
    }

    public static void click_08_33_002(Context context) {
        click("08_33_002");
    }

    public static void click_08_33_003(Context context, int value, int value2) {
        click("08_33_003", value, value2);
    }

    public static void click_08_33_004(Context context) {
        click("08_33_004");
    }

    public static void click_08_33_005(Context context, EnglishBookListEntity bookEntity) {
        click("08_33_005", bookEntity);
    }

    public static void click_08_34_001(Context context, int value) {
        // A single int after the grade, with no book.
        click("08_34_001", value);
    }

    public static void click_08_34_002(Context context, EnglishBookListEntity bookEntity, int value) {
        click("08_34_002", bookEntity, value);
    }

    public static void click_08_34_003(Context context, EnglishBookListEntity bookEntity, int value) {
        // The book id, then the int, after the grade.
        click("08_34_003", bookEntity, value);
    }
}
