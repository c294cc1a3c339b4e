/*
 * Keeps a sheet as polygons in unit coordinates, folds it along straight lines and scores how well
 * the folded layers cover a target shape. load sets the starting pieces, rasterizes the target
 * into cutGrid and resets history; it must run before cut, which reads the last committed piece.
 * cut clips the committed pieces against a line, mirrors those on the folding side and, when
 * animated, commits the result as a snapshot that undo pops. updateScore rasterizes the pieces
 * into fillGrid and compares it cell by cell with cutGrid, reporting a percentage to the listener.
 */
package app.fx;

import app.base.DebugLog;
import app.base.PolygonRaster;
import app.clip.PointBuffer;
import app.clip.PolygonClipper;
import app.data.LevelData;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;
import java.util.Iterator;

public class SliceActor extends Actor {

    /**
     * Recycles the arrays that hold snapshot pieces; load and undo free them, load and cut obtain
     * them.
     */
    class PolygonPool extends Pool<Array<Polygon>> {
        @Override
        protected Array<Polygon> newObject() {
            return new Array<Polygon>();
        }
    }

    private class Snapshot {
        public float percent;
        public Array<Polygon> polygons;

        public Snapshot(float percent, Array<Polygon> polygons) {

            this.percent = percent;
            this.polygons = polygons;
        }
    }

