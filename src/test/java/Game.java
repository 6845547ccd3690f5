import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in this JVM through MicroEmulator's headless launcher, paints its canvas and
 * presses its keys on the host's event thread, between the frames that the game's loop paints.
 */
final class Game {

    /**
     * These are the codes GameEngine takes for the arrows, Enter, '*' and '#'.
     */
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int STAR = 42;
    static final int POUND = 35;

    static GameMIDlet midlet;
    static CoupleGameCanvas canvas;

    /** Starts the MIDlet once for this JVM, as the phone does. */
    static void start() {
        // Every test in the JVM shares this one game. Each test therefore sets the screen and
        // selection it needs rather than counting on a fresh start.
        if (midlet == null) {
            Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.canvas;
        }
    }

    /** Starts the game and plays through the loading bar, the sound prompt and the intro. */
    static void startAtMainMenu() throws InterruptedException {
        start();
        // This leaves the loading screen, state -1, waiting at most five seconds.
        waitWhile(-1);
        // The sound prompt, 222, shows only on the first start. Star turns the music on, and Fire
        // then leaves the next screen.
        if (canvas.screenState == 222) {
            key(STAR);
            key(FIRE);
        }
        menu(1, 0);
    }

    /** From the main menu's first entry: a new outfit for the boy, in the dresser's first tab. */
    static void newBoy() {
        key(FIRE);
        key(FIRE);
        set("buttonIndex", 0);
        paint();
    }

    /** Shows the given screen with the given menu entry selected, and paints its first frame. */
    static void menu(final int screenState, final int selectedItem) {
        // Screen and selection change together on the event thread, so no frame of the game's loop
        // sees one without the other.
        serially(new Runnable() {
            public void run() {
                canvas.screenState = screenState;
                set("selectedItem", selectedItem);
            }
        });
        paint();
    }

    static Image paint() {
        // The image has the canvas's 240 x 320 size, so pixel positions match the screen.
        final Image image = Image.createImage(240, 320);
        serially(new Runnable() {
            public void run() {
                canvas.paint(image.getGraphics());
            }
        });
        return image;
    }

    static void key(final int code) {
        serially(new Runnable() {
            public void run() {
                canvas.keyPressed(code);
            }
        });
    }

    /** Runs the action on the event thread, as the host runs paint and keyPressed. */
    static void serially(final Runnable action) {
        // This waits up to five seconds. A RuntimeException from the action is rethrown on the
        // test's thread; an Error still releases the latch but is not passed on.
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        midlet.display.callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (RuntimeException e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            if (!done.await(5, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the event thread did not run the action");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; ++i) {
            key(code);
        }
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Dropping the alpha byte lets colours compare as 0xRRGGBB.
        return pixel[0] & 0xFFFFFF;
    }

    /** How many pixels of the image have the colour. */
    static int count(Image image, int color) {
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        int n = 0;
        for (int i = 0; i < pixels.length; ++i) {
            if ((pixels[i] & 0xFFFFFF) == color) {
                ++n;
            }
        }
        return n;
    }

    /** Waits for the game to leave the screen it shows. */
    static void waitWhile(int screenState) throws InterruptedException {
        // This waits at most 100 sleeps of 50 ms, five seconds. On timeout it returns quietly and
        // leaves the failure to the caller's assertions.
        for (int i = 0; i < 100 && canvas.screenState == screenState; ++i) {
            Thread.sleep(50);
        }
    }

    /** Waits for the host to show the screen. */
    static void waitForCurrent(Object displayable) throws InterruptedException {
        for (int i = 0; i < 100 && midlet.display.getCurrent() != displayable; ++i) {
            Thread.sleep(50);
        }
    }

    static Object get(String name) {
        try {
            return field(name).get(canvas);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(String name, int value) {
        try {
            field(name).setInt(canvas, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(String name) {
        try {
            // Only fields declared in CoupleGameCanvas itself are found, and setAccessible reaches
            // private ones. set() needs an int field.
            Field field = CoupleGameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
