/*
 * Checks the start-up sequence from launch: the loading bar's red pixels against the frame drawn,
 * then screen state 222. There STAR starts the music player and changes the screen, and FIRE
 * reaches the main menu, state 1, with its first entry highlighted.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class StartUpTest {

    @Test
    public void loadingBarSoundPromptIntroThenMainMenu() throws InterruptedException {
        Game.start();
        final Image image = Image.createImage(240, 320);
        final int[] frame = new int[1];
        // Reading the timer and painting together in Game.serially keeps the frame number matched
        // to the painted bar.
        Game.serially(new Runnable() {
            public void run() {
                frame[0] = ((Integer) Game.get("splashTimer")).intValue() + 1;
                Game.canvas.paint(image.getGraphics());
            }
        });
        // the red bar grows 5 pixels a frame, up to 100 at the 20th
        assertEquals(5 * frame[0] * 8, Game.count(image, 0xFF0000));
        Game.waitWhile(-1);
        assertEquals(222, Game.canvas.screenState);
        assertEquals(0xA0E0FF, Game.rgb(Game.paint(), 120, 160));

        Game.key(Game.STAR);
        assertEquals(Player.STARTED, Game.canvas.engine.player.getState());
        assertEquals(0xFFF0D0, Game.rgb(Game.paint(), 120, 160));

        Game.key(Game.FIRE);
        assertEquals(1, Game.canvas.screenState);
        // the first entry is highlighted
        assertEquals(0xE06090, Game.rgb(Game.paint(), 50, 105));
    }
}
