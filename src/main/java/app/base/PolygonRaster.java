package app.base;

import java.awt.Color;
import java.util.Arrays;

/**
 * Rasterizes polygons into a grid of cells (grid[y][x]), and converts colours between RGB and HSB.
 */
public class PolygonRaster {
    private static float[] crossings = new float[64];

    /** Sets every cell of the grid to the value. */
    public static void fill(byte[][] grid, int width, int height, byte value) {
        for (int y = 0; y < height; y++) {
            Arrays.fill(grid[y], 0, width, value);
        }
    }

    /**
     * Sets the cells whose centres lie inside the polygon to the value; the rest of the polygon is clipped off.
     *
     * @param xy     x,y pairs of the polygon's vertices, in cells
     * @param floats how many floats of xy the polygon uses
     */
    public static void fillPolygon(byte[][] grid, int width, int height, float[] xy, int floats, byte value) {
        int points = floats / 2;
        if (crossings.length < points) {
            crossings = new float[points];
        }
        for (int y = 0; y < height; y++) {
            float centerY = y + 0.5f;
            int count = 0;
            for (int i = 0, j = points - 1; i < points; j = i++) {
                float y1 = xy[i * 2 + 1], y2 = xy[j * 2 + 1];
                if ((y1 <= centerY) != (y2 <= centerY)) {
                    float x1 = xy[i * 2], x2 = xy[j * 2];
                    crossings[count++] = x1 + (centerY - y1) / (y2 - y1) * (x2 - x1);
                }
            }
            Arrays.sort(crossings, 0, count);
            for (int k = 0; k + 1 < count; k += 2) {
                int from = Math.max(0, (int) Math.ceil(crossings[k] - 0.5f));
                int to = Math.min(width - 1, (int) Math.ceil(crossings[k + 1] - 0.5f) - 1);
                for (int x = from; x <= to; x++) {
                    grid[y][x] = value;
                }
            }
        }
    }

    /** Converts 0-255 RGB components to hue, saturation and brightness (0-1) in hsb. */
    public static void rgbToHsb(int r, int g, int b, float[] hsb) {
        Color.RGBtoHSB(r, g, b, hsb);
    }

    /** @return the colour as RGBA8888, the form Color.set(int) takes */
    public static int hsbToRgb(float hue, float saturation, float brightness, int alpha) {
        return Color.HSBtoRGB(hue, saturation, brightness) << 8 | alpha & 0xff;
    }
}
