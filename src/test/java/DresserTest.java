/*
 * Drives the dresser with key presses on the event thread, starting from a fresh outfit. Before
 * each test, FIRE on the main menu's first entry must reach screen state 111, where boy or girl is
 * picked. The checks read single pixels or colour counts from painted frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class DresserTest {

    /**
     * Highlight colour of the selected pause-menu row, sampled at x 50.
     */
    private static final int BUTTON = 0xE06090;

    @Before
    public void newOutfit() throws InterruptedException {
        Game.startAtMainMenu();
        Game.key(Game.FIRE);
        assertEquals(111, Game.canvas.screenState);
    }

    @Test
    public void pickBoyOrGirlThenDressEveryCategoryOnAndOff() throws InterruptedException {
        // Pixel 120,250 shows the pending choice. RIGHT switches it, and two LEFTs after that end
        // on the girl again, so the choice wraps between two.
        assertEquals(0x80B0E0, Game.rgb(Game.paint(), 120, 250));
        Game.key(Game.RIGHT);
        assertEquals(0xF0A0C0, Game.rgb(Game.paint(), 120, 250));
        Game.key(Game.LEFT);
        Game.key(Game.LEFT);
        Game.key(Game.FIRE);
        assertEquals(3, Game.canvas.screenState);
        // the girl's backgrounds, 0..2 and round again
        assertEquals(0xF8C8D8, Game.rgb(Game.paint(), 5, 250));
        // buttonIndex 0 is the dresser's first tab; DOWN from there reaches the backgrounds, which
        // LEFT and RIGHT step through.
        Game.set("buttonIndex", 0);
        Game.key(Game.DOWN);
        Game.key(Game.RIGHT);
        assertEquals(0xE0C8F0, Game.rgb(Game.paint(), 5, 250));
        // From background 1, LEFT gives 0 and a second LEFT wraps to 2.
        Game.key(Game.LEFT);
        Game.key(Game.LEFT);
        assertEquals(0xF8D8B0, Game.rgb(Game.paint(), 5, 250));

        // bib, clothes, hat, jewelry, shoes, toy: the first item on, then off below it
        int[] colors = {0xF08020, 0x3060C0, 0xC03030, 0xE0C000, 0x604020, 0x30A030};
        // For each tab: UP moves to it, and its colour must stay off screen until one more RIGHT
        // draws the item, then disappear again after LEFT.
        for (int tab = 1; tab <= 6; ++tab) {
            Game.key(Game.UP);
            Game.key(Game.RIGHT);
            Game.key(Game.FIRE);
            assertEquals(0, Game.count(Game.paint(), colors[tab - 1]));
            Game.key(Game.RIGHT);
            assertTrue(Game.count(Game.paint(), colors[tab - 1]) > 0);
            Game.key(Game.LEFT);
            assertEquals(0, Game.count(Game.paint(), colors[tab - 1]));
        }
    }

    @Test
    public void pauseMenuResumesStartsAgainGoesToTheMainMenu() throws InterruptedException {
        // FIRE takes the pending choice into the dresser. selectedItem 0 makes Resume the row
        // highlighted when STAR opens the pause menu.
        Game.key(Game.FIRE);
        Game.set("selectedItem", 0);
        Game.paint();
        // Music plays in the dresser. STAR stops it, and a stopped player returns to PREFETCHED.
        assertEquals(Player.STARTED, Game.canvas.engine.player.getState());
        Game.key(Game.STAR);
        assertEquals(Player.PREFETCHED, Game.canvas.engine.player.getState());
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 95));
        // four entries, wrapping both ways
        Game.key(Game.UP);
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 95 + 3 * 30));
        Game.key(Game.DOWN);
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 95));
        // Resume returns to the dresser, state 3, and starts the music again.
        Game.key(Game.FIRE);
        assertEquals(3, Game.canvas.screenState);
        assertEquals(Player.STARTED, Game.canvas.engine.player.getState());

        // DOWN from Resume picks New Outfit, back to 111. The selection is kept, so one more DOWN
        // on the next pause reaches Main Menu, state 1.
        Game.key(Game.STAR);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(111, Game.canvas.screenState);
        Game.key(Game.FIRE);
        Game.key(Game.STAR);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(1, Game.canvas.screenState);
    }
}
