package app.fx;

import com.badlogic.gdx.math.Vector2;

/**
 * Denotes a polygon object. Polygon is array of [x,y] floats. Contains additional information such as Z-Index and side
 */
public class Polygon {
    /** Z-Index of the polygon */
    private int zIndex;

    /** Side of the polygon. True means front side */
    private boolean frontSide;

    /** Z-Index which is not applied to the polygon so far */
    public int pendingZIndex;

    /** Cached cloned version of polygon. Avoids reconstructing cloned version in every new state of cloned polygon */
    private Polygon cachedClone = null;

    /** Centroid of the polygon */
    private Vector2 centroid = new Vector2();

    /** Validity flag of centroid */
    private boolean centroidValid = false;

    /** Vertices of the polygon */
    private float[] vertices;

    /**
     * Creates polygon object and sets its vertices
     * @param vertices Vertices of the polygon
     */
    public Polygon(float[] vertices) {
        this.vertices = vertices;
    }

    /** Applies pending Z-Index to the polygon */
    public void applyZIndex() {
        // Z-Index changes are staged in pendingZIndex and take effect only here.
        zIndex = pendingZIndex;
    }

    /**
     * Sets polygon's pending Z-Index
     * @param z pending Z-Index to set
     */
    public void setPendingZIndex(int z) {
        pendingZIndex = z;
    }

    /**
     * Sets polygon's side
     * @param frontSide side of the polygon. True means front side
     */
    public void setFrontSide(boolean frontSide) {
        this.frontSide = frontSide;
    }

    /**
     * Marks polygon's centroid as valid
     * @param centroidValid Validity flag to set
     */
    public void setCentroidValid(boolean centroidValid) {
        this.centroidValid = centroidValid;
    }

    /**
     * Sets polygon's Z-Index
     * @param z Z-Index to set
     */
    public void setZIndex(int z) {
        zIndex = z;
    }

    /**
     * @return Returns polygon's vertices
     */
    public float[] getVertices() {
        return vertices;
    }

    /**
     * @return Returns polygon's centroid
     */
    public Vector2 getCentroid() {
        // The result is cached until setCentroidValid(false). Changing the vertex array in place
        // does not invalidate it, and callers get the polygon's own vector, not a copy.
        if (centroidValid) return centroid;
        centroid.set(0, 0);
        int count = vertices.length / 2;
        float area = 0;
        int j = 0;
        // This is a shoelace sum over each edge. The closing edge from the last vertex back to the
        // first is added after the loop, so at least one point is needed.
        while (j < count - 1) {
            float x = vertices[j << 1];
            float y = vertices[(j << 1) + 1];
            ++j;
            float x2 = vertices[j << 1];
            float y2 = vertices[(j << 1) + 1];
            float a = x * y2 - x2 * y;
            area += a;
            centroid.x += (x + x2) * a;
            centroid.y += (y + y2) * a;
        }
        float x = vertices[vertices.length - 2];
        float y = vertices[vertices.length - 1];
        float x2 = vertices[0];
        float y2 = vertices[1];
        float a = x * y2 - x2 * y;
        area += a;
        centroid.x += (x + x2) * a;
        centroid.y += (y + y2) * a;
        // Area stays signed, so winding order cancels out. For the square (0,0),(2,0),(2,2),(0,2)
        // the sums are 8, 24 and 24, giving area 4 and centroid (24/24, 24/24) = (1,1). Zero area
        // gives non-finite values.
        area = (float) (0.5 * area);
        centroid.x /= (6.0 * area);
        centroid.y /= (6.0 * area);
        centroidValid = true;
        return centroid;
    }

    /**
     * Clones this polygon. Returns cached clone if it is present
     * @return Clone of this polygon
     */
    @Override
    public Polygon clone() {
        // One clone object is reused: each call overwrites and returns the same instance, so an
        // earlier clone changes too. pendingZIndex is not copied.
        if (cachedClone == null) this.cachedClone = new Polygon(new float[vertices.length]);
        float[] cachedCloneVertices = cachedClone.getVertices();
        System.arraycopy(vertices, 0, cachedCloneVertices, 0, vertices.length);
        cachedClone.setFrontSide(frontSide);
        cachedClone.setZIndex(zIndex);
        cachedClone.centroidValid = centroidValid;
        cachedClone.centroid.set(centroid);
        return cachedClone;
    }

    /**
     * @return Returns polygon's Z-Index
     */
    public int getZIndex() {
        return zIndex;
    }

    /**
     * @return Returns polygon's side
     */
    public boolean isFrontSide() {
        return frontSide;
    }

    /**
     * @return Returns string representation of polygon
     */
    @Override
    public String toString() {
        String result = "zIndex: " + zIndex +
                ", frontSide: " + frontSide +
                ", vertices: " + vertices.length / 2;
        for (int i = 0; i < vertices.length; i += 2) {
            result += "[" + vertices[i] + "," + vertices[i + 1] + "],";
        }
        return result;
    }
}
