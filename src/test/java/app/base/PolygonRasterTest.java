/*
 * Checks PolygonRaster's grid filling: the whole-grid fill, and the polygon fill that marks cells
 * whose centres lie inside the polygon and clips to the grid. It also checks that an RGB colour
 * converted to HSB and back returns the same components and alpha.
 */
package app.base;

import com.badlogic.gdx.graphics.Color;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PolygonRasterTest {
    private static int count(byte[][] grid, byte value) {
        int count = 0;
        for (byte[] row : grid) {
            for (byte cell : row) {
                if (cell == value) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    void fillsTheCellsWhoseCentresAreInsideAndClipsTheRest() {
        byte[][] grid = new byte[10][10];
        PolygonRaster.fill(grid, 10, 10, (byte) 7);
        assertEquals(100, count(grid, (byte) 7));

        // a square from 2 to 6: 4 x 4 cells
        PolygonRaster.fillPolygon(grid, 10, 10, new float[]{2, 2, 6, 2, 6, 6, 2, 6, 99, 99}, 8, (byte) 1);
        // Only the first 8 floats (four corners) are used, so the trailing 99, 99 is ignored.
        // Cells 2 to 5 on each axis have centres at 2.5 to 5.5, which are inside, giving 16 cells,
        // while row and column 6 keep their 7.
        assertEquals(16, count(grid, (byte) 1));
        assertEquals(1, grid[2][2]);
        assertEquals(7, grid[6][6]);

        // a triangle reaching far outside the grid on every side
        PolygonRaster.fill(grid, 10, 10, (byte) 0);
        PolygonRaster.fillPolygon(grid, 10, 10, new float[]{-50, -10, 60, -10, 5, 80}, 6, (byte) 2);
        // The triangle covers every cell centre, so all 100 cells take 2, even though its vertices
        // lie far outside the grid.
        assertEquals(100, count(grid, (byte) 2));
    }

    @Test
    void hsbComesBackAsTheSameRgbaColour() {
        float[] hsb = new float[3];
        // Red 0xF0, green 0, blue 0x35, with alpha 200 (0xC8), must come back as F00035C8.
        PolygonRaster.rgbToHsb(0xF0, 0x00, 0x35, hsb);
        Color color = new Color(PolygonRaster.hsbToRgb(hsb[0], hsb[1], hsb[2], 200));
        assertEquals(Color.valueOf("F00035C8"), color);
    }
}
