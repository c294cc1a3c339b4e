package app.fx;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Creates toast label. Toast style is taken from the given skin
 */
public class Toast {

    /** Data related to toast label which is presented to user. */
    public static Label toastLabel;

    /**
     * Shows toast message to user
     *
     * @param stage stage
     *              which toast label will be added to
     * @param text  message to show
     * @param skin  skin
     *              which toast label gets styles from
     */
    public static void show(Stage stage, String text, Skin skin) {
        // One label is shared by every call and stage. A new call restarts it with the new text.
        if (toastLabel == null) {
            toastLabel = new Label(text, skin, "toast");
        }
        // This cancels a running fade. Alpha starts at 0 so the label fades in from invisible.
        toastLabel.clearActions();
        toastLabel.getColor().a = 0;
        toastLabel.setText(text);
        // The label is packed before positioning so the centring uses the new text's width.
        toastLabel.pack();
        stage.addActor(toastLabel);
        toastLabel.setPosition((stage.getWidth() - toastLabel.getPrefWidth()) / 2, 20);
        // The toast stays about 0.9 seconds in total, then is removed from the stage.
        toastLabel.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(0.3f), Actions.fadeOut(0.3f), Actions.removeActor()));
    }
}
