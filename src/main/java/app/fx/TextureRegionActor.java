/*
 * Draws one TextureRegion as a quad that follows the actor's position, size, origin, scale,
 * rotation and tint, with extra offsets on three corners so the quad can be skewed. draw computes
 * the corners every frame and sends them to the batch as one 20-float quad.
 */
package app.fx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureRegionActor extends Actor {
    /**
     * Four corners of 5 floats (x, y, packed colour, u, v), ordered bottom-left, top-left,
     * top-right, bottom-right before rotation.
     */
    private float[] vertices = new float[20];

    private TextureRegion region;
    private float x;
    private float y;
    private float originX;
    private float originY;
    private float width;
    private float height;
    private float scaleX;
    private float scaleY;
    private float rotation;

    private float color;
    
    /**
     * Added in world space after scale and rotation, so they do not turn with the quad: corner 2
     * moves in x, corner 3 in x and y, corner 4 in y.
     */
    private float offset2X,offset3X,offset3Y,offset4Y;
    
    // Extra offsets added to single corner coordinates when the quad is built.
    public void setOffsets(float x2,float x3,float y3,float y4) {
    	offset2X = x2;
    	offset3X = x3;
    	offset3Y = y3;
    	offset4Y = y4;
    }

    /**
     * Sizes the actor to the region's pixel size and sets linear filtering on the whole texture,
     * which affects every region drawn from it.
     */
    public void setRegion(TextureRegion region) {
        this.region = region;
        setSize(Math.abs(region.getRegionWidth()), Math.abs(region
                .getRegionHeight()));
        region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region == null)
            return;

        Color tint = getColor();
        color = Color.toFloatBits(tint.r, tint.g, tint.b, tint.a * parentAlpha);

        x = getX();
        y = getY();
        width = getWidth();
        height = getHeight();

        originX = getOriginX();
        originY = getOriginY();
        scaleX = getScaleX();
        scaleY = getScaleY();
        rotation = getRotation();

        float worldOriginX = x + originX;
        float worldOriginY = y + originY;
        // Corners relative to the origin, so scale and rotation act about it.
        float fx = -originX;
        float fy = -originY;
        float fx2 = width - originX;
        float fy2 = height - originY;

        if (scaleX != 1 || scaleY != 1) {
            fx *= scaleX;
            fy *= scaleY;
            fx2 *= scaleX;
            fy2 *= scaleY;
        }

        float x1, y1, x2, y2, x3, y3, x4, y4;
        if (rotation != 0.0f) {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);

            float localX = fx * cos - fy * sin;
            float localY = fx * sin + fy * cos;
            x1 = localX;
            y1 = localY;
            localX = fx * cos - fy2 * sin;
            localY = fx * sin + fy2 * cos;
            x2 = localX;
            y2 = localY;
            localX = fx2 * cos - fy2 * sin;
            localY = fx2 * sin + fy2 * cos;
            x3 = localX;
            y3 = localY;
            // The fourth corner completes the parallelogram from the other three, saving one
            // rotation.
            x4 = x3 - x2 + x1;
            y4 = y3 - (y2 - y1);
        } else {
            x1 = fx;
            y1 = fy;
            x2 = fx;
            y2 = fy2;
            x3 = fx2;
            y3 = fy2;
            x4 = fx2;
            y4 = fy;
        }

        x1 += worldOriginX;
        y1 += worldOriginY;
        x2 += worldOriginX;
        y2 += worldOriginY;
        x3 += worldOriginX;
        y3 += worldOriginY;
        x4 += worldOriginX;
        y4 += worldOriginY;

        // V and V2 are swapped so the bottom corners (1 and 4) take V2 and the top ones V,
        // matching libGDX's downward V axis.
        float u = region.getU();
        float v = region.getV2();
        float u2 = region.getU2();
        float v2 = region.getV();

        float color = this.color;

        float[] vertices = this.vertices;

        vertices[0] = x1;
        vertices[1] = y1;
        vertices[2] = color;
        vertices[3] = u;
        vertices[4] = v;

        vertices[5] = x2+offset2X;
        vertices[6] = y2;
        vertices[7] = color;
        vertices[8] = u;
        vertices[9] = v2;

        vertices[10] = x3+offset3X;
        vertices[11] = y3+offset3Y;
        vertices[12] = color;
        vertices[13] = u2;
        vertices[14] = v2;

        vertices[15] = x4;
        vertices[16] = y4+offset4Y;
        vertices[17] = color;
        vertices[18] = u2;
        vertices[19] = v;

        batch.draw(region.getTexture(), vertices, 0, vertices.length);
    }
}
