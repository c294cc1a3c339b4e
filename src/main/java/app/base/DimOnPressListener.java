/*
 * Dims an actor while it is pressed and plays the click sound when the press counts as a click.
 * The colour field carries the actor's colour from touchDown to touchUp, so each release restores
 * what the matching press saved.
 */
package app.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A click listener that dims its actor while it is pressed, and plays the click sound when it is clicked.
 */
public class DimOnPressListener extends ClickListener {
    private static final float DIM = 0.7f;
    private final Color color = new Color();

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (!super.touchDown(event, x, y, pointer, button)) {
            return false;
        }
        Actor actor = event.getListenerActor();
        color.set(actor.getColor());
        // Only red, green and blue are scaled, so alpha stays unchanged; for example, white
        // (1,1,1,1) becomes (0.7,0.7,0.7,1).
        actor.getColor().mul(DIM, DIM, DIM, 1);
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // This must run before super.touchUp, which ends the press; a release by any other pointer
        // leaves the colour dimmed.
        if (pointer == getPressedPointer()) {
            event.getListenerActor().setColor(color);
        }
        super.touchUp(event, x, y, pointer, button);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        PaperFoldingGame.getInstance().sounds.playSound(SoundManager.SoundEffect.Click);
    }
}
