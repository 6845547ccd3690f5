import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitFromTheMainMenuAndFromThePauseMenu() throws InterruptedException {
        Game.startAtMainMenu();
        Object before = MIDletBridge.getCurrentMIDlet();
        // Entry 5 of the main menu is Exit.
        Game.menu(1, 5);
        Game.canvas.keyPressed(Game.FIRE);
        assertNotSame(before, MIDletBridge.getCurrentMIDlet());
        // the host's launcher took the game's place, and the pause menu's exit ends that one
        before = MIDletBridge.getCurrentMIDlet();
        // State 99 is the pause menu, and entry 3 is its Exit.
        Game.canvas.screenState = 99;
        Game.set("selectedItem", 3);
        Game.canvas.keyPressed(Game.FIRE);
        assertNotSame(before, MIDletBridge.getCurrentMIDlet());
    }
}
