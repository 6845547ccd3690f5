import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: creates the engine, the fonts, the canvas and the two forms once, and shows
 * the canvas full screen.
 */
public final class GameMIDlet extends MIDlet {

    public Display display;
    public GameFont numberFont;
    public GameFont textFont;
    public GameFont menuFont;
    public GameFont selectedMenuFont;
    public CoupleGameCanvas canvas;
    public SearchForm searchForm;
    public SubmitForm submitForm;
    public String userName = "";
    public String userEmail = "";
    // sent to the server with every request
    public String gameName = "starcouple";
    public String fromId = "midp";

    protected void startApp() {
        // startApp runs again after every pause, so everything is built on the first call only and
        // the canvas is shown again.
        if (this.canvas == null) {
            this.display = Display.getDisplay(this);
            this.numberFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xCC0066);
            this.textFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0x000066);
            this.menuFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0x663300);
            this.selectedMenuFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFF);
            this.canvas = new CoupleGameCanvas(this, new GameEngine());
            this.canvas.setFullScreenMode(true);
            this.searchForm = new SearchForm(this);
            this.submitForm = new SubmitForm(this);
        }
        this.display.setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.canvas.engine.player.close();
    }

    public void exitGame() {
        // notifyDestroyed() does not call destroyApp(), so the music is closed here first.
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    /** A record of the server's list: name (the entry's id), title, rating, value list. */
    public static String[] splitFields(String record) {
        return split(record, '^');
    }

    /** The value list: gender, background, clothes, hat, jewelry, shoes, toy, bib, score. */
    public static String[] splitValues(String values) {
        return split(values, '|');
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // Empty pieces are kept except after a closing separator. "a^^b" gives a, "", b; "a^"
        // gives a; an empty text gives no pieces.
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        // a closing separator ends the last piece
        if (start < text.length()) {
            parts.addElement(text.substring(start));
        }
        String[] pieces = new String[parts.size()];
        parts.copyInto(pieces);
        return pieces;
    }
}
