/*
 * Runs the online gallery end to end against a local HTTP server from GameServer. The game's
 * connections reach it through the http.proxyHost and http.proxyPort properties. Each test fills
 * the server through submit.aspx and rate.aspx, opens an online entry, and reads the page shown
 * from painted pixels, pageCount and screenState. State 5 is the online menu, 10 a list's page,
 * 333 the vote and 555 the empty screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The online gallery against the stand-in for the game's server, reached through the proxy
 * setting the README names.
 */
public class OnlineTest {

    /**
     * Colour of a filled rating star; stars() takes 144 such pixels as one star.
     */
    private static final int FILLED_STAR = 0xFFC000;
    /**
     * Colours that background values 0, 1 and 2 show for a boy, sampled at 5,250.
     */
    private static final int[] BOY_BACKGROUNDS = {0xB0D8F0, 0xB8E8B8, 0xF0E8A8};
    private static final int CLOTHES = 0x3060C0;
    /**
     * Body colours that tell the boy's figure from the girl's.
     */
    private static final int BOY_BODY = 0xFFD0B8;
    private static final int GIRL_BODY = 0xFFD8C8;

    private HttpServer server;

    @Before
    public void standIn() throws Exception {
        // Starts on port 0; the port actually bound, read back from getAddress(), is where the
        // proxy properties send the game's requests.
        this.server = GameServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(this.server.getAddress().getPort()));
        Game.startAtMainMenu();
    }

    @After
    public void stop() {
        // Delay 0 stops at once, without waiting for open exchanges.
        this.server.stop(0);
    }

    /** Fills the stand-in through its own submit.aspx: a boy with this background and clothes. */
    private String submit(String name, int background, int clothes) throws Exception {
        return this.call("submit.aspx?game=starcouple&email=" + name + "@example.org&name=" + name
                + "&data=" + URLEncoder.encode("1|" + background + "|" + clothes + "|19|10|12|10|10|500|", "UTF-8"));
    }

    private String call(String request) throws Exception {
        // Goes to the server's port directly, not through the proxy.
        URL url = new URL("http://127.0.0.1:" + this.server.getAddress().getPort() + "/starcouple/" + request);
        InputStream in = url.openStream();
        String answer = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return answer;
    }

    /** Opens the online menu's entry and waits for its list. */
    private void online(int entry) throws InterruptedException {
        // Puts the canvas straight into state 5 with the entry selected, then polls for up to 100
        // * 50 ms = 5 s until the task's thread moves it off that state.
        Game.menu(5, entry);
        Game.key(Game.FIRE);
        Game.waitWhile(5);
    }

    private int background() {
        return Game.rgb(Game.paint(), 5, 250);
    }

    /** The filled stars shown; the vote's up arrow covers a corner of the tenth. */
    private int stars() {
        // Rounding absorbs the pixels the arrow hides: ten stars still round to 10 as long as
        // fewer than 72 of the tenth's 144 pixels are covered.
        return Math.round(Game.count(Game.paint(), FILLED_STAR) / 144f);
    }

    @Test
    public void submitAnOutfitStoresItAndShowsTheMainMenu() throws Exception {
        // Dresses a boy with background 1. The first '#' reaches the score card, and the second
        // opens the submit form with its outfit line.
        Game.newBoy();
        Game.key(Game.DOWN);
        Game.key(Game.RIGHT);
        Game.paint();
        Game.key(Game.POUND);
        Game.paint();
        Game.key(Game.POUND);
        Game.waitForCurrent(Game.midlet.submitForm);
        // A non-ASCII letter and a space go out as Zo%C3%AB%20Ann, and the name must still match
        // when my records is fetched.
        Game.midlet.submitForm.nameField.setString("Zo\u00eb Ann");
        Game.midlet.submitForm.emailField.setString("zoe@example.org");
        Game.midlet.submitForm.commandAction(Game.midlet.submitForm.sendCommand, Game.midlet.submitForm);
        Game.waitForCurrent(Game.canvas);
        assertEquals(Game.canvas, Game.midlet.display.getCurrent());
        assertEquals(1, Game.canvas.screenState);

        // my records: the name and email just sent, percent-encoded both times
        Thread.sleep(500);
        // The pause before this lets the send thread, which Send does not wait for, reach the
        // server. My records then finds that one entry, with background 1.
        this.online(2);
        assertEquals(10, Game.canvas.screenState);
        assertEquals(1, Game.canvas.pageCount);
        assertEquals(BOY_BACKGROUNDS[1], this.background());
    }

    @Test
    public void latestPagesNewestFirstAndStopsAtBothEnds() throws Exception {
        // the oldest has an empty title
        this.submit("", 0, 0);
        // Clothes 37 draws no pixels of the CLOTHES colour, as the check on Bob's page shows,
        // unlike clothes 0 on the oldest entry.
        this.submit("Bob", 1, 37);
        this.submit("Cid", 2, 37);
        // Newest first, so page one is Cid's background 2. LEFT on the first page and RIGHT on the
        // last leave the page unchanged.
        this.online(0);
        assertEquals(3, Game.canvas.pageCount);
        assertEquals(BOY_BACKGROUNDS[2], this.background());
        Game.key(Game.LEFT);
        assertEquals(BOY_BACKGROUNDS[2], this.background());
        Game.key(Game.RIGHT);
        assertEquals(BOY_BACKGROUNDS[1], this.background());
        assertEquals(0, Game.count(Game.paint(), CLOTHES));
        Game.key(Game.RIGHT);
        assertEquals(BOY_BACKGROUNDS[0], this.background());
        // the oldest entry wears clothes 0
        assertTrue(Game.count(Game.paint(), CLOTHES) > 0);
        Game.key(Game.RIGHT);
        assertEquals(BOY_BACKGROUNDS[0], this.background());
        // '*' leaves a list for the online menu.
        Game.key(Game.STAR);
        assertEquals(5, Game.canvas.screenState);
    }

    @Test
    public void aBoyEntryShowsTheBoyAfterAGirlWasDressed() throws Exception {
        // The girl dressed next must not leak into the list: the boy entry has to draw the boy's
        // body and none of the girl's.
        this.submit("Bob", 1, 37);
        // a girl in the dresser, then from her score card to the main menu
        Game.key(Game.FIRE);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.key(Game.POUND);
        Game.key(Game.STAR);
        this.online(0);
        Image entry = Game.paint();
        assertEquals(0, Game.count(entry, GIRL_BODY));
        assertTrue(Game.count(entry, BOY_BODY) > 0);
    }

    @Test
    public void topRatedShowsTheHighestRatingFirstWithItsStars() throws Exception {
        this.submit("Ann", 0, 37);
        this.submit("Bob", 1, 37);
        this.submit("Cid", 2, 37);
        // Votes 8 and 9 for id 1 and 4 for id 3 order the list as Ann's background 0 with 9 stars,
        // Cid's background 2 with 4, then unrated Bob with none.
        this.call("rate.aspx?id=1&rate=8&from=midp&lite=0");
        this.call("rate.aspx?id=1&rate=9&from=midp&lite=0");
        this.call("rate.aspx?id=3&rate=4&from=midp&lite=0");
        this.online(1);
        assertEquals(BOY_BACKGROUNDS[0], this.background());
        assertEquals(9, this.stars());
        Game.key(Game.RIGHT);
        assertEquals(BOY_BACKGROUNDS[2], this.background());
        assertEquals(4, this.stars());
        Game.key(Game.RIGHT);
        assertEquals(0, this.stars());
    }

    @Test
    public void myRecordsAreTheHeldNameAndEmailsEntries() throws Exception {
        this.submit("Ann", 0, 37);
        this.submit("Bob", 1, 37);
        this.submit("Ann", 2, 37);
        // My records matches the MIDlet's held name and email, so Ann's two entries show, newest
        // first, and Bob's does not.
        Game.midlet.userName = "Ann";
        Game.midlet.userEmail = "Ann@example.org";
        this.online(2);
        assertEquals(2, Game.canvas.pageCount);
        assertEquals(BOY_BACKGROUNDS[2], this.background());
        Game.key(Game.RIGHT);
        assertEquals(BOY_BACKGROUNDS[0], this.background());
    }

    @Test
    public void voteOnTheSecondPageShowsItsNewRatingThere() throws Exception {
        this.submit("Ann", 0, 37);
        this.submit("Bob", 1, 37);
        this.online(0);
        Game.key(Game.RIGHT);
        // a player sees the page before voting: its frame sets the stars the vote starts from
        Game.paint();
        // the vote starts from the score's stars, 500 / 99, and stays within 0..10
        Game.key(Game.POUND);
        // 500 / 99 truncates to 5. Seven UPs from 5 stop at 10, three DOWNs give 7, and '*'
        // cancels back to the page with no stars shown.
        assertEquals(333, Game.canvas.screenState);
        assertEquals(5, this.stars());
        Game.keys(Game.UP, 7);
        assertEquals(10, this.stars());
        Game.keys(Game.DOWN, 3);
        assertEquals(7, this.stars());
        Game.key(Game.STAR);
        assertEquals(10, Game.canvas.screenState);
        assertEquals(0, this.stars());

        // Four DOWNs from 5 give 1, and '#' sends it. The stars appear only once the reply
        // arrives, so the loop polls for up to 5 s.
        Game.key(Game.POUND);
        Game.keys(Game.DOWN, 4);
        Game.key(Game.POUND);
        assertEquals(10, Game.canvas.screenState);
        for (int i = 0; i < 100 && this.stars() == 0; ++i) {
            Thread.sleep(50);
        }
        assertEquals(1, this.stars());
        // Page one is Bob's newer, unrated entry, so it shows no stars.
        Game.key(Game.LEFT);
        assertEquals(0, this.stars());
        // the vote went to the entry shown, and the Back before it sent none
        assertEquals("1,", this.call("rate.aspx?id=1&rate=0&from=midp&lite=0"));
    }

    @Test
    public void searchFindsTheTitlesHoldingTheName() throws Exception {
        this.submit("Ann", 0, 37);
        this.submit("Bob", 1, 37);
        this.submit("Joanna", 2, 37);
        Game.menu(5, 3);
        Game.key(Game.FIRE);
        Game.waitForCurrent(Game.midlet.searchForm);
        // "nn" is found in Ann and Joanna but not Bob; Joanna's newer entry comes first.
        Game.midlet.searchForm.nameField.setString("nn");
        Game.midlet.searchForm.commandAction(Game.midlet.searchForm.okCommand, Game.midlet.searchForm);
        Game.waitWhile(5);
        assertEquals(10, Game.canvas.screenState);
        assertEquals(2, Game.canvas.pageCount);
        assertEquals(BOY_BACKGROUNDS[2], this.background());
        Game.key(Game.RIGHT);
        assertEquals(BOY_BACKGROUNDS[0], this.background());
    }

    @Test
    public void nothingFoundAnEmptyReplyOrNoServerShowTheEmptyScreenAndBack() throws Exception {
        this.submit("Ann", 0, 37);
        // Setting searchName and calling launchTask(4) directly skips the search form.
        Game.canvas.searchName = "Zed";
        Game.menu(5, 3);
        Game.canvas.launchTask(4);
        Game.waitWhile(5);
        assertEquals(555, Game.canvas.screenState);
        // A paint that threw would fail the test, since Game.serially rethrows it.
        Game.paint();
        Game.key(Game.STAR);
        assertEquals(5, Game.canvas.screenState);

        // Answers 200 with length -1, which sends headers and no body.
        this.server.createContext("/starcouple/record.aspx", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        this.online(0);
        assertEquals(555, Game.canvas.screenState);
        Game.paint();

        // With the server stopped, the request fails outright, and the list still ends on state
        // 555 rather than staying on state 5.
        this.server.stop(0);
        this.online(0);
        assertEquals(555, Game.canvas.screenState);
    }
}
