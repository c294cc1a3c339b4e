/*
 * Plays a page-turn animation between two screens: transition renders both into textures, cuts
 * each into halves and lays out three actors so a page folds over while a shake runs alongside,
 * then hands the game to the target screen. Two static actors show the halves that stay put, and
 * the top actor shows the turning half, whose region is swapped mid-fold from the outgoing screen
 * to the incoming one. Each call picks one of four directions at random and reuses the same actors
 * and shake action, restarting the shake every time.
 */
package app.screen;

import app.base.SoundManager;
import app.fx.RegionActor;
import app.fx.ShakeAction;
import app.fx.TextureRegionActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.Random;

public class TransitionScreen extends BaseScreen {

    private Random random = new Random();

    /**
     * Shake on the turning page; its 0.5 s matches the two 0.25 s fold halves it runs beside, so
     * both end together before the screen switch.
     */
    private ShakeAction flipTimer;
    private RegionActor nextPage = new RegionActor();
    private RegionActor prevPage = new RegionActor();
    private TextureRegionActor flipPage = new TextureRegionActor();

    public enum Direction {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP
    }

    public TransitionScreen() {
        // ScreenViewport maps stage units one to one onto pixels, so the pixel-sized halves line
        // up without scaling.
        super(new ScreenViewport());
        addActor(nextPage);
        addActor(prevPage);
        // flipPage is added last so it draws over both static pages.
        addActor(flipPage);

        this.flipTimer = new ShakeAction(flipPage);
        this.flipTimer.setDuration(0.5f);
    }

