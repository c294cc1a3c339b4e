/*
 * Checks PolygonClipper.clipPolygon cutting a polygon by the line through two points. A crossing
 * line must give two pieces whose areas add up to the whole. A line that misses, or one lying
 * along an edge, must return false with no pieces. Vertices and edges on the line must be placed
 * without being doubled. A local shoelace area and a helper that copies a float array into a
 * PointBuffer support the checks.
 */
package app.clip;

import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PolygonClipperTest {
    /**
     * Shoelace formula over x,y pairs: j trails i, so the last vertex pairs with the first, and
     * the absolute value makes the winding order irrelevant. The unit square gives 1.
     */
    private static float area(float[] xy) {
        float sum = 0;
        for (int i = 0, j = xy.length - 2; i < xy.length; j = i, i += 2) {
            sum += xy[j] * xy[i + 1] - xy[i] * xy[j + 1];
        }
        return Math.abs(sum / 2);
    }

    private static boolean clip(float[] polygon, float x1, float y1, float x2, float y2, Array<PointBuffer> out) {
        PointBuffer in = PointBuffer.obtain(polygon.length);
        System.arraycopy(polygon, 0, in.getPoints(), 0, polygon.length);
        return PolygonClipper.clipPolygon(in, x1, y1, x2, y2, false, false, out);
    }

    @Test
    void aLineAcrossASquareSplitsItIntoTwoPiecesOfItsArea() {
        Array<PointBuffer> out = new Array<>();
        // A vertical line at x 0.25 cuts the unit square into pieces of 0.25 and 0.75.
        assertTrue(clip(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, 0.25f, 0, 0.25f, 1, out));
        assertEquals(2, out.size);
        float small = Math.min(area(out.get(0).getPoints()), area(out.get(1).getPoints()));
        float large = Math.max(area(out.get(0).getPoints()), area(out.get(1).getPoints()));
        assertEquals(0.25f, small, 1e-5f);
        assertEquals(0.75f, large, 1e-5f);
    }

    @Test
    void aLineThatMissesLeavesThePolygonWhole() {
        Array<PointBuffer> out = new Array<>();
        // The line x = 2 lies wholly to the right of the square.
        assertFalse(clip(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, 2, 0, 2, 1, out));
        assertEquals(0, out.size);
    }

    @Test
    void aLineThroughCornersSplitsTheSquareAndOneAlongAnEdgeDoesNot() {
        float[] square = {0, 0, 1, 0, 1, 1, 0, 1};
        Array<PointBuffer> out = new Array<>();
        // through two opposite corners: the second drag of level 2, as PercentShapeActor.cut passes it
        assertTrue(clip(square, 0.49999997f, 0.49999997f, -0.20710686f, 1.2071067f, out));
        assertEquals(2, out.size);
        assertEquals(0.5f, area(out.get(0).getPoints()), 1e-5f);
        assertEquals(0.5f, area(out.get(1).getPoints()), 1e-5f);
        // The same out is passed again without clearing, and the test expects it to hold only this
        // cut's two pieces.
        assertTrue(clip(square, 0, 0, 1, 1, out));
        assertEquals(2, out.size);
        assertEquals(0.5f, area(out.get(0).getPoints()), 1e-5f);
        // each half a triangle: the corners on the line are not doubled
        assertEquals(6, out.get(0).getPoints().length);
        assertEquals(6, out.get(1).getPoints().length);
        // through one corner
        assertTrue(clip(square, 0, 0, 1, 0.5f, out));
        assertEquals(2, out.size);
        float small = Math.min(area(out.get(0).getPoints()), area(out.get(1).getPoints()));
        assertEquals(0.25f, small, 1e-5f);
        // along an edge, either side
        assertFalse(clip(square, 1, 0, 1, 1, out));
        assertFalse(clip(square, 0, 0, 0, 1, out));
        assertFalse(clip(square, 0, 1, 1, 1, out));
    }

    @Test
    void anEdgeOnTheLineGoesWithThePieceOnItsSide() {
        // a step: the edge (1,1)-(2,1) lies on the line and the paper above it holds it
        float[] step = {0, 0, 1, 0, 1, 1, 2, 1, 2, 2, 0, 2};
        Array<PointBuffer> out = new Array<>();
        // The line y = 1 runs along the step's inner edge.
        assertTrue(clip(step, 0, 1, 3, 1, out));
        assertEquals(2, out.size);
        for (PointBuffer piece : out) {
            // below, the unit square; above, the 2x1 strip, with the step's corner on its edge
            float[] points = piece.getPoints();
            // The lower unit square has 4 vertices (8 floats), and the upper 2 by 1 strip has 5
            // (10 floats), because the corner (1,1) stays on its bottom edge. An area below 1.5
            // tells the two pieces apart.
            assertEquals(area(points) < 1.5f ? 8 : 10, points.length, Arrays.toString(points));
        }
    }
}
