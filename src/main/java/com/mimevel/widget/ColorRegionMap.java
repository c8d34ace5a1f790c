/*
 * Breaks a square grid of color values into solid rectangles and paints them scaled. The
 * constructor scans cells in row-major order. At each nonzero cell it grows the largest
 * single-color rectangle anchored there, zeroes it in the caller's array and stores it with its
 * color. Zero counts as empty, so cleared cells are skipped later. draw fills each stored
 * rectangle multiplied by factor.
 */
package com.mimevel.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

class ColorRegionMap {
    private final Map<Rect, Integer> regions = new HashMap<>();

    /**
     * The grid is changed in place, and each row must be at least grid.length long, since the
     * column bound uses the row count.
     */
    public ColorRegionMap(int[][] grid) {
        int size = grid.length;
        for (int top = 0; top < size; top++) {
            for (int left = 0; left < size; left++) {
                int color = grid[top][left];
                if (color != 0) {
                    Rect largestRegion = findLargestRegion(grid, top, left, color);
                    clearRegion(grid, largestRegion);
                    regions.put(largestRegion, color);
                }
            }
        }
    }

    private void clearRegion(int[][] grid, Rect region) {
        for (int y = region.top; y < region.bottom; y++) {
            for (int x = region.left; x < region.right; x++) {
                grid[y][x] = 0;
            }
        }
    }

    /**
     * save and restore keep each clip from narrowing later fills.
     */
    private void fillRect(Canvas canvas, float left, float top, float right, float bottom, int color) {
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(color);
        canvas.restore();
    }

    /**
     * Each row cuts columns down to its matching run, so every counted rectangle is entirely one
     * color. Example: runs of 3 then 2 give best areas of 3 then 4, so the result is 2x2. Runs of
     * 2 then 1 tie at 2, and the strict comparison keeps the earlier 2x1.
     */
    private Rect findLargestRegion(int[][] grid, int top, int left, int color) {
        int width = 0;
        int height = 0;
        int area = 0;

        int size = grid.length;
        int rows = size - top;
        int columns = size - left;

        for (int dy = 0; dy < rows && columns != 0; dy++) {
            for (int dx = 0; dx < columns; dx++) {
                if (grid[top + dy][left + dx] == color) {
                    int newWidth = dx + 1;
                    int newHeight = dy + 1;
                    int newArea = newWidth * newHeight;
                    if (newArea > area) {
                        width = newWidth;
                        height = newHeight;
                        area = newArea;
                    }
                } else {
                    columns = dx;
                    break;
                }
            }
        }
        return new Rect(left, top, left + width, top + height);
    }

    public void draw(Canvas canvas, float factor) {
        for (var entry : regions.entrySet()) {
            var rect = entry.getKey();
            var color = entry.getValue();
            fillRect(canvas, rect.left * factor, rect.top * factor, rect.right * factor, rect.bottom * factor, color);
        }
    }
}
