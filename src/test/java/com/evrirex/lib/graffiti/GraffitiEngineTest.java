/*
 * Drives WXTGraffitiEngineImpl through addAction with pen strokes, undo and redo controls, lasso
 * moves, deletes, copies and style changes, a laser pointer and unknown types. It then renders the
 * canvas view to a bitmap to check where red or green ends up. setUp builds the engine, hooks a
 * listener that logs undo-stack states and unsupported actions into lists, and lays out the canvas
 * view at 200x200, so fractional coordinates map to pixels by a factor of 200. The first
 * constructor argument of an action is its message type and the second its point type; every call
 * passes 4 as addAction's second argument.
 */
package com.evrirex.lib.graffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The whiteboard engine fed with board actions: its pipes record them and draw on its canvas view.
 * A plain Application runs these: the engine needs nothing of the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiEngineTest {

    private WXTGraffitiEngineImpl engine;
    private View canvasView;
    /**
     * Each entry is "first/second" from the latest stack update. Tests read only the last entry,
     * or check that none came.
     */
    private final List<String> stackStates = new ArrayList<>();
    /**
     * Only actions the engine hands to onUnSupportActionList land here.
     */
    private final List<WXWBAction> unsupported = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        engine = new WXTGraffitiEngineImpl(app);
        engine.initWithUid(2, "u1", "room");
        engine.getSetting().setTouchable(true);
        engine.setListener(new WXTGraffitiEngine.Listener.Adapter() {
            @Override
            public void onGraffitiStackUpdate(boolean addEnable, boolean cancelEnable) {
                stackStates.add(addEnable + "/" + cancelEnable);
            }

            @Override
            public void onUnSupportActionList(List<WXWBAction> actionList, boolean isHistory) {
                unsupported.addAll(actionList);
            }
        });
        canvasView = engine.createCanvasView(app);
        // The exact 200x200 measure and layout fix the size that fractional points are scaled by,
        // matching the bitmaps render() makes.
        canvasView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        canvasView.layout(0, 0, 200, 200);
    }

    /**
     * Draws the view into a fresh bitmap on each call, so every check sees the board as it stands
     * after the last addAction.
     */
    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Message type 3, point type 0, width 0.02 and red. lineIndex names the stroke, so later
     * actions with the same index continue it or target it.
     */
    private static WXWBAction pen(String uid, long lineIndex, WXWBAction.PointData... points) {
        return new WXWBAction(3, 0, uid, lineIndex, 0.02f, Color.RED, Color.TRANSPARENT, 0, false, Arrays.asList(points));
    }

    /**
     * A horizontal pen stroke across the board at height y, in one action.
     */
    private static WXWBAction line(String uid, long lineIndex, float y) {
        // For example, y 0.25 gives row 50, drawn from x 20 to 180.
        return pen(uid, lineIndex, new WXWBAction.PointData(0.1f, y, 0), new WXWBAction.PointData(0.9f, y, 2));
    }

    /**
     * Carries no points and a zero style. The tests use 1 for undo and 0 for redo, as the
     * assertions after each call show.
     */
    private static WXWBAction control(int messageType, String uid) {
        return new WXWBAction(messageType, 0, uid, 0, 0, 0, 0, 0, false, null);
    }

    /**
     * Moves stroke lineIndex by offsetY, a fraction of the height, so 0.25 is 50 px. lassoIndex
     * fills the action's own index slot, and endAction becomes the last field of its single point.
     */
    private static WXWBAction lassoMove(long lassoIndex, long lineIndex, float offsetY, int endAction) {
        WXWBAction move = new WXWBAction(18, 1001, "u1", lassoIndex, 0, 0, 0, 0, false,
                Collections.singletonList(new WXWBAction.PointData(0.5f, 0.5f, endAction)));
        WXWBAction.SelectAreaConfig config = new WXWBAction.SelectAreaConfig(new long[]{lineIndex}, null);
        config.setOffsetMaps(Collections.singletonMap(lineIndex, new WXWBAction.Offset(0, offsetY)), null);
        move.setSelectAreaConfig(config);
        return move;
    }

    @Test
    public void penStrokeIsDrawnOnTheCanvasAndUndoRedoFollowTheHistory() {
        ColorDrawable tip = new ColorDrawable(Color.BLUE);
        tip.setBounds(0, 0, 6, 6);
        // A 6x6 blue tip drawn from the last point, so with the stroke ending at (180,100) it
        // covers up to (185,105).
        engine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(tip, 0, 0));

        // One stroke in two actions: the second continues the same record.
        engine.addAction(pen("u1", 1, new WXWBAction.PointData(0.1f, 0.5f, 0), new WXWBAction.PointData(0.5f, 0.5f, 1)), 4);
        engine.addAction(pen("u1", 1, new WXWBAction.PointData(0.9f, 0.5f, 2)), 4);
        Bitmap drawn = render();
        // x 60 lies on the segment from the first action; x 150 lies on the one the second action
        // adds from 100 to 180.
        assertEquals(Color.RED, drawn.getPixel(60, 100));
        assertEquals(Color.RED, drawn.getPixel(150, 100));
        // The pen tip sits on the last point (180, 100).
        assertEquals(Color.BLUE, drawn.getPixel(183, 103));
        // After a stroke the first flag is true and the second false; undo flips both, and redo
        // flips them back.
        assertEquals("true/false", stackStates.get(stackStates.size() - 1));

        engine.addAction(control(1, "u1"), 4);
        assertEquals(0, Color.alpha(render().getPixel(60, 100)));
        assertEquals("false/true", stackStates.get(stackStates.size() - 1));

        engine.addAction(control(0, "u1"), 4);
        assertEquals(Color.RED, render().getPixel(60, 100));
        assertEquals("true/false", stackStates.get(stackStates.size() - 1));
    }

    @Test
    public void undoTakesOnlyTheSendersLastStrokeAndANewStrokeDropsTheRedo() {
        engine.addAction(line("u1", 1, 0.25f), 4);
        // This stroke shares index 1 with u1's first stroke, yet both stay drawn, so the index
        // alone does not identify a stroke.
        engine.addAction(line("u2", 1, 0.5f), 4);
        engine.addAction(line("u1", 2, 0.75f), 4);

        // Rows 50, 100 and 150 hold the three strokes; only row 150, u1's latest, should go.
        engine.addAction(control(1, "u1"), 4);
        Bitmap bitmap = render();
        assertEquals(Color.RED, bitmap.getPixel(100, 50));
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        assertEquals(0, Color.alpha(bitmap.getPixel(100, 150)));

        // A new stroke after the undo: the undone one can't come back.
        engine.addAction(line("u1", 3, 0.9f), 4);
        // The redo finds nothing to bring back: row 150 stays empty and the new row 180 stays
        // drawn.
        engine.addAction(control(0, "u1"), 4);
        assertEquals(0, Color.alpha(render().getPixel(100, 150)));
        assertEquals(Color.RED, render().getPixel(100, 180));
    }

    @Test
    public void lassoMoveShiftsTheStrokeAndItsUndoPutsItBack() {
        engine.addAction(line("u1", 1, 0.5f), 4);

        // An offset of 0.25 on the stroke at 0.5 puts it at 0.75, which is row 150, and clears row
        // 100.
        engine.addAction(lassoMove(7, 1, 0.25f, 2), 4);
        Bitmap moved = render();
        assertEquals(0, Color.alpha(moved.getPixel(100, 100)));
        assertEquals(Color.RED, moved.getPixel(100, 150));

        // The undo restores row 100, so the lasso move is a history step of its own.
        engine.addAction(control(1, "u1"), 4);
        Bitmap back = render();
        assertEquals(Color.RED, back.getPixel(100, 100));
        assertEquals(0, Color.alpha(back.getPixel(100, 150)));
    }

    @Test
    public void movesWithin300msAreDroppedUntilTheEndPoint() {
        engine.addAction(line("u1", 1, 0.5f), 4);
        // The first move, with 1 as its point's last field, is applied: an offset of 0.1 moves row
        // 100 to row 120.
        engine.addAction(lassoMove(7, 1, 0.1f, 1), 4);
        assertEquals(Color.RED, render().getPixel(100, 120));

        // Right after: an intermediate move is dropped, the end point is not.
        engine.addAction(lassoMove(7, 1, 0.2f, 1), 4);
        // An offset of 0.2 would have put the stroke at row 140, but it stays at 120 because this
        // call comes at once after the previous one.
        assertEquals(Color.RED, render().getPixel(100, 120));
        // The final point, whose last field is 2, is applied although it comes just as fast.
        // Offsets are measured from the stroke's original place, not added up: 0.3 gives row 160,
        // not 180.
        engine.addAction(lassoMove(7, 1, 0.3f, 2), 4);
        Bitmap bitmap = render();
        assertEquals(0, Color.alpha(bitmap.getPixel(100, 120)));
        assertEquals(Color.RED, bitmap.getPixel(100, 160));
    }

    @Test
    public void lassoDeleteAndCopyChangeTheBoardAsOneUndoStepEach() {
        engine.addAction(line("u1", 1, 0.25f), 4);
        engine.addAction(line("u1", 2, 0.5f), 4);

        // Deletes strokes 1 and 2, listed in the first array of the select config, under lasso
        // index 8.
        WXWBAction delete = new WXWBAction(18, 1002, "u1", 8, 0, 0, 0, 0, false, null);
        delete.setSelectAreaConfig(new WXWBAction.SelectAreaConfig(new long[]{1, 2}, null));
        engine.addAction(delete, 4);
        Bitmap deleted = render();
        assertEquals(0, Color.alpha(deleted.getPixel(100, 50)));
        assertEquals(0, Color.alpha(deleted.getPixel(100, 100)));

        WXWBAction copy = new WXWBAction(18, 1003, "u1", 9, 0, 0, 0, 0, false, null);
        // The batch holds two complete strokes at rows 150 and 180, with new indices 10 and 11.
        copy.setBatchData(Arrays.asList(line("u1", 10, 0.75f), line("u1", 11, 0.9f)));
        engine.addAction(copy, 4);
        assertEquals(Color.RED, render().getPixel(100, 150));
        assertEquals(Color.RED, render().getPixel(100, 180));

        // One undo removes both copied strokes; the next undo brings back both deleted ones.
        engine.addAction(control(1, "u1"), 4);
        assertEquals(0, Color.alpha(render().getPixel(100, 150)));
        assertEquals(0, Color.alpha(render().getPixel(100, 180)));
        engine.addAction(control(1, "u1"), 4);
        assertEquals(Color.RED, render().getPixel(100, 50));
        assertEquals(Color.RED, render().getPixel(100, 100));
    }

    @Test
    public void shapeLayerChangesAndStrokesAreUndoneInTheOrderTheyHappened() {
        engine.addAction(line("u1", 1, 0.25f), 4);
        WXWBAction copy = new WXWBAction(18, 1003, "u1", 9, 0, 0, 0, 0, false, null);
        WXWBAction shape = line("u1", 10, 0.75f);
        // A message-type-2 action with the points of a row-150 line and index 10 is pasted as a
        // shape. Its index then goes in the config's second array below, not the first.
        copy.setBatchData(Collections.singletonList(new WXWBAction(2, 0, "u1", 10, 0.02f, Color.RED, 0, 0, false, shape.getPointList())));
        engine.addAction(copy, 4);
        WXWBAction move = new WXWBAction(18, 1001, "u1", 11, 0, 0, 0, 0, false,
                Collections.singletonList(new WXWBAction.PointData(0.5f, 0.5f, 2)));
        WXWBAction.SelectAreaConfig config = new WXWBAction.SelectAreaConfig(null, new long[]{10});
        // An offset of -0.25 lifts the shape from row 150 to row 100.
        config.setOffsetMaps(null, Collections.singletonMap(10L, new WXWBAction.Offset(0, -0.25f)));
        move.setSelectAreaConfig(config);
        engine.addAction(move, 4);
        Bitmap moved = render();
        assertEquals(Color.RED, moved.getPixel(100, 100));
        assertEquals(0, Color.alpha(moved.getPixel(100, 150)));

        // The first undo moves the shape back to 150. The second removes the pasted shape while
        // the stroke at 50 remains, and the third removes that stroke.
        engine.addAction(control(1, "u1"), 4);
        assertEquals(Color.RED, render().getPixel(100, 150));
        assertEquals(0, Color.alpha(render().getPixel(100, 100)));
        engine.addAction(control(1, "u1"), 4);
        assertEquals(0, Color.alpha(render().getPixel(100, 150)));
        assertEquals(Color.RED, render().getPixel(100, 50));
        engine.addAction(control(1, "u1"), 4);
        assertEquals(0, Color.alpha(render().getPixel(100, 50)));

        // Redo takes the last undone first: the stroke, then the copied shape.
        engine.addAction(control(0, "u1"), 4);
        // Redo restores the stroke at row 50 while row 150 stays empty.
        assertEquals(Color.RED, render().getPixel(100, 50));
        assertEquals(0, Color.alpha(render().getPixel(100, 150)));
        engine.addAction(control(0, "u1"), 4);
        // The second redo brings back the shape at its pasted place, row 150.
        assertEquals(Color.RED, render().getPixel(100, 150));
    }

    @Test
    public void lassoStyleRedrawsTheStrokeInTheNewColour() {
        engine.addAction(line("u1", 1, 0.5f), 4);
        WXWBAction style = new WXWBAction(18, 1005, "u1", 9, 0, 0, 0, 0, false, null);
        // The batch entry names stroke 1 and carries GREEN with no points. The stroke keeps its
        // own points and takes the new colour.
        style.setBatchData(Collections.singletonList(
                new WXWBAction(3, 0, "u1", 1, 0.02f, Color.GREEN, Color.TRANSPARENT, 0, false, null)));
        engine.addAction(style, 4);
        assertEquals(Color.GREEN, render().getPixel(100, 100));

        // Undo returns the colour to RED.
        engine.addAction(control(1, "u1"), 4);
        assertEquals(Color.RED, render().getPixel(100, 100));
    }

    @Test
    public void laserPointerShowsOnlyAtItsLatestPoint() {
        // Message type 10 from sender t1. Only the newest point is drawn, so the pointer at
        // (50,50) moves to (150,150).
        engine.addAction(new WXWBAction(10, 21, "t1", 0, 0, Color.GREEN, 0, 0, false,
                Collections.singletonList(new WXWBAction.PointData(0.25f, 0.25f, 1))), 4);
        assertEquals(Color.GREEN, render().getPixel(50, 50));

        engine.addAction(new WXWBAction(10, 21, "t1", 0, 0, Color.GREEN, 0, 0, false,
                Collections.singletonList(new WXWBAction.PointData(0.75f, 0.75f, 1))), 4);
        Bitmap bitmap = render();
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 50)));
        assertEquals(Color.GREEN, bitmap.getPixel(150, 150));
    }

    @Test
    public void unknownPointAndMessageTypesDrawNothing() {
        // Point type 99 has no drawing object; message type 42 has no pipe and goes to the listener.
        engine.addAction(new WXWBAction(3, 99, "u1", 1, 0.02f, Color.RED, 0, 0, false,
                Arrays.asList(new WXWBAction.PointData(0.1f, 0.5f, 0), new WXWBAction.PointData(0.9f, 0.5f, 2))), 4);
        // Only this action must reach onUnSupportActionList; neither the point-type-99 stroke nor
        // the copied shape does.
        WXWBAction other = control(42, "u1");
        engine.addAction(other, 4);
        // A copied shape of an unknown point type is kept in the history but has nothing to draw.
        WXWBAction copy = new WXWBAction(18, 1003, "u1", 9, 0, 0, 0, 0, false, null);
        copy.setBatchData(Collections.singletonList(new WXWBAction(2, 99, "u1", 5, 0.02f, Color.RED, 0, 0, false,
                Arrays.asList(new WXWBAction.PointData(0.1f, 0.5f, 0), new WXWBAction.PointData(0.9f, 0.5f, 2)))));
        engine.addAction(copy, 4);
        // An undo sent when no stroke was recorded.
        engine.addAction(control(1, "u1"), 4);

        // The list holds exactly the one control action, the same object.
        assertEquals(Collections.singletonList(other), unsupported);
        Bitmap bitmap = render();
        // Samples row 100 every 10 px from x 0 to 190, crossing where both unknown strokes would
        // lie.
        for (int x = 0; x < 200; x += 10) {
            assertEquals(0, Color.alpha(bitmap.getPixel(x, 100)));
        }
        // Nothing was recorded, so the undo is refused and no undo state is reported.
        assertTrue(stackStates.isEmpty());
    }
}
