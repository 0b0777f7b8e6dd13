/*
 * Chooses which corners of one grid cell are rounded, from the cell's position and the picture
 * count, so that only the outer corners of the whole grid are round.
 */
package com.evrirex.common.util;

import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;

/**
 * 九宫格图片的圆角：只有整组图片外侧的角是圆的。格子按 NineGridView 的排法：1 张一列，4 张两列，其余三列。
 */
public class NineGridViewUtils {

    public static RoundedCornersTransformation.CornerType getCornerType(int position, int count) {
        if (count <= 1) {
            return RoundedCornersTransformation.CornerType.ALL;
        }
        int columns = count == 4 ? 2 : 3;
        // Rows round up; for example, 5 pictures in 3 columns give 2 rows, cells 0 to 2 and 3 to
        // 4.
        int rows = (count + columns - 1) / columns;
        int row = position / columns;
        int column = position % columns;
        int lastRow = rows - 1;
        boolean topLeft = row == 0 && column == 0;
        // Math.min places the top right on the last cell of a short first row; for 2 pictures it
        // is column 1, not column 2.
        boolean topRight = row == 0 && column == Math.min(columns, count) - 1;
        boolean bottomLeft = row == lastRow && column == 0;
        // The last cell, and the cell above an unfilled end of the last row, close the right edge.
        boolean bottomRight = position == count - 1
                || (count % columns != 0 && row == lastRow - 1 && column == columns - 1);
        // Combined corners are checked first. For 2 pictures, cell 0 is top and bottom left (LEFT)
        // and cell 1 is RIGHT. For 5 pictures, cell 2 is top right and sits above the empty end
        // (RIGHT), cell 0 is TOP_LEFT, cell 3 is BOTTOM_LEFT and cell 4 is BOTTOM_RIGHT.
        if (topLeft && bottomLeft) {
            return RoundedCornersTransformation.CornerType.LEFT;
        }
        if (topRight && bottomRight) {
            return RoundedCornersTransformation.CornerType.RIGHT;
        }
        if (bottomLeft && bottomRight) {
            return RoundedCornersTransformation.CornerType.BOTTOM;
        }
        if (topLeft) {
            return RoundedCornersTransformation.CornerType.TOP_LEFT;
        }
        if (topRight) {
            return RoundedCornersTransformation.CornerType.TOP_RIGHT;
        }
        if (bottomLeft) {
            return RoundedCornersTransformation.CornerType.BOTTOM_LEFT;
        }
        if (bottomRight) {
            return RoundedCornersTransformation.CornerType.BOTTOM_RIGHT;
        }
        return RoundedCornersTransformation.CornerType.NONE;
    }
}
