/*
 * Checks the main menu reached from a fresh start, and the screens its entries open: the sound
 * prompt, the Sound entry with its volume bar, How to Play, Help, and the Online menu with its
 * search form. Each test begins on the main menu with the first entry selected. The checks use
 * screen states, the player's state and pixel colours of painted frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    /**
     * Highlight colour of the selected row, sampled at x 50. Main-menu rows start at y 105 and are
     * 30 pixels apart.
     */
    private static final int BUTTON = 0xE06090;
    /**
     * Colour of the volume bar's filled part; each level adds 5 * 8 = 40 such pixels, so five
     * levels make 200.
     */
    private static final int VOLUME = 0x00C000;

    @Before
    public void mainMenu() throws InterruptedException {
        Game.startAtMainMenu();
    }

    @Test
    public void upAndDownMoveAndWrapAndFireOpensTheEntry() throws InterruptedException {
        // UP from the first of six entries wraps to Exit, at 105 + 5 * 30 = 255, and DOWN wraps
        // back. Four DOWNs then land on Help, and FIRE there gives state 4.
        Game.key(Game.UP);
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 105 + 5 * 30));
        Game.key(Game.DOWN);
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 105));
        Game.keys(Game.DOWN, 4);
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 105 + 4 * 30));
        Game.key(Game.FIRE);
        assertEquals(4, Game.canvas.screenState);
    }

    @Test
    public void soundPromptNoKeepsTheMusicOff() throws InterruptedException {
        // State 222 is the sound prompt. '#' sets sound mode 1, leaves the player unstarted and
        // moves to state 0; '*' starts the music.
        Game.canvas.screenState = 222;
        Game.key(Game.POUND);
        assertEquals(1, Game.canvas.engine.soundMode);
        assertEquals(Player.PREFETCHED, Game.canvas.engine.player.getState());
        assertEquals(0, Game.canvas.screenState);
        Game.canvas.screenState = 222;
        Game.key(Game.STAR);
        assertEquals(Player.STARTED, Game.canvas.engine.player.getState());
    }

    @Test
    public void soundEntryTurnsTheMusicOffAndOnAndSetsTheVolume() throws InterruptedException {
        // The Sound entry, index 2, toggles: the first FIRE stops the music and empties the bar,
        // and the second starts it with all five levels filled.
        Game.menu(1, 2);
        Game.key(Game.FIRE);
        assertEquals(Player.PREFETCHED, Game.canvas.engine.player.getState());
        assertEquals(0, Game.count(Game.paint(), VOLUME));
        Game.key(Game.FIRE);
        assertEquals(Player.STARTED, Game.canvas.engine.player.getState());
        assertEquals(5 * 5 * 8, Game.count(Game.paint(), VOLUME));

        // the bar shows 5 pixels a step, from 0 to 5
        Game.key(Game.LEFT);
        assertEquals(4 * 5 * 8, Game.count(Game.paint(), VOLUME));
        // Six LEFTs from level 4 stop at 0, and six RIGHTs from level 1 stop at 5, so the level is
        // clamped rather than wrapped.
        Game.keys(Game.LEFT, 6);
        assertEquals(0, Game.count(Game.paint(), VOLUME));
        Game.key(Game.RIGHT);
        assertEquals(5 * 8, Game.count(Game.paint(), VOLUME));
        Game.keys(Game.RIGHT, 6);
        assertEquals(5 * 5 * 8, Game.count(Game.paint(), VOLUME));
    }

    @Test
    public void howToPlayAndBack() throws InterruptedException {
        // How to Play, entry 1, is state 666. '*' returns from it to state 1.
        Game.menu(1, 1);
        Game.key(Game.FIRE);
        assertEquals(666, Game.canvas.screenState);
        // the boy's first background
        assertEquals(0xB0D8F0, Game.rgb(Game.paint(), 5, 250));
        Game.key(Game.STAR);
        assertEquals(1, Game.canvas.screenState);
    }

    @Test
    public void howToPlayAfterDressingWithAnotherBackgroundAndTheLastTab() throws InterruptedException {
        // Dresses a boy with the second background, steps back one tab, then leaves through the
        // pause menu; the check that follows shows this ends on the main menu.
        Game.newBoy();
        Game.key(Game.DOWN);
        Game.key(Game.RIGHT);
        Game.paint();
        Game.key(Game.UP);
        Game.key(Game.LEFT);
        Game.paint();
        Game.key(Game.STAR);
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(1, Game.canvas.screenState);
        // How to Play still shows the boy's first background, so the outfit just dressed does not
        // carry over into it.
        Game.menu(1, 1);
        Game.key(Game.FIRE);
        assertEquals(0xB0D8F0, Game.rgb(Game.paint(), 5, 250));
    }

    @Test
    public void helpAndBack() throws InterruptedException {
        Game.menu(1, 4);
        Game.key(Game.FIRE);
        // the help lines in the text font's colour
        assertTrue(Game.count(Game.paint(), 0x000066) > 100);
        // '#' leaves Help for the main menu, as '*' leaves How to Play.
        Game.key(Game.POUND);
        assertEquals(1, Game.canvas.screenState);
    }

    @Test
    public void onlineMenuMovesAndGoesBackAndOpensTheSearchForm() throws InterruptedException {
        // Online, entry 3, is state 5. Its four rows also start at y 105 and wrap: DOWN gives y
        // 135, and UP from the first row gives 225.
        Game.menu(1, 3);
        Game.key(Game.FIRE);
        assertEquals(5, Game.canvas.screenState);
        Game.key(Game.DOWN);
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 135));
        Game.key(Game.UP);
        assertEquals(BUTTON, Game.rgb(Game.paint(), 50, 135 + 3 * 30));

        // FIRE on Search hands the display to the search form; the test polls until the host shows
        // it.
        Game.key(Game.FIRE);
        Game.waitForCurrent(Game.midlet.searchForm);
        assertEquals(Game.midlet.searchForm, Game.midlet.display.getCurrent());
        // Any command other than okCommand acts as Back, so a newly made BACK command returns to
        // the canvas with state 5 kept.
        Game.midlet.searchForm.commandAction(new Command("Back", Command.BACK, 1), Game.midlet.searchForm);
        Game.waitForCurrent(Game.canvas);
        assertEquals(Game.canvas, Game.midlet.display.getCurrent());
        assertEquals(5, Game.canvas.screenState);
        Game.key(Game.STAR);
        assertEquals(1, Game.canvas.screenState);
    }
}
