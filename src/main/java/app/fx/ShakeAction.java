/*
 * Shakes a TextureRegionActor over the action's duration, using the horizontal pair of offsets, or
 * the vertical pair after setVertical(true).
 */
package app.fx;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class ShakeAction extends TemporalAction {
    float amplitude = 20;
    private TextureRegionActor target;
    private boolean vertical;

    public ShakeAction(TextureRegionActor target) {
        this.target = target;
    }

    public void setVertical(boolean v) {
        this.vertical = v;
    }

    @Override
    protected void update(float percent) {
        // Peaks at the midpoint: percent 0.5 gives sqrt(400) = 20, while 0 and 1 give 0.
        float value = amplitude * amplitude * (1 - (percent - 0.5f) * (percent - 0.5f) * 4f);
        if (vertical) {
            value = (float) Math.sqrt(value);
            target.setOffsets(0, 0, value, -value);
        } else {
            value = (float) Math.sqrt(value);
            target.setOffsets(-value, value, 0, 0);
        }
    }
}
