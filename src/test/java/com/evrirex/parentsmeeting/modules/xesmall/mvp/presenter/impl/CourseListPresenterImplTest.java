/*
 * Drives CourseListPresenterImpl through a recording ICourseListView, where each callback stores
 * its entity or a "failed" message in one of two AtomicReferences. waitFor then drains the main
 * looper until the awaited references are set. The first test opens for grade 1 and subject 2,
 * checks which filter items are marked and which courses come back, then changes subjectId and
 * asks for the list alone. The second test binds one CourseCard to a promoted course and then to a
 * plain one, and checks that the promotion views give way to the regular price.
 */
package com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListSiftEntity;
import com.evrirex.parentsmeeting.modules.xesmall.mvp.view.ICourseListView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.widget.CourseCard;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The course list page's presenter (CourseListActivity, /mall/courseList) against the stand-in
 * server: opened for a grade and subject, its filters mark them and its list holds only that
 * grade's and subject's courses; changing the subject filter lists the other subject's.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListPresenterImplTest {

    /**
     * One ServerRule serves the whole class and answers the presenter's requests.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The references are typed Object so a failure can be stored as a message string. names() then
     * fails with that message instead of a ClassCastException.
     */
    private final AtomicReference<Object> sift = new AtomicReference<>();
    private final AtomicReference<Object> list = new AtomicReference<>();

    /**
     * Success and failure both set a reference, so a failed request ends the wait at once instead
     * of running out the 30-second limit.
     */
    private final ICourseListView view = new ICourseListView() {
        @Override
        public void onSiftSuccess(CourseListSiftEntity listSiftEntity) {
            sift.set(listSiftEntity);
        }

        @Override
        public void onSiftFailed(int type, String msg) {
            sift.set("failed " + msg);
        }

        @Override
        public void onListSuccess(CourseListEntity listEntity) {
            list.set(listEntity);
        }

        @Override
        public void onListFailed(int type, String msg) {
            list.set("failed " + msg);
        }
    };

    @Test
    public void listsTheCoursesOfTheChosenGradeAndSubject() {
        CourseListPresenterImpl presenter = new CourseListPresenterImpl(RuntimeEnvironment.getApplication(), view);
        // The presenter reads gradeId and subjectId from the intent, as the list page would
        // receive them.
        presenter.initIntent(new Intent().putExtra("gradeId", "1").putExtra("subjectId", "2"));
        presenter.getAppCoursesSift(false);
        // Both requests are sent before a single wait, which ends only when both callbacks have
        // set their references.
        presenter.getAppCoursesList();
        waitFor(() -> sift.get() != null && list.get() != null);

        CourseListSiftEntity siftEntity = (CourseListSiftEntity) sift.get();
        // The first primary filter set is expected to be the grade and the second the subject,
        // each with exactly the one named item checked.
        assertEquals("[一年级]", checked(siftEntity.getPrimarySift().get(0)).toString());
        assertEquals("[数学]", checked(siftEntity.getPrimarySift().get(1)).toString());
        assertEquals("[一年级数学暑期培优班]", names(list.get()).toString());

        // Clearing the list reference first makes the next wait see only the new response, not the
        // one already stored.
        list.set(null);
        // Only subjectId changes while gradeId 1 from the intent stays in place. The second list
        // must therefore hold grade 1's courses of the other subject.
        presenter.putParamMap("subjectId", "1");
        presenter.getAppCoursesList();
        waitFor(() -> list.get() != null);
        assertEquals("[一年级语文暑期目标班]", names(list.get()).toString());
    }

    /** The list's card, reused for a course without promotion after a group-buy one, shows that course's price. */
    @Test
    public void aReusedCardShowsThePriceOfACourseWithoutPromotion() {
        CourseCard card = new CourseCard(RuntimeEnvironment.getApplication());
        CourseListItemEntity groupBuy = new CourseListItemEntity();
        PromotionEntity promotion = new PromotionEntity();
        promotion.setType(8);
        promotion.setPrice(price("49"));
        groupBuy.setPromotion(promotion);
        // This first bind puts the card in its promotion layout with price 49, and the second
        // bind, without a promotion, must undo it.
        card.updateViews(groupBuy, 0);
        CourseListItemEntity plain = new CourseListItemEntity();
        plain.setPrice(price("99"));
        card.updateViews(plain, 1);

        // After the plain bind, the promotion block is GONE and the regular price block is visible
        // with the text ending in 99.
        assertEquals(View.GONE, card.findViewById(com.evrirex.ui.component.R.id.ll_knownledge_break_promotion).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(com.evrirex.ui.component.R.id.ll_knownledge_break_price).getVisibility());
        assertEquals("\u00A599", ((TextView) card.findViewById(com.evrirex.ui.component.R.id.tv_knownledge_break_price)).getText().toString());
    }

    /**
     * Builds a price with the full-width yen sign as prefix, the given resale amount and an empty
     * suffix.
     */
    private static PriceEntity price(String resale) {
        PriceEntity price = new PriceEntity();
        price.setPrefix("\uFFE5");
        price.setResale(resale);
        price.setSuffix("");
        return price;
    }

    /**
     * Names of the checked items of one filter set, in list order, so a test can compare them as a
     * single string.
     */
    private static List<String> checked(CourseFilterSetEntity set) {
        List<String> out = new ArrayList<>();
        for (OrderFilterItemEntity item : set.getOrderFilterItemEntities()) {
            if (item.isChecked()) {
                out.add(item.getName());
            }
        }
        return out;
    }

    /**
     * Asserts that the value is a list entity, using the stored value as the message so a "failed
     * ..." string shows the error text. Then returns the course names in order.
     */
    private static List<String> names(Object listEntity) {
        assertTrue(String.valueOf(listEntity), listEntity instanceof CourseListEntity);
        List<String> out = new ArrayList<>();
        for (CourseListItemEntity item : ((CourseListEntity) listEntity).getCourseList()) {
            out.add(item.getCourseName());
        }
        return out;
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Same polling as elsewhere: drains the main looper and sleeps 5 ms per round for at most 30
     * seconds, then returns without failing.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
