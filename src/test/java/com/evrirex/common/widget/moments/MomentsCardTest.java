/*
 * Checks the moments card in the feed: binding moment JSON, cutting a long title, filling the
 * picture grid, rebinding a recycled card to a moment without content, and choosing rounded
 * corners by a picture's position in the grid. Each card test initialises ContextManager and
 * FrameUtilsContext first and inflates the card in a real activity. Measuring at a fixed width
 * makes the title lay out, so it can be cut.
 */
package com.evrirex.common.widget.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.NineGridViewUtils;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation.CornerType;
import com.evrirex.parentsmeeting.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * A moment in the parents' feed: a long title is cut at seven lines and ends with "...全文", the
 * pictures fill the nine-grid, and only the grid's outer corners are rounded. Native graphics, so
 * that text is measured as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsCardTest {

    @Test
    public void longTitleEndsWithFullTextAndPicturesFillTheGrid() {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 600 identical wide characters are far more than seven lines at 480 pixels, so the cut
        // must happen.
        char[] words = new char[600];
        Arrays.fill(words, '家');
        MomentEntity moment = GSONUtil.fromJson("{\"itemId\":\"m1\",\"businessType\":1,\"cardType\":1,"
                + "\"contentMsg\":{\"title\":\"" + new String(words) + "\",\"imageList\":[\"a\",\"b\",\"c\",\"d\",\"e\"]}}", MomentEntity.class);

        MomentsCard card = new MomentsCard(activity);
        card.setData(moment);
        // An exact 480 pixel width with an unspecified height makes the title wrap, so its line
        // count and cut text can be read.
        card.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        TextView title = card.findViewById(R.id.tv_common_moments_title);
        String shown = title.getText().toString();
        assertTrue(shown, shown.endsWith("...全文"));
        // The shown text must be shorter than the source, which rules out a suffix simply appended
        // to the full title.
        assertTrue(shown.length() < words.length);
        assertTrue(title.getLineCount() <= 7);
        // Five image URLs give five grid children.
        assertEquals(5, ((android.view.ViewGroup) card.findViewById(R.id.grid_common_moments_images)).getChildCount());
    }

    @Test
    public void aRecycledCardTakesAMomentWithoutContent() {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.initContext(app);
        FrameUtilsContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MomentsCard card = new MomentsCard(activity);
        // The first binding fills the title and a two-picture grid, so the next binding has to
        // clear that state.
        card.setData(GSONUtil.fromJson("{\"itemId\":\"m1\",\"businessType\":1,\"contentMsg\":{\"title\":\"春游\",\"imageList\":[\"a\",\"b\"]}}", MomentEntity.class));

        // an author's moment with no content message, bound to the same card
        card.setData(GSONUtil.fromJson("{\"itemId\":\"m2\",\"businessType\":1,\"authorMsg\":{\"name\":\"乐乐妈妈\"}}", MomentEntity.class));

        // The author's name is bound, and the grid left over from the earlier moment is hidden,
        // not left showing its pictures.
        assertEquals("乐乐妈妈", ((TextView) card.findViewById(R.id.tv_common_moments_author_name)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.grid_common_moments_images).getVisibility());
    }

    @Test
    public void onlyTheGridsOuterCornersAreRounded() {
        // Arguments are the picture's index and the total count: one picture rounds all corners,
        // the first of two rounds its left side, and the middle of three rounds none.
        assertEquals(CornerType.ALL, NineGridViewUtils.getCornerType(0, 1));
        assertEquals(CornerType.LEFT, NineGridViewUtils.getCornerType(0, 2));
        assertEquals(CornerType.NONE, NineGridViewUtils.getCornerType(1, 3));
        // 2 x 2 for four pictures
        assertEquals(CornerType.TOP_RIGHT, NineGridViewUtils.getCornerType(1, 4));
        assertEquals(CornerType.BOTTOM_LEFT, NineGridViewUtils.getCornerType(2, 4));
        // five: 3 + 2, the third closes the right edge above the gap
        assertEquals(CornerType.RIGHT, NineGridViewUtils.getCornerType(2, 5));
        assertEquals(CornerType.BOTTOM_RIGHT, NineGridViewUtils.getCornerType(4, 5));
        // seven: the last row's only picture takes both bottom corners
        assertEquals(CornerType.BOTTOM, NineGridViewUtils.getCornerType(6, 7));
        // In a full 3 by 3 grid, index 4 is the centre cell and touches no outer edge.
        assertEquals(CornerType.NONE, NineGridViewUtils.getCornerType(4, 9));
    }
}
