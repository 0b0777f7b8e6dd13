/*
 * Checks how TagListView reports clicks and how ExpandFoldTagListView places tags when folded to a
 * line limit. tags builds numbered tags with wide padding, and measure lays a view out at a fixed
 * width with free height. The fold test compares the view's childPositions, where null marks a
 * child given no place, against the children left visible.
 */
package com.evrirex.ui.widget.tagview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagListViewTest {

    /**
     * Each tag gets its index as id and 60 px of padding on both sides. Padding alone takes 120 px
     * per tag, so twelve tags need far more than one 400 px line.
     */
    private List<Tag> tags(int count) {
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setTitle("标签" + i);
            tag.setLeftPadding(60);
            tag.setRightPadding(60);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * An exact width with UNSPECIFIED height lets the view grow to as many lines as it needs, and
     * the layout call then gives it that measured height.
     */
    private void measure(ViewGroup view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    @Test
    public void clickingATagReportsItsTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagListView view = new TagListView(activity);
        List<Tag> tags = tags(3);
        final Tag[] clicked = new Tag[1];
        view.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                clicked[0] = tag;
            }
        });
        // One child is made per tag in list order, so child 1 carries tags.get(1), and its click
        // reports that same object.
        view.setTags(tags);
        assertEquals(3, view.getChildCount());
        view.getChildAt(1).performClick();
        assertSame(tags.get(1), clicked[0]);
    }

    @Test
    public void foldedListKeepsTheLastTagWithinMaxLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandFoldTagListView view = new ExpandFoldTagListView(activity);
        // Folded to one line, the last tag still keeps a position even though the line cannot hold
        // all twelve. The number of non-null positions must equal the number of visible children.
        view.setMaxLines(1);
        view.setFoldState(true);
        view.setTags(tags(12));
        measure(view, 400);
        int last = view.getChildCount() - 1;
        assertNotNull(view.childPositions[last]);
        int shown = 0;
        for (int[] position : view.childPositions) {
            shown += position == null ? 0 : 1;
        }
        assertEquals(shown, countVisible(view));

        // After unfolding and setting twelve tags again, the last child's position is null.
        view.setFoldState(false);
        view.setTags(tags(12));
        measure(view, 400);
        assertNull(view.childPositions[last]);
    }

    /**
     * Counts children whose visibility is VISIBLE; INVISIBLE and GONE children both count as
     * hidden.
     */
    private int countVisible(ViewGroup group) {
        int visible = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            visible += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }
}
