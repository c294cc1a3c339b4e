/*
 * Shows a shape as a stack of polygon faces in unit coordinates that can be folded along lines,
 * and scores how well the folded stack covers a target shape. cut clips every committed face in
 * savedFaces along a line and mirrors the pieces on one side, writing the result into faces; with
 * add it commits that result and pushes a Snapshot, which undo later pops. updatePercent
 * rasterizes faces and compares them with targetMask, which setShape builds from the level data.
 * draw paints the faces and the level outline in tints that act can animate after startFlash.
 */
package app.fx;

import app.base.PolygonRaster;
import app.clip.PointBuffer;
import app.clip.PolygonClipper;
import app.data.LevelData;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;
import java.util.Iterator;

public class PercentShapeActor extends Actor {
	
	/**
	 * Receives the score after each recomputation, and 0 from setShape; add tells whether the cut
	 * that produced it is being committed.
	 */
	public interface ProgressListener {
		public void onPercentChanged(float percent,boolean add);
	}
	
	/**
	 * One undo step: the score at commit time and the face list then, a list taken from facePool
	 * and returned to it when the step is dropped.
	 */
	private class Snapshot {
		public float percent;
		public Array<Polygon> faces;
		public Snapshot(float percent,Array<Polygon> faces) {
			this.percent=percent;
			this.faces=faces;
		}
	}
	
	class FacePool extends Pool<Array<Polygon>> {
		@Override
		protected Array<Polygon> newObject() {
			return new Array<Polygon>();
		}
	}

	private Vector2[] outline;
	/**
	 * faces is what draw shows; savedFaces is the committed stack every cut starts from; nextFaces
	 * collects a cut's result; cutFaces holds unclipped faces that are mirrored only if some face
	 * was clipped.
	 */
	private Array<Polygon> faces, nextFaces, savedFaces, cutFaces;
	private Vector2 scratch, cutStart, cutEnd;
	private float percent;
	private ProgressListener listener;
	
	private TextureRegion fillRegion, borderRegion;
	private TextureRegion sourceRegion;
	/**
	 * Texture window for faces, narrowed in the constructor to the middle half of sourceRegion: a
	 * U span of 0..1 becomes u = 0.25 with uRange = 0.5.
	 */
	private float u, v, u2, v2, uRange, vRange;

	/**
	 * One unit maps to cellSize cells plus a one-unit margin, so unit coordinates 0..1 land on
	 * cells 100..200 and faces folded out to -1..2 still fit the 300-cell grid.
	 */
	int gridSize;
	int cellSize;

	private float packedColor;
	private Color baseColor, shadowColor, highlightColor;

	/**
	 * Shared by drawFace and paintPolygon: 150 floats hold 30 vertices of 5 floats, and 84 indices
	 * hold 28 fan triangles, so a face may have at most 30 vertices.
	 */
	private float[] vertexBuffer = new float[150];
	private short[] indexBuffer = new short[84];

	private FacePool facePool = new FacePool();
	private Array<Snapshot> snapshots ;
	private int vertexCount;
	private int indexCount;
	private float epsilon;
	private float[] hsb = new float[3];
	private int alpha;
	private Vector2 tmp = new Vector2();

	private boolean busy;

	/**
	 * Cell codes written by updatePercent: 0 outside, 3 in the 5% grown margin, 1 in the band near
	 * the edge, 2 in the 5% shrunk core; targetMask holds 1 inside the level's base polygons and 0
	 * elsewhere.
	 */
	private byte[][] mask;
	private byte[][] targetMask;
	Array<PointBuffer> clipOut;
	private int targetCells;

	private Color currentShadow = new Color();
	private Color currentBase = new Color();
	private Color currentHighlight = new Color();
	/** The batch's colour before drawing, given back after */
	private final Color batchColor = new Color();

	private boolean flashing;
	private float flashElapsed;