    /**
     * Grid-space copy of a polygon for paintPolygon, with room for up to 75 vertices.
     */
    private float[] scratchCoords = new float[150];
    /**
     * Cells per side of both grids; at gridScale cells per unit, coordinates -1 to 2 span the grid
     * and the unit square lies in cells 100 to 200.
     */
    int gridSize = 300;
    int gridScale = gridSize / 3;
    private PolygonPool polygonPool = new PolygonPool();
    /**
     * Default sheet when a level gives no starting pieces; one shared instance reused by each such
     * load.
     */
    Polygon fullShape = new Polygon(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
    private float percent;
    private PercentShapeActor.ProgressListener listener;
    /**
     * Committed states, oldest first; the entry load creates is never removed by undo.
     */
    private Array<Snapshot> history = new Array<Snapshot>();
    Matrix3 rotateForward = new Matrix3();
    Matrix3 rotateBack = new Matrix3();
    Comparator<Polygon> byOrder = new Comparator<Polygon>() {
        @Override
        public int compare(Polygon o1, Polygon o2) {
            return o1.getZIndex() - o2.getZIndex();
        }
    };

    private float[] hsbScratch = new float[3];
    private Vector2 tmpVec = new Vector2();

    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private Color fillColor;
    private Color strokeColor;
    private Color glowColor;
    private Color strokeTint = new Color();
    private Color fillTint = new Color();
    private Color glowTint = new Color();
    /** The batch's colour before drawing, given back after */
    private final Color batchColor = new Color();
    private TextureRegion fillTexture;
    private TextureRegion glowTexture;
    /**
     * Texture coordinates of the paper region's middle half, set by the constructor.
     */
    private float u0;
    private float v0;
    private float u1;
    private float v1;
    private float uSpan;
    private float vSpan;
    private float elapsed;
    private boolean animating;
    /**
     * Closed loop of unit-coordinate points drawn with the glow texture; may be null.
     */
    private Array<Vector2> trail;
    private Array<Polygon> pieces;
    private Array<Polygon> nextPieces;
    /**
     * Committed state every cut starts from; a cut with animate false changes pieces but not this,
     * so it acts as a preview.
     */
    private Array<Polygon> basePieces;
    /**
     * Whole pieces on the folding side, mirrored only once cut knows some piece was split.
     */
    private Array<Polygon> cutPieces;
    private Vector2 tmpPoint;
    /**
     * Set while cut or undo runs; cut returns false at once while it is set.
     */
    private boolean busy;
    /**
     * Fold line points: the cut origin, and in cutEnd the origin plus point rotated 90 degrees.
     */
    private Vector2 cutStart;
    private Vector2 cutEnd;
    Array<PointBuffer> clipOut;
    /**
     * Target cell count from the last non-readonly load; it is the score's numerator and part of
     * its denominator.
     */
    private int baseArea;

    /**
     * Coverage codes written by updateScore: 0 empty, 3 halo just outside a piece, 1 edge band, 2
     * core.
     */
    private byte[][] fillGrid;
    /**
     * Target shape: 1 where a level polygon covers the cell, else 0.
     */
    private byte[][] cutGrid;

    public SliceActor(TextureRegion paperRegion, TextureRegion fillTexture, TextureRegion glowTexture) {
        this.fillTexture = fillTexture;
        this.glowTexture = glowTexture;
        u0 = paperRegion.getU();
        v0 = paperRegion.getV();
        u1 = paperRegion.getU2();
        v1 = paperRegion.getV2();
        uSpan = u1 - u0;
        vSpan = v1 - v0;
        // Keeps the middle half: for a region spanning u 0 to 1, u0 becomes 0.25 and uSpan 0.5.
        u0 += uSpan / 4;
        v0 += vSpan / 4;
        uSpan /= 2;
        vSpan /= 2;
        pieces = new Array<Polygon>();
        nextPieces = new Array<Polygon>();
        basePieces = new Array<Polygon>();
        cutPieces = new Array<Polygon>();
        setSize(gridSize, gridSize);
        tmpPoint = new Vector2();
        cutStart = new Vector2();
        cutEnd = new Vector2();
        clipOut = new Array<PointBuffer>();
        busy = false;
        fillGrid = new byte[gridSize][gridSize];
        cutGrid = new byte[gridSize][gridSize];
    }


    /**
     * Stretches the region into a strip from one point to the other, as tall as the region,
     * centred on the midpoint and rotated about its centre; (0,0) to (10,0) gives a strip 10 long
     * centred at (5,0) at 0 degrees, and segments under 0.001 draw nothing.
     */
    private void drawSegment(Batch batch, TextureRegion wedge, float x1, float y1, float x2, float y2) {
        tmpPoint.set(x2, y2);
        tmpPoint.sub(x1, y1);
        float len = tmpPoint.len();
        if (len < 0.001) return;
        float ang = tmpPoint.angle();
        // Adding twice the start then halving turns the offset into the midpoint (p1 + p2) / 2.
        tmpPoint.add(x1 * 2, y1 * 2);
        tmpPoint.scl(0.5f);
        float h = wedge.getRegionHeight() / 2f;
        batch.draw(wedge, tmpPoint.x - len / 2, tmpPoint.y - h, len / 2, h, len, 2 * h, 1, 1, ang);
    }

    /**
     * Percent is target cells over target cells plus misses: 2000 target cells with 500 misses
     * give 80, and no misses give 100. Depends on the cutGrid built by load.
     */
    private void updateScore(boolean animate) {
        int lowCount = 0;
        PolygonRaster.fill(fillGrid, gridSize, gridSize, (byte) 0);
        // Each pass overwrites the last: a 5% enlarged outline as 3, the exact outline as 1, then
        // a 5% shrunk core as 2. Only 0 and 2 count as misses below, so the 1 and 3 bands are
        // tolerated on either side of the target edge.
        for (int k = 0; k < pieces.size; ++k) {
            Polygon piece = pieces.get(k);
            paintPolygon(fillGrid, piece.getVertices(), piece.getCentroid(), 1.05f, (byte) 3);
        }
        for (int k = 0; k < pieces.size; ++k) {
            Polygon piece = pieces.get(k);
            paintPolygon(fillGrid, piece.getVertices(), null, 1f, (byte) 1);
        }
        for (int k = 0; k < pieces.size; ++k) {
            Polygon piece = pieces.get(k);
            paintPolygon(fillGrid, piece.getVertices(), piece.getCentroid(), 0.95f, (byte) 2);
        }

        // Misses: target cells left uncovered, and cells outside the target covered by a piece's shrunk core
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                byte fillByte = fillGrid[i][j];
                byte targetByte = cutGrid[i][j];
                if (targetByte == 0) {
                    if (fillByte == 2) {
                        ++lowCount;
                    }
                } else {
                    if (fillByte == 0) {
                        ++lowCount;
                    }
                }
            }
        }

