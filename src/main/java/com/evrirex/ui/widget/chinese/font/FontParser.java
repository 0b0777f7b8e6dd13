/*
 * Parses a character's JSON into one FontStroke per stroke. Its "strokes" array holds outline
 * strings of M, C, Q, L and Z commands, and its "medians" array holds one polyline of [x, y] pairs
 * per stroke. A single bounding box over every outline coordinate (control points included) and
 * every median point is used to shift and flip all coordinates. Per stroke, the median is
 * resampled into flow points and the outline is flattened and split into two sides running from
 * the stroke start toward its end. Each flow point is then matched forward to its nearest point on
 * each side.
 */
package com.evrirex.ui.widget.chinese.font;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汉字解析
 */
public class FontParser {

    /**
     * Throws on malformed JSON, a missing key, a non-numeric token, or a command followed by too
     * few tokens. The box is shared, so every stroke gets the same width and height.
     */
    public static List<FontStroke> getFontStrokes(String json) throws Exception {
        List<FontStroke> strokes = new ArrayList<>();

        JSONObject root = new JSONObject(json);
        JSONArray strokesArray = root.getJSONArray("strokes");
        JSONArray mediansArray = root.getJSONArray("medians");

        final int strokeSize = strokesArray.length();
        final int mediansSize = mediansArray.length();

        FontValue[] fontValues = new FontValue[strokeSize];
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < strokeSize; i++) {
            String strokeCode = strokesArray.getString(i);
            // Removes the two-character sequence backslash-n, not real line breaks; tokens are
            // then split on single spaces, so commands and numbers must be space-separated.
            strokeCode = strokeCode.replace("\\n", "");
            strokeCode = strokeCode.replace(" ", " ");
            String[] codes = strokeCode.split(" ");
            fontValues[i] = new FontValue();
            fontValues[i].labels = new ArrayList<>();
            // Each segment label starts at the previous segment's end; before any M that start is
            // the origin, and a stroke string needs an M or startPoint stays unset.
            float lastX = 0, lastY = 0;
            for (int j = 0; j < codes.length; j++) {
                String code = codes[j];
                // M creates no label, only moves the pen; with several M commands the last one
                // becomes the stroke's start point.
                if (code.equals("M")) {
                    float x = Float.parseFloat(codes[j + 1]);
                    float y = Float.parseFloat(codes[j + 2]);
                    j += 2;
                    lastX = x;
                    lastY = y;
                    fontValues[i].startPoint = new FontPoint(x, y);
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                } else if (code.equals("C")) {
                    float x1 = Float.parseFloat(codes[j + 1]);
                    float y1 = Float.parseFloat(codes[j + 2]);
                    float x2 = Float.parseFloat(codes[j + 3]);
                    float y2 = Float.parseFloat(codes[j + 4]);
                    float x = Float.parseFloat(codes[j + 5]);
                    float y = Float.parseFloat(codes[j + 6]);
                    j += 6;
                    minX = Math.min(minX, x1);
                    maxX = Math.max(maxX, x1);
                    minY = Math.min(minY, y1);
                    maxY = Math.max(maxY, y1);
                    minX = Math.min(minX, x2);
                    maxX = Math.max(maxX, x2);
                    minY = Math.min(minY, y2);
                    maxY = Math.max(maxY, y2);
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    FontLabelC c = new FontLabelC(lastX, lastY, x1, y1, x2, y2, x, y);
                    fontValues[i].labels.add(c);
                    lastX = x;
                    lastY = y;
                } else if (code.equals("Q")) {
                    float x1 = Float.parseFloat(codes[j + 1]);
                    float y1 = Float.parseFloat(codes[j + 2]);
                    float x = Float.parseFloat(codes[j + 3]);
                    float y = Float.parseFloat(codes[j + 4]);
                    j += 4;
                    minX = Math.min(minX, x1);
                    maxX = Math.max(maxX, x1);
                    minY = Math.min(minY, y1);
                    maxY = Math.max(maxY, y1);
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    FontLabelQ q = new FontLabelQ(lastX, lastY, x1, y1, x, y);
                    fontValues[i].labels.add(q);
                    lastX = x;
                    lastY = y;
                } else if (code.equals("L")) {
                    float x = Float.parseFloat(codes[j + 1]);
                    float y = Float.parseFloat(codes[j + 2]);
                    j += 2;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    FontLabelL l = new FontLabelL(lastX, lastY, x, y);
                    fontValues[i].labels.add(l);
                    lastX = x;
                    lastY = y;
                } else if (code.equals("Z")) {
                    fontValues[i].isClosed = true;
                }
            }
        }
        // Medians pair with strokes by index; entries past the stroke count are ignored, and the
        // loop below expects every stroke to have received a median list.
        for (int i = 0; i < mediansSize; ) {
            if (i >= strokeSize) {
                break;
            }
            JSONArray pointsArray = mediansArray.getJSONArray(i);
            fontValues[i].points = new ArrayList<>();
            int pointsSize = pointsArray.length();
            for (int j = 0; j < pointsSize; j++) {
                JSONArray point = pointsArray.getJSONArray(j);
                float x = (float) point.getDouble(0);
                float y = (float) point.getDouble(1);

                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);

                fontValues[i].points.add(new FontPoint(x, y));
            }
            i++;
        }
        // Example: x from 100 to 900 and y from 50 to 850 give an 800 by 800 box. Point (500, 850)
        // then becomes (400, 0) and (500, 50) becomes (400, 800), so the largest y maps to 0.
        float fontWidth = maxX - minX;
        float fontHeight = maxY - minY;

        for (FontValue fontValue : fontValues) {
            fontValue.startPoint.transform(minX, minY, fontHeight);
            for (FontLabel label : fontValue.labels) {
                label.transform(minX, minY, fontHeight);
            }
            for (FontPoint point : fontValue.points) {
                point.transform(minX, minY, fontHeight);
            }

            List<FlowPoint> softPoints = getSoftPoints(fontValue.points);
            List<FontPoint> pathPoints = getPathPoints(fontValue.labels);
            // getBothPoints rotates and truncates pathPoints in place. From here pathPoints holds
            // only the side from the start-nearest point up to just before the end-nearest point,
            // and bothPoints holds the other side.
            List<FontPoint> bothPoints = getBothPoints(pathPoints, softPoints);

            // Sizes are read after the split, so each search below covers only its own side's
            // points.
            int pathSize = pathPoints.size();
            int bothSize = bothPoints.size();
            int lastPathIndex = 0;
            int lastBothIndex = 0;

            // match each flow point to the nearest path / outline point, searching forward only
            for (int i = 1; i < softPoints.size(); i++) {
                FlowPoint flowPoint = softPoints.get(i);
                float distance = Float.MAX_VALUE;
                // Flow point 0 is skipped and keeps indices 0; on ties the earlier index wins,
                // since only a strictly smaller distance replaces the match.
                for (int j = lastPathIndex; j < pathSize; j++) {
                    FontPoint tensor = pathPoints.get(j);
                    float tensorLen = getLength(flowPoint.x, flowPoint.y, tensor.x(), tensor.y());
                    if (tensorLen < distance) {
                        flowPoint.pathIndex = j;
                        distance = tensorLen;
                    }
                }
                distance = Float.MAX_VALUE;
                for (int j = lastBothIndex; j < bothSize; j++) {
                    FontPoint tensor = bothPoints.get(j);
                    float tensorLen = getLength(flowPoint.x, flowPoint.y, tensor.x(), tensor.y());
                    if (tensorLen < distance) {
                        flowPoint.bothIndex = j;
                        distance = tensorLen;
                    }
                }
                // Feeding each match back as the next lower bound keeps indices nondecreasing, so
                // a later flow point never matches outline behind an earlier one, even when that
                // point is nearer.
                lastPathIndex = flowPoint.pathIndex;
                lastBothIndex = flowPoint.bothIndex;
            }

            // Each stroke receives the overall box size, not its own extent.
            strokes.add(new FontStroke(fontWidth, fontHeight, fontValue.startPoint, fontValue.labels, pathPoints, bothPoints, softPoints));
        }
        return strokes;
    }

    /**
     * Resamples the median polyline into up to 100 evenly spaced points along its length.
     */
    private static List<FlowPoint> getSoftPoints(List<FontPoint> tensors) {
        // Example: median (0,0),(10,0),(10,10) gives cumulative lengths [10, 20] and total 20, so
        // targets step by 0.2. Around target 2 the first sample at (2,0) is kept, and target 10
        // fails segment 0 (10 is not below 10) and lands in segment 1 at offset 0, giving (10,0).
        int sampleNumber = 100;
        int size = tensors.size();
        int lineCount = size - 1;
        float[] lineTensor = new float[lineCount];
        float allSize = 0;
        // lineTensor[j] is the cumulative length through segment j, so it ascends; the median
        // needs at least two points to have a segment to sample.
        for (int i = 1; i < size; i++) {
            FontPoint prev = tensors.get(i - 1);
            FontPoint current = tensors.get(i);
            float length = (float) Math.sqrt((current.x - prev.x) * (current.x - prev.x) + (current.y - prev.y) * (current.y - prev.y));
            allSize += length;
            if (i > 1) {
                lineTensor[i - 1] = lineTensor[i - 2] + length;
            } else {
                lineTensor[0] = length;
            }
        }
        List<FlowPoint> softList = new ArrayList<>();
        FontPoint prev = tensors.get(0);
        softList.add(new FlowPoint(prev.x, prev.y));
        int flag = 0;
        float x0 = prev.x;
        float y0 = prev.y;
        for (int i = 0; i < sampleNumber; i++) {
            float len = (float) (i + 1) / sampleNumber * allSize;
            // flag only moves forward because targets grow. If no cumulative length exceeds the
            // target, as for the last target equal to the total, flag stays on the segment found
            // before.
            for (int j = flag; j < lineCount; j++) {
                float tempLen = lineTensor[j];
                if (len < tempLen) {
                    flag = j;
                    break;
                }
            }
            // Turns the target into a distance within the chosen segment by subtracting the length
            // of every earlier segment.
            if (flag > 0) {
                len = len - lineTensor[flag - 1];
            }
            FontPoint prev1 = tensors.get(flag);
            FontPoint current = tensors.get(flag + 1);
            float sqrt = (float) Math.sqrt((current.x - prev1.x) * (current.x - prev1.x) + (current.y - prev1.y) * (current.y - prev1.y));
            float unit = len / sqrt;
            float x_ = prev1.x + (current.x - prev1.x) * unit;
            float y_ = prev1.y + (current.y - prev1.y) * unit;
            float length = getLength(x0, y0, x_, y_);
            // Samples closer than 2 to the last kept point are dropped, thinning a 20-long
            // median's 0.2-step targets to roughly one in ten. unit equal to 1 lets a sample
            // exactly at a segment end through regardless.
            if (length >= 2 || unit == 1) {
                softList.add(new FlowPoint(x_, y_));
                x0 = x_;
                y0 = y_;
            }
        }
        return softList;
    }

    /**
     * Concatenates each label's flattened points in outline order; straight segments leave out
     * their start, which is the previous segment's end.
     */
    private static List<FontPoint> getPathPoints(List<FontLabel> labels) {
        List<FontPoint> pathList = new ArrayList<>();
        for (FontLabel label : labels) {
            pathList.addAll(label.pathPoints());
        }
        return pathList;
    }

    /**
     * Rotates the outline so it starts nearest the stroke start, then splits off
     * the part from the point nearest the stroke end, in reverse order.
     */
    private static List<FontPoint> getBothPoints(List<FontPoint> path, List<FlowPoint> soft) {
        FlowPoint softStart = soft.get(0);
        int lastIndex = 0;
        int pathSize = path.size();
        int softSize = soft.size();
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < pathSize; i++) {
            FontPoint tensor = path.get(i);
            float tensorLen = getLength(softStart.x, softStart.y, tensor.x(), tensor.y());
            if (tensorLen < distance) {
                lastIndex = i;
                distance = tensorLen;
            }
        }
        // Rotation moves the start-nearest point to index 0 while keeping cyclic order. With 10
        // points and index 3 nearest, the order becomes 3..9, 0, 1, 2; the caller's list is
        // changed.
        for (int i = 0; i < lastIndex; i++) {
            FontPoint tensor = path.remove(0);
            path.add(tensor);
        }
        FlowPoint softEnd = soft.get(softSize - 1);
        lastIndex = 0;
        distance = Float.MAX_VALUE;
        // The ends are excluded so that with more than 2 points the kept path has at least one
        // point and bothList at least two. With 2 or fewer, lastIndex stays 0 and everything moves
        // to bothList.
        for (int i = 1; i < pathSize - 1; i++) {
            FontPoint tensor = path.get(i);
            float tensorLen = getLength(softEnd.x, softEnd.y, tensor.x(), tensor.y());
            if (tensorLen < distance) {
                lastIndex = i;
                distance = tensorLen;
            }
        }

        // Continuing the example, if position 6 (original 9) is nearest the median end, bothList
        // becomes originals 2, 1, 0, 9 and path keeps 3 to 8. Both sides thus start beside the
        // median start and run toward its end.
        List<FontPoint> bothList = new ArrayList<>();
        for (int i = pathSize - 1; i >= lastIndex; i--) {
            bothList.add(path.remove(i));
        }
        return bothList;
    }

    /**
     * Euclidean distance between (x0, y0) and (x1, y1).
     */
    private static float getLength(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
    }


    /**
     * Holds one stroke's parsed data between passes; coordinates stay raw until the transform loop
     * normalizes them.
     */
    static class FontValue {

        private FontPoint startPoint;
        private List<FontLabel> labels;
        private List<FontPoint> points;
        /**
         * Set only by a Z command.
         */
        private boolean isClosed;

    }

}
