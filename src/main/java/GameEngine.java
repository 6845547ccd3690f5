import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Screen size, key codes, menus, images and the music that the canvas draws and plays.
 */
public final class GameEngine {

    // the canvas's fixed coordinates are laid out for a 240 x 320 screen
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    // the codes the host delivers: arrows and Enter, and the digits 2/8/4/6/5
    public int keyFire1 = -5;
    /**
     * Digits arrive as their character codes: 53 is '5', 50 '2', 56 '8', 52 '4' and 54 '6'. Each
     * third and fourth field repeats the first two.
     */
    public int keyFire2 = 53;
    public int keyFire3 = -5;
    public int keyFire4 = 53;
    public int keyUp1 = -1;
    public int keyUp2 = 50;
    public int keyUp3 = -1;
    public int keyUp4 = 50;
    public int keyDown1 = -2;
    public int keyDown2 = 56;
    public int keyDown3 = -2;
    public int keyDown4 = 56;
    public int keyLeft1 = -3;
    public int keyLeft2 = 52;
    public int keyLeft3 = -3;
    public int keyLeft4 = 52;
    public int keyRight1 = -4;
    public int keyRight2 = 54;
    public int keyRight3 = -4;
    public int keyRight4 = 54;
    // the soft keys, and '*' for the left one, '#' for the right one
    public int keySoftLeft1 = -6;
    public int keySoftLeft2 = 42;
    public int keySoftLeft3 = -6;
    public int keySoftRight1 = -7;
    public int keySoftRight2 = 35;
    public int keySoftRight3 = -7;

    // 2 plays the music, 1 keeps it silent
    public int soundMode;
    public Player player;
    // the music, handed over by the ResourceLoader
    InputStream musicStream;

    private static final String[] MAIN_MENU = {"New Outfit", "How to Play", "Sound", "Online", "Help", "Exit"};
    private static final String[] PAUSE_MENU = {"Resume", "New Outfit", "Main Menu", "Exit"};

    public String[] menuItems = MAIN_MENU;
    private String[] heldMenuItems;
    public int menuStartY;
    public int menuSpacing;
    public String[] onlineMenuItems = {"Latest", "Top Rated", "My Records", "Search"};
    public String[] helpLines = {
            "Arrows or 2/4/6/8: move",
            "Enter or 5: choose",
            "Up/Down: tabs and items",
            "Left/Right: pick, page",
            "F1 or *: left command",
            "F2 or #: right command"};

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            // A missing or unreadable image prints its path and gives null, so every caller has to
            // cope with null.
            System.out.println("no image " + path);
            return null;
        }
    }

    public void setMenuLayout(int startY, int itemHeight, int spacing) {
        this.menuStartY = startY;
        this.menuSpacing = spacing;
    }

    /**
     * Menu 0 is the main menu, 99 the pause menu; restoreMenuItems() brings back the list that
     * was shown before.
     */
    public void loadMenuItems(int menuId) {
        // Only one earlier list is held, so a second call before restoreMenuItems() replaces it.
        // Any id other than 99 gives the main menu.
        this.heldMenuItems = this.menuItems;
        this.menuItems = menuId == 99 ? PAUSE_MENU : MAIN_MENU;
    }

    public void restoreMenuItems() {
        // Call this only after loadMenuItems(); before that the held list is null.
        this.menuItems = this.heldMenuItems;
    }

    public void initSound() {
        try {
            // ResourceLoader must set musicStream first. If it is null or not MIDI, the error is
            // printed and player stays null, and pauseSound() and resumeSound() need a player.
            this.player = Manager.createPlayer(this.musicStream, "audio/midi");
            // -1 loops the music until it is stopped. The loop count can be set only while the
            // player is not started.
            this.player.setLoopCount(-1);
            this.player.realize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseSound() {
        try {
            // stop() leaves a started player PREFETCHED, the state the tests read as silent. It
            // does nothing to a player that is not started.
            this.player.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the music while the sound mode is 2 and stops it otherwise; it acts only when the
     * player is not already in that state.
     */
    public void resumeSound() {
        try {
            if (this.soundMode == 2 && this.player.getState() != Player.STARTED) {
                this.player.start();
            } else if (this.soundMode != 2 && this.player.getState() == Player.STARTED) {
                this.player.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void enableSound() {
        // This plays only when soundMode is already 2, so set the mode first.
        this.resumeSound();
    }

    public void disableSound() {
        this.pauseSound();
    }
}
