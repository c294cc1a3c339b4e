/*
 * Checks the store, restoring purchases, the about message and the sound toggle through
 * GameHarness, each test starting with deleted progress. The billing service refuses a product
 * until markPaid marks it paid. The tests read the hint count and ad visibility from SaveData
 * after each step. The last test closes the game and restarts it on the saved progress, to show
 * that turning sound off is written to disk.
 */
package app;

import app.fx.Toast;
import app.screen.HomeScreen;
import app.screen.StoreScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import org.junit.jupiter.api.Test;

import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HomeAndStoreTest {
    /**
     * Titles of the store's products; each must be refused while unpaid.
     */
    private static final String[] TITLES = {"Remove Ads", "+10 hints", "+30 hints", "+100 hints"};

    /** The Buy button beside the product's title (a table holding the title's label). */
    private static Predicate<Actor> buyButtonOf(String title) {
        // Matches a Buy label or button whose parent also holds a Table whose first child is
        // labelled with the title, so each product's own button is tapped.
        return a -> {
            if (!GameHarness.labelled("Buy").test(a)) {
                return false;
            }
            for (Actor sibling : a.getParent().getChildren()) {
                if (sibling instanceof Table && GameHarness.labelled(title).test(((Table) sibling).getChild(0))) {
                    return true;
                }
            }
            return false;
        };
    }

    private static String toast(GameHarness harness) {
        // Toast keeps one static label, so this reads the last message shown.
        return harness.call(() -> Toast.toastLabel.getText().toString());
    }

    private static StoreScreen openStore(GameHarness harness) {
        harness.tap(harness.waitForScreen(HomeScreen.class), harness.imageOf("btn_store"));
        return harness.waitForScreen(StoreScreen.class);
    }

    @Test
    void theStoreSellsOnlyWhatIsPaidAndItsBackReturnsHome() {
        try (GameHarness harness = GameHarness.start()) {
            HomeScreen home = harness.waitForScreen(HomeScreen.class);
            StoreScreen store = openStore(harness);
            for (String title : TITLES) {
                harness.tap(store, buyButtonOf(title));
                // The title is passed as the failure message, to show which product went through.
                assertEquals("The purchase did not go through", toast(harness), title);
            }
            // No refused purchase grants hints, so the fresh save's count of 5 holds.
            assertEquals(5, harness.call(harness.game::getHints));
            assertTrue(harness.call(() -> harness.game.getSaveData().isAdVisible()));

            harness.run(() -> harness.game.billing.markPaid("com.example.store.30"));
            harness.tap(store, buyButtonOf("+30 hints"));
            // Paying then tapping grants the product's points from PRODUCT_HINTS: 5 + 30 = 35,
            // then 35 + 100 = 135.
            assertEquals(35, harness.call(harness.game::getHints));
            harness.run(() -> harness.game.billing.markPaid("com.example.store.100h"));
            harness.tap(store, buyButtonOf("+100 hints"));
            assertEquals(135, harness.call(harness.game::getHints));
            harness.run(() -> harness.game.billing.markPaid("com.example.store.noads2"));
            harness.tap(store, buyButtonOf("Remove Ads"));
            // Remove Ads also grants 10 hints, 135 + 10 = 145, and hides ads.
            assertEquals(145, harness.call(harness.game::getHints));
            assertFalse(harness.call(() -> harness.game.getSaveData().isAdVisible()));
            assertEquals("Thank you for your purchase!", toast(harness));
            // the no-points dialog's products
            harness.run(() -> {
                harness.game.billing.markPaid("com.example.paperfolding.10");
                harness.game.purchase("com.example.paperfolding.10");
            });
            assertEquals(155, harness.call(harness.game::getHints));

            harness.tap(store, harness.imageOf("btn_back"));
            // ScreenManager keeps each screen once, so back returns the very same home instance.
            assertSame(home, harness.waitForScreen(HomeScreen.class));
        }
    }

    @Test
    void restoreGrantsRemoveAdsAgainWhenItWasBought() {
        try (GameHarness harness = GameHarness.start()) {
            StoreScreen store = openStore(harness);
            harness.tap(store, GameHarness.labelled("Restore Purchases"));
            assertEquals("No purchases to restore", toast(harness));
            assertTrue(harness.call(() -> harness.game.getSaveData().isAdVisible()));

            harness.run(() -> harness.game.billing.markPaid("com.example.store.noads2"));
            // the message lies over the button until it fades
            harness.waitUntil(() -> harness.call(() -> Toast.toastLabel.getStage() == null));
            harness.tap(store, GameHarness.labelled("Restore Purchases"));
            assertEquals("Remove Ads restored", toast(harness));
            assertFalse(harness.call(() -> harness.game.getSaveData().isAdVisible()));
            // Restoring hides ads but grants no hints, so the count stays 5.
            assertEquals(5, harness.call(harness.game::getHints));
        }
    }

    @Test
    void aboutShowsItsMessageAndMusicOffLastsARestart() {
        Predicate<Actor> musicButton = a -> "HomeScreen_btn_music".equals(a.getName());
        try (GameHarness harness = GameHarness.start()) {
            HomeScreen home = harness.waitForScreen(HomeScreen.class);
            harness.tap(home, harness.imageOf("btn_about"));
            assertEquals("Paper Folding: fold the paper until it covers the shape", toast(harness));

            // On fresh progress the music button starts checked, as sound is on.
            assertTrue(harness.call(() -> ((Button) GameHarness.find(home, musicButton)).isChecked()));
            harness.tap(home, musicButton);
            assertFalse(harness.call(() -> harness.game.sounds.isEnabled()));
        }
        // Closing the game ends its thread after it exits, and dispose saves progress; restart
        // keeps save.json, so sound must still be off here.
        try (GameHarness harness = GameHarness.restart()) {
            HomeScreen home = harness.waitForScreen(HomeScreen.class);
            assertFalse(harness.call(() -> harness.game.sounds.isEnabled()));
            assertFalse(harness.call(() -> ((Button) GameHarness.find(home, musicButton)).isChecked()));
            harness.tap(home, musicButton);
            assertTrue(harness.call(() -> harness.game.sounds.isEnabled()));
        }
    }
}
