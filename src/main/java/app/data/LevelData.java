package app.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Contains data required to load a level. This data appears in json format
 */
public class LevelData implements Json.Serializable {

    /** Denotes a fold of the level */
    public static class Fold implements Json.Serializable {

        /** Origin point of the fold */
        private Vector2 origin;

        /** Direction of the fold */
        private Vector2 direction;

        /**
         * @return Returns fold direction
         */
        public Vector2 getDirection() {
            return direction;
        }

        /**
         * Sets direction of the fold
         */
        public void setDirection(Vector2 direction) {
            this.direction = direction;
        }

        /**
         * @return Returns fold origin
         */
        public Vector2 getOrigin() {
            return origin;
        }

        /**
         * Sets origin of the fold
         */
        public void setOrigin(Vector2 origin) {
            this.origin = origin;
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            // A missing key gives a zero vector rather than null, so a fold read this way can have
            // a zero-length direction.
            origin = json.readValue("origin", Vector2.class, new Vector2(), jsonData);
            direction = json.readValue("direction", Vector2.class, new Vector2(), jsonData);
        }

        @Override
        public void write(Json json) {
            json.writeValue("origin", origin);
            json.writeValue("direction", direction);
        }
    }

    /**
     * @see #getName()
     */
    private String name;

    /**
     * @see #getFolds()
     */
    private Fold[] folds;

    /**
     * @see #getPoints()
     */
    private Vector2[] points;

    /**
     * @see #getPolygons()
     */
    private Array<float[]> polygons;

    /**
     * @see #getInitPolygons()
     */
    private Array<float[]> initPolygons;


    /**
     * @see #initPolygons
     */
    public void setInitPolygons(Array<float[]> initPolygons) {
        // The setters store the given arrays and the getters return them, so changes made by a
        // caller show up in this level's data.
        this.initPolygons = initPolygons;
    }

    /**
     * @see #folds
     */
    public void setFolds(Fold[] folds) {
        this.folds = folds;
    }

    /**
     * @see #points
     */
    public void setPoints(Vector2[] points) {
        this.points = points;
    }

    /**
     * @see #folds
     */
    public Fold[] getFolds() {
        return folds;
    }

    /**
     * @see #initPolygons
     */
    public Array<float[]> getInitPolygons() {
        return initPolygons;
    }

    /**
     * @see #polygons
     */
    public void setPolygons(Array<float[]> polygons) {
        this.polygons = polygons;
    }

    /**
     * @see #name
     */
    public String getName() {
        return name;
    }

    /**
     * @see #points
     */
    public Vector2[] getPoints() {
        return points;
    }

    /**
     * @see #polygons
     */
    public Array<float[]> getPolygons() {
        return polygons;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Missing keys read as empty values rather than null, so a level file may leave out any
        // field.
        name = json.readValue("name", String.class, "", jsonData);
        folds = json.readValue("folds", Fold[].class, Fold.class, new Fold[0], jsonData);
        points = json.readValue("points", Vector2[].class, Vector2.class, new Vector2[0], jsonData);
        // The element type float[] makes each polygon one flat x,y array, with two floats per
        // point.
        polygons = json.readValue("polygons", Array.class, float[].class, new Array(), jsonData);
        initPolygons = json.readValue("initPolygons", Array.class, float[].class, new Array(), jsonData);
    }

    @Override
    public void write(Json json) {
        // Keys must match those in read. Renaming one here makes existing files load that field's
        // default.
        json.writeValue("name", name);
        json.writeValue("folds", folds);
        json.writeValue("points", points);
        json.writeValue("polygons", polygons);
        json.writeValue("initPolygons", initPolygons);
    }
}