	public PercentShapeActor(TextureRegion sourceRegion,
			TextureRegion fillRegion, TextureRegion borderRegion) {
		gridSize=300;
		cellSize=gridSize / 3;
		snapshots=new Array<PercentShapeActor.Snapshot>();
		vertexCount = 0;
		indexCount = 0;
		epsilon = 0.0001f;
		alpha = 200;
		
		this.fillRegion = fillRegion;
		this.borderRegion = borderRegion;
		this.sourceRegion = sourceRegion;
		u = sourceRegion.getU();
		v = sourceRegion.getV();
		u2 = sourceRegion.getU2();
		v2 = sourceRegion.getV2();
		uRange = u2 - u;
		vRange = v2 - v;
		u += uRange / 4;
		v += vRange / 4;
		uRange /= 2;
		vRange /= 2;
		faces = new Array<Polygon>();
		nextFaces = new Array<Polygon>();
		savedFaces = new Array<Polygon>();
		cutFaces = new Array<Polygon>();
		setSize(gridSize, gridSize);
		scratch = new Vector2();
		cutStart = new Vector2();
		cutEnd = new Vector2();
		clipOut = new Array<>();
		busy = false;
		mask = new byte[gridSize][gridSize];
		targetMask = new byte[gridSize][gridSize];
	}

	/**
	 * Stretches the region into a strip from (x1, y1) to (x2, y2) as tall as the region; scratch
	 * becomes (x2 + x1, y2 + y1) and is halved to the midpoint, and the origin (length / 2, h2)
	 * makes the rotation turn about it. Segments shorter than 0.001 are skipped.
	 */
	private void drawSegment(Batch batch, TextureRegion region, float x1,
                             float y1, float x2, float y2) {
		scratch.set(x2, y2);
		scratch.sub(x1, y1);
		float length = scratch.len();
		if (length < 0.001)
			return;
		float angle = scratch.angle();
		scratch.add(x1 * 2, y1 * 2).scl(0.5f);
		float h2 = region.getRegionHeight() / 2.0f;
		batch.draw(region, scratch.x - length / 2, scratch.y - h2, length / 2,
				h2, length, h2 * 2, 1, 1, angle);
	}

	/**
	 * Builds actor-space vertex data for one face and draws it as a fan from vertex 0. Texture
	 * coordinates come from each vertex's offset to the centroid, shifted by 0.5 and flipped in y,
	 * so the image stays centred on the face wherever it was folded; an offset of 0.2 in x gives u
	 * + 0.7 * uRange.
	 */
	private void drawFace(PolygonSpriteBatch batch, Polygon face) {
		packedColor = batch.getColor().toFloatBits();

		float[] verts = face.getVertices();
		Vector2 centroid = face.getCentroid();
		vertexCount = 0;
		final float x = getX();
		final float y = getY();
		final float width = getWidth();
		final float height = getHeight();
		// Position, colour and texture coordinates for each vertex.
		for (int i = 0; i < verts.length; i += 2) {
			vertexBuffer[vertexCount++] = verts[i] * width + x;
			vertexBuffer[vertexCount++] = verts[i + 1] * height + y;
			vertexBuffer[vertexCount++] = packedColor;
			scratch.set(verts[i], verts[i + 1]).sub(centroid).add(0.5f, 0.5f);
			scratch.y = 1 - scratch.y;
			vertexBuffer[vertexCount++] = scratch.x * uRange + u;
			vertexBuffer[vertexCount++] = scratch.y * vRange + v;
		}
		// Build a triangle fan, skipping degenerate triangles.
		indexCount = 0;
		float x1 = vertexBuffer[0];
		float y1 = vertexBuffer[1];
		short shortCount = 1;
		short shortCountP1 = 2;
		for (int i = 0, n = (verts.length / 2 - 2) * 3; i < n; i += 3, shortCount += 1, shortCountP1 += 1) {

			float x2 = vertexBuffer[shortCount * 5];
			float y2 = vertexBuffer[shortCount * 5 + 1];
			float x3 = vertexBuffer[shortCountP1 * 5];
			float y3 = vertexBuffer[shortCountP1 * 5 + 1];
			// A triangle with any side whose squared length is below epsilon is dropped, so
			// near-coincident vertices add no zero-area triangles.
			scratch.set(x1, y1).sub(x2, y2);
			if (scratch.len2() < epsilon)
				continue;
			scratch.set(x2, y2).sub(x3, y3);
			if (scratch.len2() < epsilon)
				continue;
			scratch.set(x3, y3).sub(x1, y1);
			if (scratch.len2() < epsilon)
				continue;

			indexBuffer[indexCount++] = 0;
			indexBuffer[indexCount++] = shortCount;
			indexBuffer[indexCount++] = shortCountP1;
		}
		// Draw the polygon.
		batch.draw(sourceRegion.getTexture(), vertexBuffer, 0, vertexCount,
				indexBuffer, 0, indexCount);
	}

