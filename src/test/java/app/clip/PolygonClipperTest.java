package app.clip;

import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PolygonClipperTest {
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
        assertFalse(clip(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, 2, 0, 2, 1, out));
        assertEquals(0, out.size);
    }
}