    public TransitionScreen transition(BaseScreen from, final BaseScreen to) {
        try {
            // The screens go into separate buffers; snapshotting both into one would leave the
            // second texture overwriting the first.
            Texture fromBuffer = from.snapshot(game.frameBuffer);
            Texture toBuffer = to.snapshot(game.backBuffer);

            // pick direction
            Direction[] directions = Direction.values();
            Direction direction = directions[random.nextInt(directions.length)];

            // Start untinted; each fold darkens to grey and returns to white.
            flipPage.setColor(Color.WHITE);

            if (direction == Direction.LEFT_TO_RIGHT ||
                    direction == Direction.RIGHT_TO_LEFT) {

                // Halves split by width: with an 800x600 snapshot, nextRegion and flipLeft span x
                // 0–400 and prevRegion and flipRight x 400–800; nextRegion and flipRight come from
                // the old screen, the others from the new one.
                final TextureRegion nextRegion = new TextureRegion(fromBuffer, 0, 0, fromBuffer.getWidth() / 2, fromBuffer.getHeight());
                final TextureRegion prevRegion = new TextureRegion(toBuffer, toBuffer.getWidth() / 2, 0, toBuffer.getWidth() / 2, toBuffer.getHeight());

                final TextureRegion flipRight = new TextureRegion(fromBuffer, fromBuffer.getWidth() / 2, 0, fromBuffer.getWidth() / 2, fromBuffer.getHeight());
                final TextureRegion flipLeft = new TextureRegion(toBuffer, 0, 0, toBuffer.getWidth() / 2, toBuffer.getHeight());

                flipTimer.restart();
                // true for the sideways folds, false for the vertical ones below.
                flipTimer.setVertical(true);

                if (direction == Direction.RIGHT_TO_LEFT) {
                    // Frame buffer textures are stored upside down, so each region is flipped
                    // vertically to draw upright; flipLeft is also flipped horizontally because it
                    // is shown at x scale -1, which mirrors it back.
                    nextRegion.flip(false, true);
                    prevRegion.flip(false, true);
                    flipRight.flip(false, true);
                    flipLeft.flip(true, true);

                    nextPage.setRegion(nextRegion);
                    prevPage.setRegion(prevRegion);

                    // Old screen's left half on the left, new screen's right half beside it at x
                    // equal to the left page's width.
                    nextPage.setPosition(0, 0);
                    prevPage.setPosition(nextPage.getWidth(), 0);

                    flipPage.setRegion(flipRight);
                    flipPage.setScale(1, 1);
                    flipPage.setPosition(nextPage.getWidth(), 0);
                    // Origin at the page's left edge, the centre line, so scaling x from 1 to 0
                    // folds the old right half onto the centre and scaling on to -1 opens it
                    // leftward over the old left half.
                    flipPage.setOrigin(0, 0);

                    flipPage.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.parallel(
                                                    Actions.scaleTo(0, 1, 0.25f),
                                                    Actions.color(Color.GRAY, 0.25f)
                                            ),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    game.sounds.playSound(SoundManager.SoundEffect.Flip);
                                                    // At zero width the page is edge-on, so this swap to
                                                    // the new left half is not seen.
                                                    flipPage.setRegion(flipLeft);
                                                }
                                            }),
                                            Actions.parallel(
                                                    Actions.scaleTo(-1, 1, 0.25f),
                                                    Actions.color(Color.WHITE, 0.25f)
                                            )
                                    ),
                                    flipTimer
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs only after both the fold and the shake have finished.
                                    game.setScreen(to);
                                }
                            })
                    ));
                } else if (direction == Direction.LEFT_TO_RIGHT) {
                    // Mirror of the case above: the static pages are the new left half and the old
                    // right half, and the turning page starts as the old left half shown at x
                    // scale -1, hence the extra horizontal flip on nextRegion.
                    nextRegion.flip(true, true);
                    prevRegion.flip(false, true);
                    flipRight.flip(false, true);
                    flipLeft.flip(false, true);

                    nextPage.setRegion(flipLeft);
                    prevPage.setRegion(flipRight);

                    nextPage.setPosition(0, 0);
                    prevPage.setPosition(nextPage.getWidth(), 0);

                    flipPage.setRegion(nextRegion);
                    flipPage.setScale(-1, 1);
                    // With origin at the left edge and x scale -1, a page placed at x equal to its
                    // own width covers x 0 to that width, the left half.
                    flipPage.setPosition(flipPage.getWidth(), 0);
                    flipPage.setOrigin(0, 0);

                    flipPage.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.parallel(
                                                    Actions.scaleTo(0, 1, 0.25f),
                                                    Actions.color(Color.GRAY, 0.25f)
                                            ),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    game.sounds.playSound(SoundManager.SoundEffect.Flip);
                                                    // Swapped while edge-on to the new right half, which
                                                    // then opens to scale 1 over the right side.
                                                    flipPage.setRegion(prevRegion);
                                                }
                                            }),
                                            Actions.parallel(
                                                    Actions.scaleTo(1, 1, 0.25f),
                                                    Actions.color(Color.WHITE, 0.25f)
                                            )
                                    ),
                                    flipTimer
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(to);
                                }
                            })
                    ));
                }
            } else {
                // Halves split by height: with an 800x600 snapshot, nextRegion and flipBottom span
                // texture rows 0–300, prevRegion and flipTop rows 300–600; nextRegion and flipTop
                // come from the old screen, the others from the new one.
                final TextureRegion nextRegion = new TextureRegion(fromBuffer, 0, 0, fromBuffer.getWidth(), fromBuffer.getHeight() / 2);
                final TextureRegion prevRegion = new TextureRegion(toBuffer, 0, toBuffer.getHeight() / 2, toBuffer.getWidth(), toBuffer.getHeight() / 2);

                final TextureRegion flipTop = new TextureRegion(fromBuffer, 0, fromBuffer.getHeight() / 2, fromBuffer.getWidth(), fromBuffer.getHeight() / 2);
                final TextureRegion flipBottom = new TextureRegion(toBuffer, 0, 0, toBuffer.getWidth(), toBuffer.getHeight() / 2);

                flipTimer.restart();
                flipTimer.setVertical(false);

                if (direction == Direction.TOP_TO_BOTTOM) {
                    flipTop.flip(false, true);
                    // flipBottom is left unflipped because the y scale of -1 it is shown at
                    // already mirrors it vertically.
                    flipBottom.flip(false, false);
                    nextRegion.flip(false, true);
                    prevRegion.flip(false, true);

                    // The upper page, placed at y equal to the lower page's height, shows the new
                    // screen's rows 300–600; the lower page shows the old screen's rows 0–300.
                    nextPage.setRegion(prevRegion);
                    prevPage.setRegion(nextRegion);

                    nextPage.setPosition(0, prevPage.getHeight());
                    prevPage.setPosition(0, 0);

                    flipPage.setRegion(flipTop);
                    flipPage.setScale(1, 1);
                    // Origin at the bottom edge, the centre line, so y scale 1 to 0 folds the old
                    // upper half down and -1 opens the new half over the lower page.
                    flipPage.setPosition(0, prevPage.getHeight());
                    flipPage.setOrigin(0, 0);

                    flipPage.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.parallel(
                                                    Actions.scaleTo(1, 0, 0.25f),
                                                    Actions.color(Color.GRAY, 0.25f)
                                            ),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    game.sounds.playSound(SoundManager.SoundEffect.Flip);
                                                    flipPage.setRegion(flipBottom);
                                                }
                                            }),
                                            Actions.parallel(
                                                    Actions.scaleTo(1, -1, 0.25f),
                                                    Actions.color(Color.WHITE, 0.25f)
                                            )
                                    ),
                                    flipTimer
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(to);
                                }
                            })
                    ));

                } else if (direction == Direction.BOTTOM_TO_TOP) {
                    flipTop.flip(false, true);
                    flipBottom.flip(false, true);
                    // nextRegion stays unflipped since it starts at y scale -1, hanging below the
                    // centre line over the lower page.
                    nextRegion.flip(false, false);
                    prevRegion.flip(false, true);

                    // Static pages keep the old screen's upper half on top and the new screen's
                    // rows 0–300 below, so only the turning page changes what is seen.
                    nextPage.setRegion(flipTop);
                    prevPage.setRegion(flipBottom);

                    nextPage.setPosition(0, prevPage.getHeight());
                    prevPage.setPosition(0, 0);

                    flipPage.setRegion(nextRegion);
                    flipPage.setScale(1, -1);
                    flipPage.setPosition(0, prevPage.getHeight());
                    flipPage.setOrigin(0, 0);

                    flipPage.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.parallel(
                                                    Actions.scaleTo(1, 0, 0.25f),
                                                    Actions.color(Color.GRAY, 0.25f)
                                            ),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    game.sounds.playSound(SoundManager.SoundEffect.Flip);
                                                    // Swapped while edge-on to the new rows 300–600,
                                                    // which then rise to scale 1 over the upper page.
                                                    flipPage.setRegion(prevRegion);
                                                }
                                            }),
                                            Actions.parallel(
                                                    Actions.scaleTo(1, 1, 0.25f),
                                                    Actions.color(Color.WHITE, 0.25f)
                                            )
                                    ),
                                    flipTimer
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(to);
                                }
                            })
                    ));

                }
            }

        } catch (Exception ex) {
            // Any exception while snapshotting or building the animation skips it and switches
            // straight to the target screen.
            game.setScreen(to);
        }

        // Returned in both cases, including after the catch has already switched screens.
        return this;
    }
}