	/**
	 * Counts mismatches: a target cell missed when no face, even grown by 5%, reaches it (code 0),
	 * and an empty target cell covered by a face's shrunk core (code 2). Cells near face edges are
	 * tolerated either way.
	 */
	private void updatePercent(boolean add) {
		// clean data
		PolygonRaster.fill(mask, gridSize, gridSize, (byte) 0);
		for (int i = 0; i < faces.size; i++) {
			Polygon face = faces.get(i);
			paintPolygon(mask, face.getVertices(),face.getCentroid(), 1.05f, (byte) 3);
		}
		for (int i = 0; i < faces.size; i++) {
			Polygon face = faces.get(i);
			paintPolygon(mask, face.getVertices(), null, 1, (byte) 1);
		}
		for (int i = 0; i < faces.size; i++) {
			Polygon face = faces.get(i);
			paintPolygon(mask, face.getVertices(), face.getCentroid(), 0.95f, (byte) 2);
		}
		int mismatchCount = 0;
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				byte origin = targetMask[i][j];
				byte current = mask[i][j];
				if (origin == 0) {
					if (current == 2)
						mismatchCount++;
				} else {
					if (current == 0)
						mismatchCount++;
				}
			}
		}
		// Integer arithmetic: 5000 target cells and 1000 mismatches give 500000 / 6000 = 83, so
		// the score is a whole number up to 100.
		percent = targetCells * 100 / (targetCells + mismatchCount);
		if (listener != null)
			listener.onPercentChanged(percent,add);
	}
	
	private Matrix3 forwardMat = new Matrix3();
	private Matrix3 inverseMat = new Matrix3();
	Comparator<Polygon> depthOrder=new Comparator<Polygon>() {

		@Override
		public int compare(Polygon obj1, Polygon obj2) {
			return obj1.getZIndex()-obj2.getZIndex();
		}
	};
	
	// Mirrors the vertices across the line through p1 and p2.
	private void reflectAcross(float[] verts, Vector2 p1, Vector2 p2) {
		// Moves each vertex relative to p1, rotates by -angle so the line lies on the x axis,
		// negates y and undoes both steps, changing the array in place.
		scratch.set(p2).sub(p1);
		float angle = scratch.angle();
		forwardMat.setToRotation(-angle);
		inverseMat.setToRotation(angle);
		for (int i = 0; i < verts.length; i += 2) {
			scratch.set(verts[i], verts[i + 1]);
			scratch.sub(p1);
			scratch.mul(forwardMat);
			scratch.y = -scratch.y;
			scratch.mul(inverseMat);
			scratch.add(p1);
			verts[i] = scratch.x;
			verts[i + 1] = scratch.y;
		}
	}


	/**
	 * Maps unit vertices to cells as v * cellSize + cellSize, so (0.5, 0.5) becomes (150, 150),
	 * and fills them with value. With a centroid the vertices are first scaled about it, so 1.05
	 * grows and 0.95 shrinks the face by 5%.
	 */
	private void paintPolygon(byte[][] mask, float[] verts, Vector2 centroid, float scale, byte value) {
		int width = gridSize;
		int height = gridSize;
		if (centroid == null) {
			System.arraycopy(verts, 0, vertexBuffer, 0, verts.length);
			for (int i = 0; i < vertexBuffer.length; i += 2) {
				tmp.set(vertexBuffer[i], vertexBuffer[i + 1]);
				tmp.scl(cellSize).add(cellSize, cellSize);
				vertexBuffer[i] = tmp.x;
				vertexBuffer[i + 1] = tmp.y;
			}
			PolygonRaster.fillPolygon(mask, width, height, vertexBuffer, verts.length, value);
		} else {
			System.arraycopy(verts, 0, vertexBuffer, 0, verts.length);
			for (int i = 0; i < vertexBuffer.length; i += 2) {
				tmp.set(vertexBuffer[i], vertexBuffer[i + 1]);
				tmp.sub(centroid).scl(scale).add(centroid).scl(cellSize).add(cellSize, cellSize);
				vertexBuffer[i] = tmp.x;
				vertexBuffer[i + 1] = tmp.y;
			}
			PolygonRaster.fillPolygon(mask, width, height, vertexBuffer, verts.length, value);
		}
	}

	public void resetColors() {
		currentBase.set(baseColor);
		currentShadow.set(shadowColor);
		currentHighlight.set(highlightColor);
		currentBase.a = alpha / 255.0f;
		currentShadow.a = currentBase.a;
		currentHighlight.a = currentBase.a;
		flashing = false;
	}
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * Faces start as the level's init polygons or, with none, the unit square, and the undo stack
	 * restarts with one snapshot at 0. targetMask and targetCells are rebuilt only when precise is
	 * false; otherwise the previous ones stay.
	 */
	public void setShape(LevelData lvlData, boolean precise) {
		flashing = false;
		outline = lvlData.getPoints();
		faces.clear();
		Array<float[]> initPolygons = lvlData.getInitPolygons();
		if (initPolygons == null || initPolygons.size == 0) {
			unitQuad.setFrontSide(true);
			unitQuad.setZIndex(0);
			faces.add(unitQuad);
		} else {
			for (float[] vertices : initPolygons) {
				unitQuad.setFrontSide(true);
				unitQuad.setZIndex(0);
				faces.add(new Polygon(vertices));
			}
		}
		savedFaces.clear();
		for(int i=0;i<snapshots.size;i++){
			facePool.free(snapshots.get(i).faces);
		}
		snapshots.clear();
		Array<Polygon> snapFaces=facePool.obtain();
		snapFaces.clear();
		snapFaces.addAll(faces);
		snapshots.add(new Snapshot(0, snapFaces));
		savedFaces.addAll(faces);
		if (!precise) {
			PolygonRaster.fill(targetMask, gridSize, gridSize, (byte) 0);
			Array<float[]> basePolygons = lvlData.getPolygons();
			if (basePolygons != null)
				for (float[] verts : basePolygons) {
					paintPolygon(targetMask, verts, null, 1, (byte) 1);
				}
			targetCells = 0;
			for (int i = 0; i < gridSize; i++) {
				for (int j = 0; j < gridSize; j++) {
					if (targetMask[i][j] == 1)
						targetCells++;
				}
			}
		}
		if (listener != null)
			listener.onPercentChanged(0,false);
	}

	public void setColors(Color base, Color shadow, Color highlight) {
		baseColor = base;
		shadowColor = shadow;
		highlightColor = highlight;
		currentBase.set(base);
		currentShadow.set(shadow);
		currentHighlight.set(highlight);
		currentBase.a = alpha / 255.0f;
		currentShadow.a = currentBase.a;
		currentHighlight.a = currentBase.a;
	}

	/**
	 * Folds the committed stack along the line through origin perpendicular to point (cutEnd is
	 * origin plus point turned 90°). Pieces on the far side from origin + point are mirrored,
	 * flipped and layered above the stack. Returns whether any face was clipped; if none was,
	 * faces falls back to savedFaces. Without add the result is only a preview and savedFaces
	 * keeps the stack the next call starts from; with add it is committed for undo. It returns
	 * false at once while busy.
	 */
	public boolean cut(Vector2 origin, Vector2 point, boolean add, boolean sameAction) {
		if (busy) {
			return false;
		}
		busy = true;
		scratch.set(point);
		scratch.rotate(90);
		scratch.add(origin);
		cutStart.set(origin);
		cutEnd.set(scratch);

		nextFaces.clear();
		clipOut.clear();
		
		// Side of the reference point origin + point relative to the cut line.
		float side0 = (point.x + origin.x - cutStart.x) * (cutStart.y - cutEnd.y)
				+ (point.y + origin.y - cutStart.y) * (cutEnd.x - cutStart.x);
		cutFaces.clear();
		boolean cut = false;
		int zIndex = savedFaces.get(savedFaces.size - 1).getZIndex()+1;

		// Walking from the top face down while zIndex rises puts the mirrored layers in reverse
		// order, as a folded stack would be.
		for (int i = savedFaces.size - 1; i >= 0; i--) {
			Polygon face = savedFaces.get(i);
			float[] sourcePoints = face.getVertices();
			int inputCount=sourcePoints.length;
			PointBuffer inBuf = PointBuffer.obtain(inputCount);
			System.arraycopy(sourcePoints, 0, inBuf.getPoints(), 0, inputCount);

			clipOut.clear();
			boolean changed = PolygonClipper.clipPolygon(inBuf, cutStart.x,
					cutStart.y, cutEnd.x, cutEnd.y, false, false,
					clipOut);
			inBuf.recycle();
			if (changed) {
				cut = true;
				for (int iO = 0, nO = clipOut.size; iO < nO; iO++) {
					PointBuffer ob = clipOut.get(iO);
					float[] points = ob.getPoints();
					float[] clipBack = new float[points.length];
					System.arraycopy(points, 0, clipBack, 0, points.length);
					ob.recycle();
					Polygon part = new Polygon(clipBack);
					scratch.set(part.getCentroid());
					boolean isGreater = side0 * ((cutStart.y - cutEnd.y)
							* (scratch.x - cutStart.x) + (cutEnd.x - cutStart.x)
							* (scratch.y - cutStart.y)) < 0;
					if (isGreater) {
						part.setCentroidValid(false);
						reflectAcross(clipBack, cutStart, cutEnd);
						part.setFrontSide(!face.isFrontSide());
						part.setZIndex(zIndex);
						zIndex += 1;
					} else 	{
						part.setFrontSide(face.isFrontSide());
						part.setZIndex(face.getZIndex());
					}
					nextFaces.add(part);
				}
			} else {
				Polygon part = face.clone();
				scratch.set(part.getCentroid());
				boolean isGreater = side0 * ((cutStart.y - cutEnd.y)
						* (scratch.x - cutStart.x) + (cutEnd.x - cutStart.x)
						* (scratch.y - cutStart.y)) < 0;
				if (isGreater) {
					// The new layer and the mirror are deferred, since a whole face moves only if
					// some other face was clipped.
					part.setPendingZIndex(zIndex);
					zIndex += 1;
					part.setCentroidValid(false);
					cutFaces.add(part);
				}
				nextFaces.add(part);
			}
		}
		if (cut) {
			Iterator<Polygon> iterator = cutFaces.iterator();
			while(iterator.hasNext()){
				Polygon face=iterator.next();
				float[] sourcePoints = face.getVertices();
				reflectAcross(sourcePoints, cutStart, cutEnd);
				face.setFrontSide(!face.isFrontSide());
				face.applyZIndex();
			}
			nextFaces.sort(depthOrder);
			faces.clear();
			faces.addAll(nextFaces);
			nextFaces.clear();
			// Scoring before the commit lets the snapshot store this cut's score; with sameAction
			// false it keeps the previous one.
			if(sameAction)updatePercent(add);
			if (add) {
				savedFaces.clear();
				savedFaces.addAll(faces);
				Array<Polygon> snapFaces=facePool.obtain();
				snapFaces.clear();
				snapFaces.addAll(faces);
				snapshots.add(new Snapshot(percent, snapFaces));
			}
		} else {
			faces.clear();
			faces.addAll(savedFaces);
			if(sameAction)updatePercent(add);
		}
		busy = false;
		return cut;
	}

	/**
	 * Over 0.6 s each tint slides from its set colour toward a greyish target, base toward
	 * saturation 0.3 and brightness 0.6, shadow and highlight toward 0.4 and 0.4, as (v - target)
	 * * (1 - t) + target; at t = 0.5 a saturation of 0.9 gives 0.6. The tints keep the last faded
	 * values after it stops, until resetColors, setColors or undo.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (flashing) {
			flashElapsed += delta;
			if (flashElapsed >= 0.6f) {
				flashing = false;
				return;
			}
			float proportion = flashElapsed / 0.6f;
			// Fade base HSB toward grey
			toHsb(baseColor);
			hsb[1] = hsb[1] - 0.3f;
			float inverse=1-proportion;
			hsb[1]=hsb[1]*inverse+0.3f;
			hsb[2]=(hsb[2]-0.6f)*inverse+0.6f;
			int baseRgb = PolygonRaster.hsbToRgb(hsb[0], hsb[1], hsb[2], alpha);
			currentBase.set(baseRgb);
			// Fade shadow
			toHsb(shadowColor);
			float shadowSat = (hsb[1] - 0.4f);
			hsb[1] = shadowSat*inverse+0.4f;
			float shadowBright = (hsb[2] - 0.4f);
			hsb[2] = shadowBright*inverse+0.4f;
			int shadowRgb = PolygonRaster.hsbToRgb(hsb[0], hsb[1], hsb[2], alpha);
			currentShadow.set(shadowRgb);

			// Fade highlight
			toHsb(highlightColor);
			float highSat = (hsb[1] - 0.4f);
			hsb[1] = highSat*inverse+0.4f;
			float highLight = (hsb[2] - 0.4f);
			hsb[2] = highLight*inverse+0.4f;
			int highRgb = PolygonRaster.hsbToRgb(hsb[0], hsb[1], hsb[2], alpha);
			currentHighlight.set(highRgb);
		}
	}

	private void toHsb(Color color) {
		PolygonRaster.rgbToHsb((int)(color.r*255), (int)(color.g*255), (int)(color.b*255), hsb);
	}

	public void startFlash() {
		flashing = true;
		flashElapsed = 0;
	}
	private Polygon unitQuad = new Polygon(new float[] { 0, 0, 1, 0, 1, 1, 0, 1 });

	/**
	 * Drops the newest snapshot and restores faces, savedFaces and score from the one below; with
	 * only the starting snapshot left it changes nothing and returns false. It also ends any flash
	 * and restores the tints, without calling the listener.
	 */
	public boolean undo() {
		busy=true;
		if (snapshots.size>1) {
			faces.clear();
		Snapshot currentSnap=snapshots.pop();
		Array<Polygon> his=currentSnap.faces;
		facePool.free(his);
		currentSnap=snapshots.peek();
		faces.addAll(currentSnap.faces);
		percent=currentSnap.percent;
		savedFaces.clear();
		savedFaces.addAll(faces);
		currentBase.set(baseColor);
		currentShadow.set(shadowColor);
		currentHighlight.set(highlightColor);
		currentBase.a = alpha / 255.0f;
		currentHighlight.a = currentBase.a;
		currentShadow.a = currentBase.a;
		flashing = false;
		busy=false;
		return true;
		}else {
			busy=false;
		return false;
		}
	}

	/**
	 * Each face is filled with the base tint, then edged with the shadow tint, its last edge
	 * closing back to vertex 0; the level outline follows with the highlight tint. The batch must
	 * be a PolygonSpriteBatch and setShape must have set outline; the batch's colour is put back
	 * at the end.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		final float x = this.getX();
		final float y = this.getY();
		final float width = this.getWidth();
		final float height = this.getHeight();
		batchColor.set(batch.getColor());
		for (Polygon face : faces) {
			batch.setColor(currentBase.r, currentBase.g, currentBase.b, currentBase.a*parentAlpha);
			drawFace((PolygonSpriteBatch) batch, face);
			float[] points = face.getVertices();
			batch.setColor(currentShadow.r, currentShadow.g, currentShadow.b, currentShadow.a*parentAlpha);
			for (int i = 0; i < points.length - 2; i += 2) {
				drawSegment(batch, fillRegion, x + points[i] * width,y + points[i + 1] * height,
						x + points[i + 2] * width,y + points[i + 3] * height);
			}
			drawSegment(batch, fillRegion, x + points[0] * width,y + points[1] * height,
					x + points[points.length - 2] * width,y + points[points.length - 1] * height);
		}
		batch.setColor(currentHighlight.r, currentHighlight.g, currentHighlight.b, currentHighlight.a*parentAlpha);
		for (int i = 0; i < outline.length - 1; i++) {
			drawSegment(batch, borderRegion, x + outline[i].x * width, y + outline[i].y * height,
					x + outline[i + 1].x * width, y + outline[i + 1].y * height);
		}
		drawSegment(batch, borderRegion,
				x + outline[outline.length - 1].x * width, y + outline[outline.length - 1].y * height,
				x + outline[0].x * width, y + outline[0].y * height);
		batch.setColor(batchColor);
	}
	public float getPercent() {
		return percent;
	}
	@Override
	public String toString() {
		String str="";
		for (Polygon face : faces) {
			str += face.toString() + "\n";
		}
		return str;
	}
}
