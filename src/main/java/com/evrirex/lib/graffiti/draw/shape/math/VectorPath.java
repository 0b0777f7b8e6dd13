/*
 * Records path commands as float arrays with the opcode first, in an arbitrary viewBox space.
 * toPath replays them into an android Path, scaled and shifted onto a target rectangle. Shapes add
 * commands once in buildPath and call toPath on every draw, so the same list serves every canvas
 * size until reset empties it for a rebuild.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 矢量路径：在图形自己的坐标框（viewBox）里记录的路径，绘制时映射到图形所在的矩形。
 * Circle radii are in view pixels and are not scaled, so a dot keeps its size on any shape size.
 */
public class VectorPath {

    /**
     * Each opcode is stored as the first float of its array and cast back to int in toPath; these
     * small values round-trip exactly.
     */
    private static final int MOVE = 0, LINE = 1, QUAD = 2, CUBIC = 3, CLOSE = 4, OVAL = 5, CIRCLE = 6;

    private final List<float[]> ops = new ArrayList<>();

    public void reset() {
        ops.clear();
    }

    public boolean isEmpty() {
        return ops.isEmpty();
    }

    public void moveTo(float x, float y) {
        ops.add(new float[]{MOVE, x, y});
    }

    public void lineTo(float x, float y) {
        ops.add(new float[]{LINE, x, y});
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        ops.add(new float[]{QUAD, x1, y1, x2, y2});
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        ops.add(new float[]{CUBIC, x1, y1, x2, y2, x3, y3});
    }

    public void close() {
        ops.add(new float[]{CLOSE});
    }

    public void addOval(float left, float top, float right, float bottom) {
        ops.add(new float[]{OVAL, left, top, right, bottom});
    }

    public void addCircle(float x, float y, float radius) {
        ops.add(new float[]{CIRCLE, x, y, radius});
    }

    /**
     * 把 viewBox 中的路径映射到 target 矩形，写入 out（先清空）
     */
    public void toPath(RectF viewBox, Rect target, Path out) {
        out.reset();
        // A zero-width viewBox gives scale 0, so every x collapses onto target.left instead of
        // dividing by zero. The same holds for y and target.top.
        float sx = viewBox.width() == 0 ? 0 : target.width() / viewBox.width();
        float sy = viewBox.height() == 0 ? 0 : target.height() / viewBox.height();
        // This offset maps viewBox.left onto target.left. Example: viewBox (0,0,100,50) onto
        // target (200,100,400,200) gives sx 2, sy 2, dx 200 and dy 100, so (50,25) lands on
        // (300,150).
        float dx = target.left - viewBox.left * sx;
        float dy = target.top - viewBox.top * sy;
        // x and y scale independently, so a shape stretches with the drag rather than keeping its
        // aspect.
        for (float[] op : ops) {
            switch ((int) op[0]) {
                case MOVE:
                    out.moveTo(op[1] * sx + dx, op[2] * sy + dy);
                    break;
                case LINE:
                    out.lineTo(op[1] * sx + dx, op[2] * sy + dy);
                    break;
                case QUAD:
                    out.quadTo(op[1] * sx + dx, op[2] * sy + dy, op[3] * sx + dx, op[4] * sy + dy);
                    break;
                case CUBIC:
                    out.cubicTo(op[1] * sx + dx, op[2] * sy + dy, op[3] * sx + dx, op[4] * sy + dy,
                            op[5] * sx + dx, op[6] * sy + dy);
                    break;
                case CLOSE:
                    out.close();
                    break;
                case OVAL:
                    out.addOval(op[1] * sx + dx, op[2] * sy + dy, op[3] * sx + dx, op[4] * sy + dy, Path.Direction.CW);
                    break;
                case CIRCLE:
                    // Only the centre is mapped; the radius stays in view pixels.
                    out.addCircle(op[1] * sx + dx, op[2] * sy + dy, op[3], Path.Direction.CW);
                    break;
                // Unknown opcodes are skipped.
                default:
                    break;
            }
        }
    }
}