        percent = (baseArea * 100f) / (baseArea + lowCount);
        if (listener != null) {
            listener.onPercentChanged(percent, animate);
        }
    }

    /**
     * Mirrors each vertex in place across the line through cutStart and cutEnd by rotating that
     * line onto the x axis, negating y and rotating back; across a horizontal line through the
     * origin, (0.3,0.2) becomes (0.3,-0.2).
     */
    private void reflectPolygon(float[] vertices, Vector2 cutStart, Vector2 cutEnd) {
        tmpPoint.set(cutEnd).sub(cutStart);
        float ang = tmpPoint.angle();
        rotateForward.setToRotation(-ang);
        rotateBack.setToRotation(ang);
        for (int m = 0; m < vertices.length; m += 2) {
            tmpPoint.set(vertices[m], vertices[m + 1]);
            tmpPoint.sub(cutStart);
            tmpPoint.mul(rotateForward);
            tmpPoint.y = -tmpPoint.y;
            tmpPoint.mul(rotateBack);
            tmpPoint.add(cutStart);
            vertices[m] = tmpPoint.x;
            vertices[m + 1] = tmpPoint.y;
        }
    }

    /**
     * Scales by factor about center when one is given, then maps unit to grid coordinates and
     * fills with theColor; (0,0) lands at (100,100), or at (97.5,97.5) with factor 1.05 about
     * (0.5,0.5).
     */
    private void paintPolygon(byte[][] targetGrid, float[] polygon, Vector2 center, float factor, byte theColor) {
        if (center == null) {
            System.arraycopy(polygon, 0, scratchCoords, 0, polygon.length);
            // The whole buffer is converted, but only the first polygon.length values reach the
            // rasterizer.
            for (int k = 0; k < scratchCoords.length; k += 2) {
                tmpVec.set(scratchCoords[k], scratchCoords[k + 1]);
                tmpVec.scl(gridScale);
                tmpVec.add(gridScale, gridScale);
                scratchCoords[k] = tmpVec.x;
                scratchCoords[k + 1] = tmpVec.y;
            }
            PolygonRaster.fillPolygon(targetGrid, gridSize, gridSize, scratchCoords, polygon.length, theColor);
        } else {
            System.arraycopy(polygon, 0, scratchCoords, 0, polygon.length);
            for (int k = 0; k < scratchCoords.length; k += 2) {
                tmpVec.set(scratchCoords[k], scratchCoords[k + 1]);
                tmpVec.sub(center);
                tmpVec.scl(factor);
                tmpVec.add(center);
                tmpVec.scl(gridScale);
                tmpVec.add(gridScale, gridScale);
                scratchCoords[k] = tmpVec.x;
                scratchCoords[k + 1] = tmpVec.y;
            }
            PolygonRaster.fillPolygon(targetGrid, gridSize, gridSize, scratchCoords, polygon.length, theColor);
        }
    }

    public Array<float[]> getPolygons() {
        Array<float[]> result = new Array<float[]>();
        for (Polygon piece : pieces) {
            result.add(piece.getVertices());
        }
        return result;
    }

    public void setListener(PercentShapeActor.ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Resets to the level's starting pieces, or the unit square if it has none, and replaces
     * history with one 0% snapshot. A readonly load keeps cutGrid and baseArea from the last
     * non-readonly one.
     */
    public void load(LevelData data, boolean readonly) {
        animating = false;
        pieces.clear();
        Array<float[]> initPieces = data.getInitPolygons();
        if (initPieces != null && initPieces.size != 0) {
            for (float[] piece : initPieces) {
                fullShape.setFrontSide(true);
                fullShape.setZIndex(0);
                pieces.add(new Polygon(piece));
            }
        } else {
            fullShape.setFrontSide(true);
            fullShape.setZIndex(0);
            pieces.add(fullShape);
        }

        basePieces.clear();
        for (int k = 0; k < history.size; ++k) {
            polygonPool.free(history.get(k).polygons);
        }
        history.clear();
        Array<Polygon> copy = polygonPool.obtain();
        copy.clear();
        copy.addAll(pieces);

        history.add(new Snapshot(0, copy));
        basePieces.addAll(pieces);

        if (!readonly) {
            PolygonRaster.fill(cutGrid, gridSize, gridSize, (byte) 0);
            Array<float[]> polygons = data.getPolygons();
            if (polygons != null) {
                for (float[] f : polygons) {
                    paintPolygon(cutGrid, f, null, 1, (byte) 1);
                }
            }
            baseArea = 0;
            for (int i = 0; i < gridSize; i++) {
                for (int j = 0; j < gridSize; j++) {
                    if (cutGrid[i][j] == 1) {
                        ++baseArea;
                    }
                }
            }
        }

        if (listener != null) {
            listener.onPercentChanged(0, false);
        }
    }

    /**
     * Keeps the base colours for act and undo; the drawing tints get alpha 200/255, about 0.78.
     */
    public void setColors(Color fill, Color stroke, Color glow) {
        this.fillColor = fill;
        this.strokeColor = stroke;
        this.glowColor = glow;
        fillTint.set(fill);
        strokeTint.set(stroke);
        glowTint.set(glow);
        fillTint.a = 200 / 255f;
        strokeTint.a = fillTint.a;
        glowTint.a = fillTint.a;
    }

    public void setTrail(Array<Vector2> trail) {
        this.trail = trail;
    }

    /**
     * Folds along the line through origin perpendicular to point: pieces on the side of origin +
     * point stay, and the rest are mirrored onto it. With origin (0.5,0) and point (0,1) the line
     * is y = 0 and anything below it folds up. Returns whether some committed piece was split;
     * only then does anything fold. animate true also commits the result to basePieces and
     * history.
     */
    public boolean cut(Vector2 origin, Vector2 point, boolean animate, boolean updateScore) {
        if (busy) return false;
        busy = true;
        tmpPoint.set(point);
        tmpPoint.rotate(90);
        tmpPoint.add(origin);
        cutStart.set(origin);
        cutEnd.set(tmpPoint);
        nextPieces.clear();
        clipOut.clear();
        float testX = origin.x + point.x;
        float testY = origin.y + point.y;
        cutPieces.clear();

        boolean splitMade = false;

        // Folded pieces get z-indices counting up from one above the last committed piece's.
        int zOrderForCutPieces = basePieces.get(basePieces.size - 1).getZIndex() + 1;

        // Walking down the list while z counts up reverses the folded layers' stacking order.
        for (int k = basePieces.size - 1; k >= 0; --k) {
            Polygon piece = basePieces.get(k);

            float[] coords = piece.getVertices();

            int n = coords.length;

            PointBuffer scratch = PointBuffer.obtain(coords.length);
            System.arraycopy(coords, 0, scratch.getPoints(), 0, n);
            clipOut.clear();
            // True when the line crosses the piece, with the resulting pieces in clipOut.
            boolean split = PolygonClipper.clipPolygon(scratch, cutStart.x, cutStart.y, cutEnd.x, cutEnd.y, false, false, clipOut);
            scratch.recycle();

            if (split) {
                splitMade = true;
                for (int b = 0, s = clipOut.size; b < s; ++b) {
                    PointBuffer piecePoints = clipOut.get(b);
                    float[] pointArray = piecePoints.getPoints();
                    float[] clonedArray = new float[pointArray.length];
                    System.arraycopy(pointArray, 0, clonedArray, 0, pointArray.length);
                    piecePoints.recycle();
                    Polygon newPiece = new Polygon(clonedArray);

                    tmpPoint.set(newPiece.getCentroid());
                    float cx = tmpPoint.x;
                    float cy = tmpPoint.y;

                    float vx = origin.x;
                    float vy = origin.y;
                    float wx = cutEnd.x;
                    float wy = cutEnd.y;

                    float testDx = testX - vx;
                    float testDy = testY - vy;
                    // The normal equals point, so dot1 is point's squared length and the product's
                    // sign follows dot2.
                    float normalX = wy - vy;
                    float normalY = vx - wx;

                    float centroidDx = cx - vx;
                    float centroidDy = cy - vy;

                    // A negative product means the piece lies on the other side of the cut line than the test point, so it gets folded over
                    float dot1 = testDx * normalX + testDy * normalY;
                    float dot2 = centroidDx * normalX + centroidDy * normalY;
                    float product = dot1 * dot2;
                    if (product < 0) {
                        newPiece.setCentroidValid(false);
                        reflectPolygon(clonedArray, cutStart, cutEnd);
                        newPiece.setFrontSide(!piece.isFrontSide());
                        newPiece.setZIndex(zOrderForCutPieces);
                        ++zOrderForCutPieces;
                    } else {
                        newPiece.setFrontSide(piece.isFrontSide());
                        newPiece.setZIndex(piece.getZIndex());
                    }
                    nextPieces.add(newPiece);
                }
            } else {
                // A piece the line misses lies wholly on one side; on the folding side it only
                // reserves a z-index and waits in cutPieces, since the fold may still be dropped.
                Polygon newPiece = piece.clone();

                tmpPoint.set(newPiece.getCentroid());
                float cx = tmpPoint.x;
                float cy = tmpPoint.y;

                float vx = origin.x;
                float vy = origin.y;
                float wx = cutEnd.x;
                float wy = cutEnd.y;

                float testDx = testX - vx;
                float testDy = testY - vy;
                float normalX = wy - vy;
                float normalY = vx - wx;

                float centroidDx = cx - vx;
                float centroidDy = cy - vy;

                float dot1 = testDx * normalX + testDy * normalY;
                float dot2 = centroidDx * normalX + centroidDy * normalY;
                float product = dot1 * dot2;
                if (product < 0) {
                    newPiece.setPendingZIndex(zOrderForCutPieces);
                    ++zOrderForCutPieces;
                    newPiece.setCentroidValid(false);
                    cutPieces.add(newPiece);
                }
                nextPieces.add(newPiece);
            }
        }
        // Nothing split: the cut is dropped and pieces return to the committed state, clearing any
        // preview.
        if (!splitMade) {
            pieces.clear();
            pieces.addAll(basePieces);
            if (updateScore) {
                updateScore(animate);
            }
        } else {
            // The fold stands, so whole pieces on the folding side are mirrored, flipped and given
            // their reserved z-index.
            Iterator<Polygon> it = cutPieces.iterator();
            while (it.hasNext()) {
                Polygon nextPolygon = it.next();
                float[] coords = nextPolygon.getVertices();
                reflectPolygon(coords, cutStart, cutEnd);
                nextPolygon.setFrontSide(!nextPolygon.isFrontSide());
                nextPolygon.applyZIndex();
            }
            // Ascending z-index is the order draw paints in.
            nextPieces.sort(byOrder);
            pieces.clear();
            pieces.addAll(nextPieces);
            nextPieces.clear();
            if (animate) {
                Iterator<Polygon> itCut = pieces.iterator();
                while (itCut.hasNext()) {
                    Polygon p = itCut.next();
                    DebugLog.log(p);
                }
            }
            if (updateScore) {
                updateScore(animate);
            }
            // Only an animated cut becomes the new base and an undo step; its snapshot keeps
            // percent, which is the previous score when updateScore was false.
            if (animate) {
                basePieces.clear();
                basePieces.addAll(pieces);
                Array<Polygon> copy = polygonPool.obtain();
                copy.clear();
                copy.addAll(pieces);
                history.add(new Snapshot(percent, copy));
            }
        }
        busy = false;
        return splitMade;
    }

    /**
     * While animating, moves each tint's saturation and brightness linearly over 0.6 s from the
     * base colour's toward fixed values (0.3 and 0.6 for fill, 0.4 for stroke and glow), then
     * stops; halfway through, a fill saturation of 0.9 becomes 0.3 + 0.6 × 0.5 = 0.6.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (animating) {
            elapsed += delta;
            float factor = 0.6f;
            if (elapsed >= factor) {
                animating = false;
            } else {
                int r = (int) (fillColor.r * 255);
                int g = (int) (fillColor.g * 255);
                int b = (int) (fillColor.b * 255);
                PolygonRaster.rgbToHsb(r, g, b, hsbScratch);
                hsbScratch[1] = 0.3f + (hsbScratch[1] - 0.3f) * (1 - elapsed / factor);
                hsbScratch[2] = 0.6f + (hsbScratch[2] - 0.6f) * (1 - elapsed / factor);
                r = PolygonRaster.hsbToRgb(hsbScratch[0], hsbScratch[1], hsbScratch[2], 200);
                fillTint.set(r);

                r = (int) (strokeColor.r * 255);
                g = (int) (strokeColor.g * 255);
                b = (int) (strokeColor.b * 255);
                PolygonRaster.rgbToHsb(r, g, b, hsbScratch);
                hsbScratch[1] = 0.4f + (hsbScratch[1] - 0.4f) * (1 - elapsed / factor);
                hsbScratch[2] = 0.4f + (hsbScratch[2] - 0.4f) * (1 - elapsed / factor);
                r = PolygonRaster.hsbToRgb(hsbScratch[0], hsbScratch[1], hsbScratch[2], 200);
                strokeTint.set(r);

                r = (int) (glowColor.r * 255);
                g = (int) (glowColor.g * 255);
                b = (int) (glowColor.b * 255);
                PolygonRaster.rgbToHsb(r, g, b, hsbScratch);
                hsbScratch[1] = 0.4f + (hsbScratch[1] - 0.4f) * (1 - elapsed / factor);
                hsbScratch[2] = 0.4f + (hsbScratch[2] - 0.4f) * (1 - elapsed / factor);
                r = PolygonRaster.hsbToRgb(hsbScratch[0], hsbScratch[1], hsbScratch[2], 200);
                glowTint.set(r);
            }
        }
    }

    /**
     * Drops the newest snapshot, pools its array and restores pieces, base and percent from the
     * one beneath; returns false when only load's snapshot is left. Tints reset to the base
     * colours and the listener is not notified.
     */
    public boolean undo() {
        busy = true;
        if (history.size > 1) {
            pieces.clear();

            Array<Polygon> r = history.pop().polygons;
            polygonPool.free(r);
            Snapshot s = history.peek();
            pieces.addAll(s.polygons);
            percent = s.percent;

            basePieces.clear();
            basePieces.addAll(pieces);

            fillTint.set(fillColor);
            strokeTint.set(strokeColor);
            glowTint.set(glowColor);
            fillTint.a = 200 / 255f;
            glowTint.a = fillTint.a;
            strokeTint.a = fillTint.a;
            animating = false;
            busy = false;
            return true;
        }
        busy = false;
        return false;
    }

    /**
     * Draws piece outlines as textured strips scaled from unit coordinates to the actor size, then
     * blue lines every 1/16 and red lines every 1/3 of the size from minus one to two sizes (the
     * scoring grid's area), then the trail as a closed loop.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = getX();
        float y = getY();
        float w = getWidth();
        float h = getHeight();
        batchColor.set(batch.getColor());
        for (Polygon polygon : pieces) {
            batch.setColor(fillTint.r, fillTint.g, fillTint.b, fillTint.a * parentAlpha);
            float[] coords = polygon.getVertices();
            batch.setColor(strokeTint.r, strokeTint.g, strokeTint.b, strokeTint.a * parentAlpha);
            // Consecutive edges; the closing edge joins the first and last vertices after the
            // loop.
            for (int k = 0; k < coords.length - 2; k += 2) {
                drawSegment(batch, fillTexture, x + coords[k] * w, y + coords[k + 1] * h, x + coords[k + 2] * w, y + coords[k + 3] * h);
            }
            drawSegment(batch, fillTexture, x + coords[0] * w, y + coords[1] * h, x + coords[coords.length - 2] * w, y + coords[coords.length - 1] * h);
        }

        // Resetting the transform each frame keeps the translate below from building up.
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
        // The batch must end before the shape renderer begins, and restart for the trail.
        batch.end();
        shapeRenderer.translate(getX(), getY(), 0);
        shapeRenderer.setColor(Color.BLUE);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

        float dx = getWidth() / 16.f;
        float dy = getHeight() / 16.f;

        for (int i = -16; i <= 32; ++i) {
            shapeRenderer.line(-getWidth(), dy * i, getWidth() * 2.f, dy * i);
            shapeRenderer.line(dx * i, -getHeight(), dx * i, getHeight() * 2.f);
        }

        dx = getWidth() / 3.f;
        dy = getHeight() / 3.f;

        shapeRenderer.setColor(Color.RED);
        for (int i = -3; i <= 6; ++i) {
            shapeRenderer.line(-getWidth(), dy * i, getWidth() * 2.f, dy * i);
            shapeRenderer.line(dx * i, -getHeight(), dx * i, getHeight() * 2.f);
        }

        shapeRenderer.end();
        batch.begin();
        if (trail != null && trail.size > 1) {
            batch.setColor(glowTint.r, glowTint.g, glowTint.b, glowTint.a * parentAlpha);
            for (int k = 0; k < trail.size - 1; ++k) {
                drawSegment(batch, glowTexture, x + trail.get(k).x * w, y + trail.get(k).y * h, x + trail.get(k + 1).x * w, y + trail.get(k + 1).y * h);
            }
            drawSegment(batch, glowTexture, x + trail.get(trail.size - 1).x * w, y + trail.get(trail.size - 1).y * h, x + trail.get(0).x * w, y + trail.get(0).y * h);
        }
        batch.setColor(batchColor);
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public String toString() {

        String result = "";
        for (Polygon piece : pieces) {
            result += piece.toString() + "\n";
        }
        return result;
    }
}
