package app.fx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that serves as container for a single TextureRegion which can control width and height
 */
public class RegionActor extends Actor {

    /** Actor's TextureRegion */
    private TextureRegion region;

    /** The batch's colour before drawing, given back after */
    private final Color batchColor = new Color();

    /**
     * Sets actor's TextureRegion
     * @param region TextureRegion to set
     */
    public void setRegion(TextureRegion region) {
        this.region = region;
        // Size follows the region, so setRegion needs a non-null region.
        setSize(Math.abs(region.getRegionWidth()), Math.abs(region.getRegionHeight()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn while no region has been set.
        if (region != null) {
            // The batch colour is copied and restored after drawing so this actor's tint and alpha
            // do not carry over to later draws.
            batchColor.set(batch.getColor());
            final Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            batch.setColor(batchColor);
        }
    }
}
