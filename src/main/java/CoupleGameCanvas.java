/*
 * Runs a dress-up game for a boy or a girl baby on an MIDP Canvas as a state machine keyed by
 * screenState. The screens are a loading bar, a sound prompt, an intro, the main menu, a gender
 * picker, the dresser, a score card, help and hint screens, an online menu and a gallery of
 * downloaded outfits with a vote panel. A thread started by the constructor requests a repaint
 * about every 60 ms; paint draws whatever screenState names, while keyPressed reads the same
 * value, changes outfit or menu fields and moves to the next state. The dresser, the score card
 * and the submit string all read the same per-category index and state fields. Online lists come
 * from HTTP calls run off the UI thread through launchTask; parsePageList fills parallel page
 * arrays indexed by currentPage, and each list fetch clears busy and sets screenState to 10 on
 * success or 555 on failure.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.control.VolumeControl;

public final class CoupleGameCanvas extends Canvas implements Runnable {

    private GameMIDlet midlet;
    /**
     * Name sent with the search request, URL-encoded; only searchPages reads it.
     */
    String searchName = "";
    /**
     * Number of records in the last parsed reply, and the upper bound when paging with
     * currentPage; the list fetches set it to -1 when a request or its parsing fails.
     */
    public int pageCount;
    /**
     * Rating parsed by submitRating from the text before the first comma of its reply; the gallery
     * also writes it from the page arrays each frame.
     */
    private int rating;
    /**
     * Every network method sets this to 0 when it finishes, whether it succeeded or failed.
     */
    public int requestState;
    /**
     * Reply split into one string per '~'-separated record, in reply order; its length becomes
     * pageCount.
     */
    private String[] pageRecords;
    /**
     * Scratch array reused by parsePageList for the fields of the record being parsed.
     */
    private String[] fields;
    /**
     * Scratch array for the current record's value list; at least nine entries are read from it.
     */
    private String[] statStrings;
    private String[] pageNames;
    private String[] pageTitles;
    private String currentName;
    /**
     * Star rating per page, drawn as filled stars on the gallery score card; submitRating
     * overwrites the current page's entry with the value the server returns.
     */
    private int[] pageRates;
    /**
     * Whole reply of the last request, built one byte per char; all network methods share it, so
     * only one of them may run at a time.
     */
    private String responseText;
    /**
     * URL of the last request, kept so the failure path of fetchMyRecord can print it.
     */
    private String requestUrl;
    /**
     * Set by launchTask and cleared by each network method on both success and failure; while it
     * is set launchTask drops new tasks and the online menu draws the loading frames.
     */
    private boolean busy = false;
    /**
     * Connection of the running request, shared by all network methods; each one closes it and
     * sets it to null in its finally block.
     */
    private HttpConnection connection;
    /**
     * Frame counter for the loading bar in state -1 and the black screen in state -3; the bar is
     * full when it reaches 20.
     */
    private int splashTimer;
    /**
     * Current screen, read by paint and keyPressed: -1 loading bar, 222 sound prompt, 0 intro, 1
     * main menu, 111 gender picker, 3 dresser, 99 pause menu, 999 score card, 4 help text, 666
     * hint screen, 5 online menu, 10 gallery, 333 vote panel, 555 empty result. Network threads
     * also write it when a request ends.
     */
    int screenState;
    private int introTimer;
    /**
     * Which baby is drawn: 2 is the girl, and 1 or any other value draws the boy. resetOutfit sets
     * -1 and leaving the hint screen sets 0; the per-gender switches draw no items for either.
     */
    private int gender;
    /**
     * Frame counter shared by every blinking arrow: each frame whose count is a multiple of 6
     * shows the other arrow image. It wraps to 0 after 10000 so it stays small.
     */
    private int animTick;
    /**
     * Music volume step from 0 to 5; multiplied by 20 it gives the VolumeControl level, so step 3
     * becomes 60. The main menu also draws the volume bar 5 pixels wide per step.
     */
    private int volumeLevel = 5;
    /**
     * Sum of the score-table entries of the outfit on the score card, background included.
     */
    private int totalScore;
    /**
     * totalScore scaled to 0..999 by totalScore * 999 / 98 and clamped at 999; it is drawn as
     * digits and sent as the last value of the submitted outfit.
     */
    private int scaledScore;
    /**
     * Digit strings drawn on the score card; the two-digit branch keeps its ones digit in
     * hundredsDigit.
     */
    private String onesDigit = "";
    private String tensDigit = "";
    private String hundredsDigit = "";
    /**
     * Filled stars on the score card: scaledScore / 99, so 999 gives 10 and 122 gives 1.
     */
    public int starCount;
    /**
     * Selected category button, 0 to 6 with wrapping; the down and fire handlers map 0 background,
     * 1 bib, 2 clothes, 3 hat, 4 jewelry, 5 shoes, 6 toy.
     */
    private int buttonIndex;
    /**
     * Looked up from the engine's player on each volume change rather than kept from startup.
     */
    private VolumeControl volumeControl;
    /**
     * Counts from 0 to 180 and back to 0 on the hint screen; each third of the cycle shows one
     * hint image.
     */
    private int cycleTimer = 0;
    /**
     * Background 0 to 2 in the dresser; it picks both the background image and its score.
     */
    private int backgroundIndex = 0;
    /**
     * Current item per category. A valid index picks the image, the drawing offset and the score;
     * the index equal to the item count (37 clothes, 19 hats, 12 shoes, 10 for the rest) means
     * nothing worn, and -1 can appear after stepping past the last item while the category's state
     * is -1.
     */
    private int clothesIndex = 0;
    private int hatIndex = 0;
    private int shoesIndex = 0;
    private int jewelryIndex = 0;
    private int toyIndex = 0;
    private int bibIndex = 0;
    /**
     * Per-category state: -1 means nothing worn in that category, 1 means the current index is
     * shown. Image loading and drawing check it before indexing, so the out-of-range indices above
     * are only ever held while it is -1.
     */
    private int toyState;
    private int jewelryState;
    private int shoesState;
    private int hatState;
    private int clothesState;
    private int bibState;
    /**
     * One flag per category, set to 1 when the category is opened: index 0 bib, 1 clothes, 2 hat,
     * 3 jewelry, 4 shoes, 5 toy. The score card treats a category still at -1 as nothing worn even
     * if its index is valid.
     */
    private int[] selectedFlags = {-1, -1, -1, -1, -1, -1};
    /**
     * Choice on the gender picker; the fire key turns it into gender 2 for true and 1 for false.
     */
    private boolean isGirl;
    /**
     * True while left and right move along the category buttons; false while they step through the
     * items or backgrounds of the open category.
     */
    private boolean categoryMode;
    /**
     * At most one of these modes is true at a time: the down and fire handlers set the one for
     * buttonIndex and clear the other six, and left or right act on whichever is set.
     */
    private boolean clothesMode;
    private boolean shoesMode;
    private boolean toyMode;
    private boolean bibMode;
    private boolean jewelryMode;
    private boolean hatMode;
    private boolean bgMode;
    /**
     * Set when a category is opened and cleared only by resetOutfit; the dresser draws a layer
     * only when this flag is set and the category's state is not -1.
     */
    private boolean clothesOn;
    private boolean shoesOn;
    private boolean toyOn;
    private boolean bibOn;
    private boolean jewelryOn;
    private boolean hatOn;
    /**
     * False until the first left or right step in a category; that step jumps to the last item for
     * left or to item 0 for right instead of moving from the stored index.
     */
    private boolean clothesStarted;
    private boolean shoesStarted;
    private boolean toyStarted;
    private boolean bibStarted;
    private boolean jewelryStarted;
    private boolean hatStarted;
    /**
     * Nine raw numbers per page in the reply's order; the per-category page arrays below are
     * copied from it.
     */
    private int[][] pageStats;
    /**
     * Gender per page from the reply; the gallery uses it to choose the boy or girl images and
     * layers.
     */
    private int[] pageGenders;
    /**
     * Four frames drawn on the same centre each time, so each later frame covers the earlier ones
     * where they overlap.
     */
    private Image[] loadingFrames;
    private Image loadingImage;
    private Image soundPromptImage;
    private Image volumeZeroImage;
    private Image volumeOneImage;
    private Image[] hintImages;
    private Image introImage;
    private Image menuBackground1;
    private Image menuBackground2;
    private Image menuButtonImage;
    private Image panelBackground;
    private Image boySelectImage;
    private Image girlSelectImage;
    private Image girlBodyImage;
    private Image boyBodyImage;
    private Image girlHeadImage;
    private Image boyHeadImage;
    /**
     * Index 0 and 1 are the two blink frames of each arrow; animTick chooses between them.
     */
    private Image[] leftArrowPanels;
    private Image[] rightArrowPanels;
    private Image[] leftArrows;
    private Image[] rightArrows;
    /**
     * Seven images each, indexed by category button: the selected button in the middle, its
     * neighbours as change buttons and a label under the strip.
     */
    private Image[] changeButtons;
    private Image[] selectButtons;
    private Image[] fontButtons;
    /**
     * Per-item image arrays, rebuilt by the frame that uses them; only the slot of the item being
     * shown is loaded and the other slots stay null.
     */
    private Image[] girlClothes;
    private Image[] girlShoes;
    private Image[] girlToys;
    private Image[] girlHats;
    private Image[] girlJewelry;
    private Image[] girlBibs;
    private Image[] boyClothes;
    private Image[] boyShoes;
    private Image[] boyToys;
    private Image[] boyHats;
    private Image[] boyJewelry;
    private Image[] boyBibs;
    private Image[] backgrounds;
    private Image emptyStar;
    private Image filledStar;
    private Image scoreCardTitle;
    private Image scoreMask;
    /**
     * Head anchor offsets from the body anchor, index 0 boy and 1 girl: the boy's head goes at 20
     * + 53 = 73 across, the girl's at 45 + 23 = 68, both 73 pixels above the body's top.
     */
    private int[] headOffsetsX = {53, 23};
    private int[] headOffsetsY = {-73, -73};
    private int[][] clothesPositionsX;
    private int[][] clothesPositionsY;
    /**
     * Hat offsets are added to the head anchor, not the body anchor, so a hat follows the head.
     */
    private int[][] hatPositionsX;
    private int[][] hatPositionsY;
    private int[][] jewelryPositionsX;
    private int[][] jewelryPositionsY;
    private int[][] shoesPositionsX;
    private int[][] shoesPositionsY;
    private int[][] bibPositionsX;
    private int[][] bibPositionsY;
    /**
     * Points per item, indexed like the item arrays, with one extra entry at the end for nothing
     * worn.
     */
    private int[] clothesScores;
    private int[] hatScores;
    private int[] jewelryScores;
    private int[] shoesScores;
    private int[] toyScores;
    private int[] bibScores;
    private int[] backgroundScores;
    /**
     * Per-page outfit arrays filled by parsePageList, each of length pageCount and indexed by
     * currentPage.
     */
    private int[] pageBackgrounds;
    private int[] pageClothes;
    private int[] pageHats;
    private int[] pageJewelry;
    private int[] pageShoes;
    private int[] pageToys;
    private int[] pageBibs;
    /**
     * Scaled score per page; divided by 99 it seeds the vote with a star count.
     */
    private int[] pageScores;
    /**
     * Index of the page shown in the gallery, 0 to pageCount - 1; the online menu's fire key sets
     * it back to 0 before a new list is shown.
     */
    private int currentPage;
    /**
     * Stars of the current page's score, recomputed every time the page number is drawn.
     */
    private int pageStarCount;
    /**
     * Stars chosen on the vote panel, 0 to 10; submitRating sends this value.
     */
    private int selectedRating;
    private String tensText;
    private String onesText;
    /**
     * Top-left anchors of each baby's body and head, fixed in the constructor; every item offset
     * is added to one of them.
     */
    private int baseBoyX;
    private int baseBoyY;
    private int boyHeadX;
    private int boyHeadY;
    private int baseGirlX;
    private int baseGirlY;
    private int girlHeadX;
    private int girlHeadY;
    /**
     * Shared engine providing screen size, key codes, menu items, help lines and sound control.
     */
    GameEngine engine;
    private Thread loopThread;
    /**
     * Highlighted menu row, shared by the main, online and pause menus and not reset when moving
     * between them; each menu's up and down keys wrap it within that menu's own item count.
     */
    private int selectedItem;
    /**
     * Static counter that run increases once per elapsed second.
     */
    private static int framesPerSecond;
    /**
     * Start time of the current loop iteration, used to size the sleep that follows the repaint.
     */
    private long startTime;
    private long elapsedTime;
    /**
     * Start of the current one-second window, restarted by run whenever fpsTimerRunning is false.
     */
    private long fpsTimer;
    private boolean fpsTimerRunning;

    /**
     * Builds the static tables, anchors and images and then starts the paint loop. startLoop is
     * the last step, so the loop thread only requests paints once every field the first screens
     * read has been set; screenState starts at -1, the loading bar.
     */
    public CoupleGameCanvas(GameMIDlet midlet, GameEngine engine) {
        // per-item drawing offsets: row 0 is the boy, row 1 the girl
        this.clothesPositionsX = new int[][]{
                {27, 27, 27, 27, 27, 27, 27, 27, 27, 27,
                        27, 27, 27, 27, 27, 27, 27, 27, 27, 27,
                        27, 27, 27, 27, 27, 27, 27, 27, 27, 27,
                        -1, -1, -4, -14, -16, -4, -11, 0},
                {1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        -2, -2, -2, -1, -2, -2, -2, 0}};
        // Vertical clothes offsets, mostly 13 below the body anchor; the trailing 0 pairs with the
        // nothing-worn index.
        this.clothesPositionsY = new int[][]{
                {13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13, 13, 13, 13, 1, 13, 13, 0},
                {13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13, 13, 13, 13, 0, 13, 13, 0}};
        // One entry per hat plus a trailing 0, row 0 boy and row 1 girl; the mostly negative y
        // values lift each hat above the head anchor.
        this.hatPositionsX = new int[][]{
                {-8, -3, -1, -7, -7, -12, -3, -3, -1, -11, 0, -8, -1, -50, -37, -28, -25, -46, -44, 0},
                {0, -27, -1, -11, -11, -11, -3, -3, 1, -1, 0, 12, -3, -52, -1, -17, -26, -39, -27, 0}};
        this.hatPositionsY = new int[][]{
                {-32, -39, -49, -14, -14, -14, -16, -19, -28, -28, -20, -87, -41, -50, -49, -1, -17, -38, -28, 0},
                {-27, -33, -48, -11, -11, -11, -8, -9, -29, -19, -13, -80, -31, -49, -46, 3, -17, -40, -8, 0}};
        // Jewelry uses one offset for every item of a baby; only the trailing nothing-worn entry
        // differs.
        this.jewelryPositionsX = new int[][]{
                {118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 0},
                {21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 0}};
        this.jewelryPositionsY = new int[][]{
                {16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 0},
                {20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 0}};
        // new int[13] gives every boy shoe a horizontal offset of 0, so boy shoes start at
        // baseBoyX while the girl's are shifted 89 pixels.
        this.shoesPositionsX = new int[][]{
                new int[13],
                {89, 89, 89, 89, 89, 89, 89, 89, 89, 89, 89, 89, 0}};
        this.shoesPositionsY = new int[][]{
                {117, 117, 117, 117, 117, 117, 117, 117, 117, 117, 117, 117, 0},
                {117, 117, 117, 117, 117, 117, 117, 117, 117, 117, 117, 117, 0}};
        // Bib offsets differ per item, unlike clothes and jewelry whose offsets are nearly all the
        // same.
        this.bibPositionsX = new int[][]{
                {72, 72, 64, 64, 72, 64, 64, 72, 72, 73, 0},
                {27, 27, 13, 16, 26, 16, 12, 24, 24, 26, 0}};
        this.bibPositionsY = new int[][]{
                {13, 13, 13, 13, 13, 13, 13, 15, 15, 13, 0},
                {13, 13, 13, 13, 13, 14, 14, 12, 15, 13, 0}};
        // the last entry of each score table stands for "nothing worn"
        this.clothesScores = new int[]{1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35, 37, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 0};
        this.hatScores = new int[]{1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 2, 4, 6, 8, 10, 12, 14, 16, 18, 0};
        this.jewelryScores = new int[]{1, 3, 5, 7, 9, 2, 4, 6, 8, 10, 0};
        this.shoesScores = new int[]{1, 3, 5, 7, 9, 11, 2, 4, 6, 8, 10, 12, 0};
        this.toyScores = new int[]{1, 3, 5, 7, 9, 2, 4, 6, 8, 10, 0};
        this.bibScores = new int[]{1, 3, 5, 7, 9, 2, 4, 6, 8, 10, 0};
        // Background scores have no nothing-worn entry because a background is always shown; their
        // minimum of 1 keeps totalScore at least 1 and the scaled score at least 1 * 999 / 98 =
        // 10.
        this.backgroundScores = new int[]{1, 3, 5, 2, 4, 6};
        this.currentPage = 0;
        this.pageStarCount = 0;
        this.selectedRating = 0;
        this.tensText = " ";
        this.onesText = " ";
        this.midlet = midlet;
        this.engine = engine;
        // Every category starts as nothing worn.
        this.bibState = -1;
        this.toyState = -1;
        this.jewelryState = -1;
        this.shoesState = -1;
        this.hatState = -1;
        this.clothesState = -1;
        this.screenState = -1;
        this.categoryMode = true;
        // Sound starts on: soundMode 2 means on and 1 off, as the menu toggle and the sound prompt
        // set them.
        engine.soundMode = 2;
        this.baseBoyX = 20;
        // Both bodies hang from the vertical middle of the screen. The head anchors are computed
        // from these values right here, so a change to a base value must be made before these
        // lines to move its head too.
        this.baseBoyY = GameEngine.screenHeight / 2;
        this.boyHeadX = this.baseBoyX + this.headOffsetsX[0];
        this.boyHeadY = this.baseBoyY + this.headOffsetsY[0];
        this.baseGirlX = 45;
        this.baseGirlY = GameEngine.screenHeight / 2;
        this.girlHeadX = this.baseGirlX + this.headOffsetsX[1];
        this.girlHeadY = this.baseGirlY + this.headOffsetsY[1];
        new ResourceLoader(this, 0);
        // The sound is prepared and then paused, so no music plays before the dresser's frames
        // resume it.
        engine.initSound();
        engine.pauseSound();
        // These arrays must exist before the loads below fill them; the dresser and the gallery
        // later replace backgrounds with arrays of their own size.
        this.loadingFrames = new Image[4];
        this.leftArrows = new Image[2];
        this.rightArrows = new Image[2];
        this.leftArrowPanels = new Image[2];
        this.rightArrowPanels = new Image[2];
        this.selectButtons = new Image[7];
        this.backgrounds = new Image[4];
        this.changeButtons = new Image[7];
        this.fontButtons = new Image[7];
        this.hintImages = new Image[3];
        // backgroundIndex is still 0 here, so slot 0 gets the first boy background, the same one
        // the hint screen draws.
        this.backgrounds[0] = GameEngine.loadImage("/bg/boybg" + this.backgroundIndex + ".png");
        this.scoreMask = GameEngine.loadImage("/sc/mask.png");
        this.scoreCardTitle = GameEngine.loadImage("/sc/txt_scorecard.png");
        this.emptyStar = GameEngine.loadImage("/sc/star_0.png");
        this.filledStar = GameEngine.loadImage("/sc/star_1.png");
        this.loadingImage = GameEngine.loadImage("/loading.png");
        this.soundPromptImage = GameEngine.loadImage("/sound.png");
        this.volumeZeroImage = GameEngine.loadImage("/vol0.png");
        this.volumeOneImage = GameEngine.loadImage("/vol1.png");
        this.introImage = GameEngine.loadImage("/intro.png");
        this.menuBackground1 = GameEngine.loadImage("/mbg1.png");
        this.menuBackground2 = GameEngine.loadImage("/mbg2.png");
        this.panelBackground = GameEngine.loadImage("/panel/bg.png");
        this.girlBodyImage = GameEngine.loadImage("/baby/gh1.png");
        this.boyBodyImage = GameEngine.loadImage("/baby/bh1.png");
        GameEngine.loadImage("/panel/select.png");
        this.menuButtonImage = GameEngine.loadImage("/mbtn.png");
        GameEngine.loadImage("/select_btn.png");
        this.boySelectImage = GameEngine.loadImage("/select_boy.png");
        this.girlSelectImage = GameEngine.loadImage("/select_girl.png");

        int index;
        for (index = 0; index < 4; ++index) {
            this.loadingFrames[index] = GameEngine.loadImage("/l" + index + ".png");
        }

        this.girlHeadImage = GameEngine.loadImage("/baby/gh0.png");
        this.boyHeadImage = GameEngine.loadImage("/baby/bh0.png");

        for (index = 0; index < 2; ++index) {
            this.leftArrowPanels[index] = GameEngine.loadImage("/panel/a_l" + index + ".png");
            this.rightArrowPanels[index] = GameEngine.loadImage("/panel/a_r" + index + ".png");
            this.leftArrows[index] = GameEngine.loadImage("/arr_l" + index + ".png");
            this.rightArrows[index] = GameEngine.loadImage("/arr_r" + index + ".png");
        }

        // Loads one change, select and label image for each of the seven category buttons, in
        // button order.
        for (index = 0; index < 7; ++index) {
            this.changeButtons[index] = GameEngine.loadImage("/panel/btn_Change" + index + ".png");
            this.selectButtons[index] = GameEngine.loadImage("/panel/btn_select" + index + ".png");
            this.fontButtons[index] = GameEngine.loadImage("/panel/btn_font" + index + ".png");
        }

        for (index = 0; index < 3; ++index) {
            this.hintImages[index] = GameEngine.loadImage("/t" + index + ".png");
        }

        // Started last so the loop thread never paints a screen whose images are still null.
        this.startLoop();
    }

    final void startLoop() {
        // A call from the loop thread itself does nothing; a call from any other thread starts a
        // new loop thread and keeps its reference.
        if (Thread.currentThread() != this.loopThread) {
            this.loopThread = new Thread(this);
            this.loopThread.start();
        }

    }

    /**
     * Draws the busy indicator that the online menu shows while a request thread runs.
     */
    private void drawLoadingFrames(Graphics g) {
        for (int i = 0; i < 4; ++i) {
            g.drawImage(this.loadingFrames[i], GameEngine.screenWidth / 2, GameEngine.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawBabies(Graphics g) {
        // The girl is drawn when the outfit shown, picked or downloaded, is a girl's. The head
        // image and the body image are placed at separate anchors.
        if (this.gender == 2) {
            // The head is drawn before the body, so the body covers the head where the two
            // overlap.
            g.drawImage(this.girlHeadImage, this.girlHeadX, this.girlHeadY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.girlBodyImage, this.baseGirlX, this.baseGirlY, Graphics.TOP | Graphics.LEFT);
        } else {
            // Any gender other than 2 lands here, including 0 on the hint screen and -1 after a
            // reset.
            g.drawImage(this.boyHeadImage, this.boyHeadX, this.boyHeadY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.boyBodyImage, this.baseBoyX, this.baseBoyY, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Draws the current page as a two-digit, one-based number and updates pageStarCount as a side
     * effect, so the vote panel's starting rating follows the last page drawn.
     */
    private void drawPageNumber(Graphics g) {
        if (this.currentPage >= 9) {
            // Example: currentPage 11 is page 12, drawn as tens 1 and ones 2, ten pixels either
            // side of the centre.
            int tens = (this.currentPage + 1) / 10;
            int ones = (this.currentPage + 1) % 10;
            this.tensText = String.valueOf(tens);
            this.onesText = String.valueOf(ones);
            this.midlet.numberFont.drawString(g, this.onesText, GameEngine.screenWidth / 2 + 10, 20, Graphics.TOP | Graphics.HCENTER);
            this.midlet.numberFont.drawString(g, this.tensText, GameEngine.screenWidth / 2 - 10, 20, Graphics.TOP | Graphics.HCENTER);
        } else if (this.currentPage < 9 && this.currentPage >= 0) {
            // Pages 1 to 9 get a fixed leading 0, so currentPage 4 reads 05.
            this.onesText = String.valueOf(this.currentPage + 1);
            this.midlet.numberFont.drawString(g, this.onesText, GameEngine.screenWidth / 2 + 10, 20, Graphics.TOP | Graphics.HCENTER);
            this.midlet.numberFont.drawString(g, "0", GameEngine.screenWidth / 2 - 10, 20, Graphics.TOP | Graphics.HCENTER);
        }

        // Scaled scores run 0 to 999, so 999 / 99 gives 10 stars and 500 / 99 gives 5.
        this.pageStarCount = this.pageScores[this.currentPage] / 99;
    }

    /**
     * Draws the gallery score card: panel, title, page number and a column of ten star slots with
     * the page's rating filled in.
     */
    private void drawRatingPanel(Graphics g) {
        int starsBottom = GameEngine.screenHeight - 30;
        int starX = 0;
        g.drawImage(this.panelBackground, GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(this.scoreCardTitle, GameEngine.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        this.drawPageNumber(g);

        // Stars stack upward one star width apart, starting 17 pixels above starsBottom; x steps 2
        // pixels left for the first five and back right for the last five. On a 240-pixel screen x
        // goes 210, 208, 206, 204, 202, then 202 again up to 210, bowing the column.
        for (int i = 0; i < 10; ++i) {
            int offset = this.emptyStar.getWidth() * i + 17;
            if (i <= 4) {
                g.drawImage(this.emptyStar, GameEngine.screenWidth - 30 - i * 2, starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                starX = GameEngine.screenWidth - 30 - i * 2;
            } else {
                g.drawImage(this.emptyStar, starX + 2 * (i - 5), starsBottom - offset, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Filled stars reuse the empty stars' positions, so the lowest pageRates slots of the
        // column appear filled.
        for (int i = 0; i < this.pageRates[this.currentPage]; ++i) {
            int offset = this.filledStar.getWidth() * i + 17;
            if (i <= 4) {
                g.drawImage(this.filledStar, GameEngine.screenWidth - 30 - i * 2, starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                starX = GameEngine.screenWidth - 30 - i * 2;
            } else {
                g.drawImage(this.filledStar, starX + 2 * (i - 5), starsBottom - offset, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    /**
     * Draws one downloaded outfit. Each frame it reloads the current page's images into fresh
     * arrays one slot longer than the dresser's, so the picture always follows currentPage and
     * pageGenders without any cache.
     */
    private void drawGalleryScreen(Graphics g) {
        if (this.pageCount > 0) {
            // currentName is the id submitRating sends, so it is taken from the page on screen
            // every frame.
            this.currentName = this.pageNames[this.currentPage];
            this.rating = this.pageRates[0];
        }

        this.gender = this.pageGenders[this.currentPage];
        switch (this.gender) {
            case 1:
                // Only the slots named by the page are loaded; the checks below skip each
                // category's nothing-worn value, such as clothes 37 or hat 19, which has no image.
                this.boyClothes = new Image[38];
                this.boyHats = new Image[20];
                this.boyJewelry = new Image[11];
                this.boyShoes = new Image[13];
                this.boyToys = new Image[11];
                this.boyBibs = new Image[11];
                // Backgrounds 0 to 2 have images; any other value leaves the slot as it already
                // was.
                if (this.pageBackgrounds[this.currentPage] < 3) {
                    this.backgrounds[this.pageBackgrounds[this.currentPage]] = GameEngine.loadImage("/bg/boybg" + this.pageBackgrounds[this.currentPage] + ".png");
                }

                if (this.pageClothes[this.currentPage] < 37) {
                    this.boyClothes[this.pageClothes[this.currentPage]] = GameEngine.loadImage("/clothes/boyc" + this.pageClothes[this.currentPage] + ".png");
                }

                if (this.pageHats[this.currentPage] < 19) {
                    this.boyHats[this.pageHats[this.currentPage]] = GameEngine.loadImage("/hat/boyh" + this.pageHats[this.currentPage] + ".png");
                }

                if (this.pageJewelry[this.currentPage] < 10) {
                    this.boyJewelry[this.pageJewelry[this.currentPage]] = GameEngine.loadImage("/jewelry/boyt" + this.pageJewelry[this.currentPage] + ".png");
                }

                if (this.pageShoes[this.currentPage] < 12) {
                    this.boyShoes[this.pageShoes[this.currentPage]] = GameEngine.loadImage("/shoes/boys" + this.pageShoes[this.currentPage] + ".png");
                }

                if (this.pageToys[this.currentPage] < 10) {
                    this.boyToys[this.pageToys[this.currentPage]] = GameEngine.loadImage("/toy/boyy" + this.pageToys[this.currentPage] + ".png");
                }

                if (this.pageBibs[this.currentPage] < 10) {
                    this.boyBibs[this.pageBibs[this.currentPage]] = GameEngine.loadImage("/bib/boyb" + this.pageBibs[this.currentPage] + ".png");
                }
                break;
            case 2:
                this.girlClothes = new Image[38];
                this.girlHats = new Image[20];
                this.girlJewelry = new Image[11];
                this.girlShoes = new Image[13];
                this.girlToys = new Image[11];
                this.girlBibs = new Image[11];
                // Girl assets use their own file-name prefixes in every category, so the two
                // genders never share an image.
                if (this.pageBackgrounds[this.currentPage] < 3) {
                    this.backgrounds[this.pageBackgrounds[this.currentPage]] = GameEngine.loadImage("/bg/grilbg" + this.pageBackgrounds[this.currentPage] + ".png");
                }

                if (this.pageClothes[this.currentPage] < 37) {
                    this.girlClothes[this.pageClothes[this.currentPage]] = GameEngine.loadImage("/clothes/grilc" + this.pageClothes[this.currentPage] + ".png");
                }

                if (this.pageHats[this.currentPage] < 19) {
                    this.girlHats[this.pageHats[this.currentPage]] = GameEngine.loadImage("/hat/grilh" + this.pageHats[this.currentPage] + ".png");
                }

                if (this.pageJewelry[this.currentPage] < 10) {
                    this.girlJewelry[this.pageJewelry[this.currentPage]] = GameEngine.loadImage("/jewelry/grilt" + this.pageJewelry[this.currentPage] + ".png");
                }

                if (this.pageShoes[this.currentPage] < 12) {
                    this.girlShoes[this.pageShoes[this.currentPage]] = GameEngine.loadImage("/shoes/grils" + this.pageShoes[this.currentPage] + ".png");
                }

                if (this.pageToys[this.currentPage] < 10) {
                    this.girlToys[this.pageToys[this.currentPage]] = GameEngine.loadImage("/toy/grily" + this.pageToys[this.currentPage] + ".png");
                }

                if (this.pageBibs[this.currentPage] < 10) {
                    this.girlBibs[this.pageBibs[this.currentPage]] = GameEngine.loadImage("/bib/grilb" + this.pageBibs[this.currentPage] + ".png");
                }
                break;
            default:
                break;
        }

        // The screen is cleared to white first, so a background smaller than the screen leaves
        // white edges rather than the previous frame.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        g.drawImage(this.backgrounds[this.pageBackgrounds[this.currentPage]], 0, 0, Graphics.TOP | Graphics.LEFT);
        switch (this.gender) {
            case 1:
                this.drawBabies(g);
                this.drawBoyLayers(g);
                break;
            case 2:
                this.drawBabies(g);
                this.drawGirlLayers(g);
                break;
            default:
                break;
        }

        // Every sixth frame swaps the paging arrows to their second image, which makes them blink.
        ++this.animTick;
        if (this.animTick > 10000) {
            this.animTick = 0;
        } else if (this.animTick % 6 == 0) {
            g.drawImage(this.leftArrows[1], GameEngine.screenWidth / 2 - 95, GameEngine.screenHeight / 2 + 25, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(this.rightArrows[1], GameEngine.screenWidth / 2 + 95, GameEngine.screenHeight / 2 + 25, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawImage(this.leftArrows[0], GameEngine.screenWidth / 2 - 95, GameEngine.screenHeight / 2 + 25, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(this.rightArrows[0], GameEngine.screenWidth / 2 + 95, GameEngine.screenHeight / 2 + 25, Graphics.TOP | Graphics.HCENTER);
        }

        // State 10 shows the page's stored rating; state 333 darkens the view with the mask and
        // shows the vote stars instead.
        if (this.screenState == 10) {
            this.drawRatingPanel(g);
        } else if (this.screenState == 333) {
            g.drawImage(this.scoreMask, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.drawVotePanel(g);
        }

        // Soft key labels match keyPressed: in state 10 soft left returns to the online menu and
        // soft right opens the vote; in state 333 they cancel or submit the vote.
        switch (this.screenState) {
            case 10:
                this.midlet.textFont.drawString(g, "Menu(*)", 0, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                this.midlet.textFont.drawString(g, "Vote(#)", GameEngine.screenWidth, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 333:
                this.midlet.textFont.drawString(g, "Back(*)", 0, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                this.midlet.textFont.drawString(g, "Submit(#)", GameEngine.screenWidth, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            default:
                break;
        }

        // The page title is drawn last, over the panel near its bottom edge.
        this.midlet.textFont.drawString(g, this.pageTitles[this.currentPage], GameEngine.screenWidth / 2, this.panelBackground.getHeight() - 25, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Called on the UI thread for each repaint request and dispatches on screenState; several
     * cases also advance counters or load images, so the rate of paints sets their pace.
     */
    public final void paint(Graphics g) {
        switch (this.screenState) {
            // Black screen whose counter climbs to 20 and then stays there, because reaching 21
            // steps it straight back.
            case -3:
                g.setColor(0);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                ++this.splashTimer;
                switch (this.splashTimer) {
                    case 21:
                        --this.splashTimer;
                        break;
                    default:
                        break;
                }
                return;
            case -1:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                g.drawImage(this.loadingImage, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                ++this.splashTimer;
                g.setColor(0, 0, 0);
                // An outline 101 by 9 around a fill that grows 5 pixels per frame, so the fill
                // reaches the full 100 pixels at frame 20.
                g.drawRect(GameEngine.screenWidth / 2 - 51, GameEngine.screenHeight - 31, 101, 9);
                g.setColor(255, 0, 0);
                g.fillRect(GameEngine.screenWidth / 2 - 50, GameEngine.screenHeight - 30, 5 * this.splashTimer, 8);
                // At frame 20 the sound prompt follows and the loading image is dropped, since no
                // later screen draws it.
                if (this.splashTimer == 20) {
                    this.screenState = 222;
                    this.splashTimer = 0;
                    this.loadingImage = null;
                }
                return;
            case 0:
                ++this.introTimer;
                g.drawImage(this.introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            case 1:
                this.engine.setMenuLayout(105, 25, 30);
                this.engine.loadMenuItems(0);
                this.drawMenu(g, this.engine.menuItems, this.engine.menuStartY, this.engine.menuSpacing);
                // The volume bar shows only while sound is on; the clip is 5 pixels per volume
                // step wide, so step 3 reveals 15 pixels of the full bar.
                if (this.engine.soundMode == 2) {
                    g.drawImage(this.volumeZeroImage, 163, 158, Graphics.TOP | Graphics.LEFT);
                    g.setClip(172, 158, 5 * this.volumeLevel, 20);
                    g.drawImage(this.volumeOneImage, 172, 159, Graphics.TOP | Graphics.LEFT);
                }
                return;
            case 2:
                return;
            case 3:
                // The dresser re-creates its arrays each frame, sized to the item counts with no
                // nothing-worn slot; the state checks below keep the nothing-worn and -1 indices
                // from ever reaching them.
                this.engine.resumeSound();
                this.backgrounds = new Image[6];
                switch (this.gender) {
                    case 1:
                        this.boyClothes = new Image[37];
                        this.boyHats = new Image[19];
                        this.boyJewelry = new Image[10];
                        this.boyShoes = new Image[12];
                        this.boyToys = new Image[10];
                        this.boyBibs = new Image[10];
                        // The background is always loaded, because the dresser keeps
                        // backgroundIndex within 0 to 2.
                        this.backgrounds[this.backgroundIndex] = GameEngine.loadImage("/bg/boybg" + this.backgroundIndex + ".png");
                        if (this.clothesState != -1) {
                            this.boyClothes[this.clothesIndex] = GameEngine.loadImage("/clothes/boyc" + this.clothesIndex + ".png");
                        }

                        if (this.hatState != -1) {
                            this.boyHats[this.hatIndex] = GameEngine.loadImage("/hat/boyh" + this.hatIndex + ".png");
                        }

                        if (this.jewelryState != -1) {
                            this.boyJewelry[this.jewelryIndex] = GameEngine.loadImage("/jewelry/boyt" + this.jewelryIndex + ".png");
                        }

                        if (this.shoesState != -1) {
                            this.boyShoes[this.shoesIndex] = GameEngine.loadImage("/shoes/boys" + this.shoesIndex + ".png");
                        }

                        if (this.toyState != -1) {
                            this.boyToys[this.toyIndex] = GameEngine.loadImage("/toy/boyy" + this.toyIndex + ".png");
                        }

                        if (this.bibState != -1) {
                            this.boyBibs[this.bibIndex] = GameEngine.loadImage("/bib/boyb" + this.bibIndex + ".png");
                        }
                        break;
                    case 2:
                        this.girlClothes = new Image[37];
                        this.girlHats = new Image[19];
                        this.girlJewelry = new Image[10];
                        this.girlShoes = new Image[12];
                        this.girlToys = new Image[10];
                        this.girlBibs = new Image[10];
                        this.backgrounds[this.backgroundIndex] = GameEngine.loadImage("/bg/grilbg" + this.backgroundIndex + ".png");
                        if (this.clothesState != -1) {
                            this.girlClothes[this.clothesIndex] = GameEngine.loadImage("/clothes/grilc" + this.clothesIndex + ".png");
                        }

                        if (this.hatState != -1) {
                            this.girlHats[this.hatIndex] = GameEngine.loadImage("/hat/grilh" + this.hatIndex + ".png");
                        }

                        if (this.jewelryState != -1) {
                            this.girlJewelry[this.jewelryIndex] = GameEngine.loadImage("/jewelry/grilt" + this.jewelryIndex + ".png");
                        }

                        if (this.shoesState != -1) {
                            this.girlShoes[this.shoesIndex] = GameEngine.loadImage("/shoes/grils" + this.shoesIndex + ".png");
                        }

                        if (this.toyState != -1) {
                            this.girlToys[this.toyIndex] = GameEngine.loadImage("/toy/grily" + this.toyIndex + ".png");
                        }

                        if (this.bibState != -1) {
                            this.girlBibs[this.bibIndex] = GameEngine.loadImage("/bib/grilb" + this.bibIndex + ".png");
                        }
                        break;
                    default:
                        break;
                }

                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                g.drawImage(this.backgrounds[this.backgroundIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.panelBackground, GameEngine.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                // In item mode the large arrows beside the baby blink; in category mode the small
                // panel arrows beside the button strip blink instead.
                if (!this.categoryMode) {
                    ++this.animTick;
                    if (this.animTick > 10000) {
                        this.animTick = 0;
                    } else if (this.animTick % 6 == 0) {
                        g.drawImage(this.leftArrows[1], GameEngine.screenWidth / 2 - 95, GameEngine.screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.rightArrows[1], GameEngine.screenWidth / 2 + 95, GameEngine.screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.leftArrows[0], GameEngine.screenWidth / 2 - 95, GameEngine.screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.rightArrows[0], GameEngine.screenWidth / 2 + 95, GameEngine.screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
                    }

                    // The strip shows the selected button in the middle with its neighbours 70
                    // pixels either side, wrapping so that button 0 has 6 on its left and button 6
                    // has 0 on its right.
                    if (this.buttonIndex == 0) {
                        g.drawImage(this.selectButtons[this.buttonIndex], GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[this.buttonIndex + 1], GameEngine.screenWidth / 2 + 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[this.buttonIndex + 6], GameEngine.screenWidth / 2 - 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.fontButtons[this.buttonIndex], GameEngine.screenWidth / 2, this.changeButtons[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
                    } else if (this.buttonIndex == 6) {
                        g.drawImage(this.changeButtons[this.buttonIndex - 1], GameEngine.screenWidth / 2 - 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.selectButtons[this.buttonIndex], GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[0], GameEngine.screenWidth / 2 + 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.fontButtons[this.buttonIndex], GameEngine.screenWidth / 2, this.changeButtons[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.changeButtons[this.buttonIndex - 1], GameEngine.screenWidth / 2 - 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.selectButtons[this.buttonIndex], GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[this.buttonIndex + 1], GameEngine.screenWidth / 2 + 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.fontButtons[this.buttonIndex], GameEngine.screenWidth / 2, this.changeButtons[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    ++this.animTick;
                    if (this.animTick > 10000) {
                        this.animTick = 0;
                    } else if (this.animTick % 6 == 0) {
                        g.drawImage(this.leftArrowPanels[0], GameEngine.screenWidth / 2 - 105, 25, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.rightArrowPanels[0], GameEngine.screenWidth / 2 + 105, 25, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.leftArrowPanels[1], GameEngine.screenWidth / 2 - 105, 25, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.rightArrowPanels[1], GameEngine.screenWidth / 2 + 105, 25, Graphics.TOP | Graphics.HCENTER);
                    }

                    if (this.buttonIndex == 0) {
                        g.drawImage(this.selectButtons[this.buttonIndex], GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[this.buttonIndex + 1], GameEngine.screenWidth / 2 + 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[this.buttonIndex + 6], GameEngine.screenWidth / 2 - 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.fontButtons[this.buttonIndex], GameEngine.screenWidth / 2, this.changeButtons[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
                    } else if (this.buttonIndex == 6) {
                        g.drawImage(this.changeButtons[this.buttonIndex - 1], GameEngine.screenWidth / 2 - 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.selectButtons[this.buttonIndex], GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[0], GameEngine.screenWidth / 2 + 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.fontButtons[this.buttonIndex], GameEngine.screenWidth / 2, this.changeButtons[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawImage(this.changeButtons[this.buttonIndex - 1], GameEngine.screenWidth / 2 - 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.selectButtons[this.buttonIndex], GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.changeButtons[this.buttonIndex + 1], GameEngine.screenWidth / 2 + 70, 10, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(this.fontButtons[this.buttonIndex], GameEngine.screenWidth / 2, this.changeButtons[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
                    }
                }

                // The baby and its items are drawn after the panel and buttons, so they cover them
                // where they overlap.
                switch (this.gender) {
                    case 1:
                        this.drawBabies(g);
                        this.drawBoyLayers(g);
                        break;
                    case 2:
                        this.drawBabies(g);
                        this.drawGirlLayers(g);
                        break;
                    default:
                        break;
                }

                this.midlet.textFont.drawString(g, "MENU(*)", 0, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                this.midlet.textFont.drawString(g, "DONE(#)", GameEngine.screenWidth, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            case 4:
                this.drawHelpScreen(g);
                return;
            case 5:
                this.engine.setMenuLayout(135, 25, 30);
                this.engine.loadMenuItems(0);
                this.drawMenu(g, this.engine.onlineMenuItems, this.engine.menuStartY, this.engine.menuSpacing);
                // busy stays set while a request thread runs, so the loading frames show until
                // that thread clears it.
                if (this.busy) {
                    this.drawLoadingFrames(g);
                }

                this.midlet.textFont.drawString(g, "Back(*)", 0, GameEngine.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                return;
            case 10:
                this.drawGalleryScreen(g);
                return;
            case 99:
                this.engine.setMenuLayout(95, 25, 30);
                this.engine.loadMenuItems(this.screenState);
                this.drawMenu(g, this.engine.menuItems, this.engine.menuStartY, this.engine.menuSpacing);
                this.engine.restoreMenuItems();
                return;
            case 111:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                g.drawImage(this.menuBackground1, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.menuBackground2, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Left and right flip isGirl; the picture and label follow it until fire turns it
                // into a gender.
                if (this.isGirl) {
                    g.drawImage(this.girlSelectImage, GameEngine.screenWidth / 2, GameEngine.screenHeight - 30, Graphics.BOTTOM | Graphics.HCENTER);
                    this.midlet.menuFont.drawString(g, "Girl", GameEngine.screenWidth / 2, 100, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    g.drawImage(this.boySelectImage, GameEngine.screenWidth / 2, GameEngine.screenHeight - 30, Graphics.BOTTOM | Graphics.HCENTER);
                    this.midlet.menuFont.drawString(g, "Boy", GameEngine.screenWidth / 2, 100, Graphics.BOTTOM | Graphics.HCENTER);
                }

                g.drawImage(this.leftArrows[0], GameEngine.screenWidth / 2 - 95, GameEngine.screenHeight / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.rightArrows[0], GameEngine.screenWidth / 2 + 95, GameEngine.screenHeight / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 222:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                g.drawImage(this.soundPromptImage, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                this.midlet.textFont.drawString(g, "YES(*)", 10, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                this.midlet.textFont.drawString(g, "NO(#)", GameEngine.screenWidth - 10, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            case 333:
                this.drawGalleryScreen(g);
                return;
            case 555:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                g.drawImage(this.menuBackground1, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.menuBackground2, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.panelBackground, GameEngine.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                // Empty-result screen after a failed list fetch: the page number reads 00 and only
                // the back key works.
                this.midlet.numberFont.drawString(g, "0", GameEngine.screenWidth / 2 + 10, 25, Graphics.TOP | Graphics.HCENTER);
                this.midlet.numberFont.drawString(g, "0", GameEngine.screenWidth / 2 - 10, 25, Graphics.TOP | Graphics.HCENTER);
                this.midlet.textFont.drawString(g, "Back(*)", 0, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                break;
            case 666:
                // backgrounds[0] was set to the first boy background when the main menu opened
                // this screen.
                g.drawImage(this.backgrounds[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.panelBackground, GameEngine.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(this.leftArrowPanels[0], GameEngine.screenWidth / 2 - 105, 25, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(this.rightArrowPanels[0], GameEngine.screenWidth / 2 + 105, 25, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(this.changeButtons[5], GameEngine.screenWidth / 2 - 70, 10, Graphics.TOP | Graphics.HCENTER);
                // buttonIndex picks the middle button and its right neighbour wraps with % 7,
                // while the left neighbour is always button 5.
                g.drawImage(this.selectButtons[this.buttonIndex], GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(this.changeButtons[(this.buttonIndex + 1) % 7], GameEngine.screenWidth / 2 + 70, 10, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(this.leftArrows[0], GameEngine.screenWidth / 2 - 95, GameEngine.screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(this.rightArrows[0], GameEngine.screenWidth / 2 + 95, GameEngine.screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
                // gender is 1 here, set on entry from the main menu, so the boy is drawn.
                this.drawBabies(g);
                // cycles through the three hint images, 60 frames each
                if (this.cycleTimer < 180) {
                    ++this.cycleTimer;
                } else {
                    this.cycleTimer = 0;
                }

                // Frames 1 to 60 show hint 0, 61 to 120 hint 1 and 121 to 180 hint 2; on the one
                // frame at 0, right after the wrap, none is shown.
                if (this.cycleTimer > 0 && this.cycleTimer <= 60) {
                    g.drawImage(this.hintImages[0], GameEngine.screenWidth / 2, 10 + this.selectButtons[0].getHeight() - 15, Graphics.TOP | Graphics.HCENTER);
                }

                if (this.cycleTimer > 60 && this.cycleTimer <= 120) {
                    g.drawImage(this.hintImages[1], GameEngine.screenWidth / 2 + 50, GameEngine.screenHeight / 2 + 15, Graphics.TOP | Graphics.HCENTER);
                }

                if (this.cycleTimer > 120 && this.cycleTimer <= 180) {
                    g.drawImage(this.hintImages[2], GameEngine.screenWidth / 2, 10 + this.selectButtons[0].getHeight() - 15, Graphics.TOP | Graphics.HCENTER);
                }

                this.midlet.textFont.drawString(g, "Menu(*)", 0, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                return;
            case 999: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                // Score card for the dresser's outfit: the outfit is drawn first and the panel,
                // digits and stars over it.
                g.drawImage(this.backgrounds[this.backgroundIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
                switch (this.gender) {
                    case 1:
                        this.drawBabies(g);
                        this.drawBoyLayers(g);
                        break;
                    case 2:
                        this.drawBabies(g);
                        this.drawGirlLayers(g);
                        break;
                    default:
                        break;
                }

                this.midlet.textFont.drawString(g, "Menu(*)", 0, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                this.midlet.textFont.drawString(g, "Submit(#)", GameEngine.screenWidth, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                int starsBottom = GameEngine.screenHeight - 30;
                int starX = 0;
                g.drawImage(this.panelBackground, GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(this.scoreCardTitle, GameEngine.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                // categories never opened or switched off count as "nothing worn"
                if (this.selectedFlags[0] == -1 || this.bibState == -1) {
                    this.bibState = -1;
                    this.bibIndex = 10;
                }

                if (this.selectedFlags[1] == -1 || this.clothesState == -1) {
                    this.clothesState = -1;
                    this.clothesIndex = 37;
                }

                if (this.selectedFlags[2] == -1 || this.hatState == -1) {
                    this.hatState = -1;
                    this.hatIndex = 19;
                }

                if (this.selectedFlags[3] == -1 || this.jewelryState == -1) {
                    this.jewelryState = -1;
                    this.jewelryIndex = 10;
                }

                if (this.selectedFlags[4] == -1 || this.shoesState == -1) {
                    this.shoesState = -1;
                    this.shoesIndex = 12;
                }

                if (this.selectedFlags[5] == -1 || this.toyState == -1) {
                    this.toyState = -1;
                    this.toyIndex = 10;
                }

                // The checks above also turn a -1 index, left by stepping past the last item, into
                // the nothing-worn index, so no lookup here sees a negative index.
                this.totalScore = this.clothesScores[this.clothesIndex] + this.hatScores[this.hatIndex] + this.jewelryScores[this.jewelryIndex] + this.shoesScores[this.shoesIndex] + this.toyScores[this.toyIndex] + this.backgroundScores[this.backgroundIndex] + this.bibScores[this.bibIndex];
                // Example: clothes 4 (9 points) and background 1 (3 points) with everything else
                // off give 12; 12 * 999 / 98 = 122, one star, digits 1 2 2. The divisor is the sum
                // of the best item per category, so only the background points can push the result
                // past 999.
                this.scaledScore = this.totalScore * 999 / 98;
                if (this.scaledScore > 999) {
                    this.scaledScore = 999;
                }

                this.starCount = this.scaledScore / 99;
                // Three-digit scores split into hundreds, tens and ones, drawn 20 pixels apart
                // from left to right; 122 gives 1, 2 and 2.
                if (this.scaledScore >= 100 && this.scaledScore <= 999) {
                    int ones = this.scaledScore % 100 % 10;
                    int tens = this.scaledScore % 100 / 10;
                    int hundreds = this.scaledScore / 100;
                    this.onesDigit = String.valueOf(ones);
                    this.tensDigit = String.valueOf(tens);
                    this.hundredsDigit = String.valueOf(hundreds);
                    this.midlet.numberFont.drawString(g, this.onesDigit, GameEngine.screenWidth / 2 + 20, 25, Graphics.TOP | Graphics.HCENTER);
                    this.midlet.numberFont.drawString(g, this.tensDigit, GameEngine.screenWidth / 2, 25, Graphics.TOP | Graphics.HCENTER);
                    this.midlet.numberFont.drawString(g, this.hundredsDigit, GameEngine.screenWidth / 2 - 20, 25, Graphics.TOP | Graphics.HCENTER);
                } else if (this.scaledScore >= 10 && this.scaledScore < 100) {
                    int tens = this.scaledScore / 10;
                    int ones = this.scaledScore % 10;
                    this.tensDigit = String.valueOf(tens);
                    this.hundredsDigit = String.valueOf(ones);
                    this.midlet.numberFont.drawString(g, "0", GameEngine.screenWidth / 2 - 20, 25, Graphics.TOP | Graphics.HCENTER);
                    this.midlet.numberFont.drawString(g, this.tensDigit, GameEngine.screenWidth / 2, 25, Graphics.TOP | Graphics.HCENTER);
                    this.midlet.numberFont.drawString(g, this.hundredsDigit, GameEngine.screenWidth / 2 + 20, 25, Graphics.TOP | Graphics.HCENTER);
                } else if (this.scaledScore > 0 && this.scaledScore < 10) {
                    this.midlet.numberFont.drawString(g, "0", GameEngine.screenWidth / 2 - 20, 25, Graphics.TOP | Graphics.HCENTER);
                    this.midlet.numberFont.drawString(g, "0", GameEngine.screenWidth / 2, 25, Graphics.TOP | Graphics.HCENTER);
                    this.midlet.numberFont.drawString(g, this.hundredsDigit, GameEngine.screenWidth / 2 + 20, 25, Graphics.TOP | Graphics.HCENTER);
                }

                // Same ten-slot star column as the gallery score card, filled up to starCount.
                for (int i = 0; i < 10; ++i) {
                    int offset = this.emptyStar.getWidth() * i + 17;
                    if (i <= 4) {
                        g.drawImage(this.emptyStar, GameEngine.screenWidth - 30 - i * 2, starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                        starX = GameEngine.screenWidth - 30 - i * 2;
                    } else {
                        g.drawImage(this.emptyStar, starX + 2 * (i - 5), starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                    }
                }

                for (int i = 0; i < this.starCount; ++i) {
                    int offset = this.filledStar.getWidth() * i + 17;
                    if (i <= 4) {
                        g.drawImage(this.filledStar, GameEngine.screenWidth - 30 - i * 2, starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                        starX = GameEngine.screenWidth - 30 - i * 2;
                    } else {
                        g.drawImage(this.filledStar, starX + 2 * (i - 5), starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                    }
                }
                return;
            }
            default:
                break;
        }

    }

    /**
     * Draws the engine's help lines centred, 25 pixels apart from y 110, over the menu
     * backgrounds.
     */
    private void drawHelpScreen(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        g.drawImage(this.menuBackground1, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.menuBackground2, 0, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < this.engine.helpLines.length; ++i) {
            this.midlet.textFont.drawString(g, this.engine.helpLines[i], GameEngine.screenWidth / 2, 110 + i * 25, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Only the right soft key leaves this screen, back to the main menu.
        this.midlet.textFont.drawString(g, "Back(#)", GameEngine.screenWidth - 10, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Puts the indices, states and mode flags back to the start of a new outfit: indices 0, states
     * -1 so nothing is worn, every mode and started flag off, category mode on and gender -1 until
     * the picker sets it.
     */
    private void resetOutfit() {
        this.backgroundIndex = 0;
        this.clothesIndex = 0;
        this.hatIndex = 0;
        this.shoesIndex = 0;
        this.jewelryIndex = 0;
        this.toyIndex = 0;
        this.bibIndex = 0;
        this.toyState = -1;
        this.bibState = -1;
        this.jewelryState = -1;
        this.shoesState = -1;
        this.hatState = -1;
        this.clothesState = -1;
        this.isGirl = false;
        this.categoryMode = true;
        this.clothesMode = false;
        this.shoesMode = false;
        this.toyMode = false;
        this.bibMode = false;
        this.jewelryMode = false;
        this.hatMode = false;
        this.bgMode = false;
        this.clothesOn = false;
        this.shoesOn = false;
        this.toyOn = false;
        this.bibOn = false;
        this.jewelryOn = false;
        this.hatOn = false;
        this.clothesStarted = false;
        this.shoesStarted = false;
        this.toyStarted = false;
        this.bibStarted = false;
        this.jewelryStarted = false;
        this.hatStarted = false;
        this.gender = -1;
    }

    /**
     * Draws a menu from items, one row every itemHeight pixels starting at startY; the row equal
     * to selectedItem gets the button image and the highlight font.
     */
    private void drawMenu(Graphics g, String[] items, int startY, int itemHeight) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        g.drawImage(this.menuBackground1, GameEngine.screenWidth / 2, GameEngine.screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.menuBackground2, 0, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < items.length; ++i) {
            if (i == this.selectedItem) {
                g.drawImage(this.menuButtonImage, GameEngine.screenWidth / 2, startY + i * itemHeight, Graphics.HCENTER | Graphics.VCENTER);
                this.midlet.selectedMenuFont.drawString(g, items[i], GameEngine.screenWidth / 2, startY + i * itemHeight, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                this.midlet.menuFont.drawString(g, items[i], GameEngine.screenWidth / 2, startY + i * itemHeight, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

    }

    /**
     * Draws the boy's items in the order clothes, jewelry, bib, shoes, toy, hat, so later items
     * cover earlier ones. The gallery states 10 and 333 read the current page's numbers; every
     * other state reads the dresser's fields.
     */
    private void drawBoyLayers(Graphics g) {
        if (this.screenState != 10 && this.screenState != 333) {
            // Both the On flag and the state must allow the layer, so a category that was never
            // opened stays hidden even with a valid index.
            if (this.clothesOn && this.clothesState != -1) {
                g.drawImage(this.boyClothes[this.clothesIndex], this.baseBoyX + this.clothesPositionsX[0][this.clothesIndex], this.baseBoyY + this.clothesPositionsY[0][this.clothesIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.jewelryOn && this.jewelryState != -1) {
                g.drawImage(this.boyJewelry[this.jewelryIndex], this.baseBoyX + this.jewelryPositionsX[0][this.jewelryIndex], this.baseBoyY + this.jewelryPositionsY[0][this.jewelryIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.bibOn && this.bibState != -1) {
                g.drawImage(this.boyBibs[this.bibIndex], this.baseBoyX + this.bibPositionsX[0][this.bibIndex], this.baseBoyY + this.bibPositionsY[0][this.bibIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.shoesOn && this.shoesState != -1) {
                g.drawImage(this.boyShoes[this.shoesIndex], this.baseBoyX + this.shoesPositionsX[0][this.shoesIndex], this.baseBoyY + this.shoesPositionsY[0][this.shoesIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.toyOn && this.toyState != -1) {
                // The toy is not tied to the baby: it sits in the bottom-right corner, 10 pixels
                // in from each edge.
                g.drawImage(this.boyToys[this.toyIndex], GameEngine.screenWidth - 10, GameEngine.screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
            }

            if (this.hatOn && this.hatState != -1) {
                // The hat is placed from the head anchor, not the body anchor.
                g.drawImage(this.boyHats[this.hatIndex], this.boyHeadX + this.hatPositionsX[0][this.hatIndex], this.boyHeadY + this.hatPositionsY[0][this.hatIndex], Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // Page values equal to the item count mean nothing worn and are skipped, e.g. clothes
            // 37, hat 19, shoes 12.
            if (this.pageClothes[this.currentPage] < 37) {
                g.drawImage(this.boyClothes[this.pageClothes[this.currentPage]], this.baseBoyX + this.clothesPositionsX[0][this.pageClothes[this.currentPage]], this.baseBoyY + this.clothesPositionsY[0][this.pageClothes[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageJewelry[this.currentPage] < 10) {
                g.drawImage(this.boyJewelry[this.pageJewelry[this.currentPage]], this.baseBoyX + this.jewelryPositionsX[0][this.pageJewelry[this.currentPage]], this.baseBoyY + this.jewelryPositionsY[0][this.pageJewelry[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageBibs[this.currentPage] < 10) {
                g.drawImage(this.boyBibs[this.pageBibs[this.currentPage]], this.baseBoyX + this.bibPositionsX[0][this.pageBibs[this.currentPage]], this.baseBoyY + this.bibPositionsY[0][this.pageBibs[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageShoes[this.currentPage] < 12) {
                g.drawImage(this.boyShoes[this.pageShoes[this.currentPage]], this.baseBoyX + this.shoesPositionsX[0][this.pageShoes[this.currentPage]], this.baseBoyY + this.shoesPositionsY[0][this.pageShoes[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageToys[this.currentPage] < 10) {
                g.drawImage(this.boyToys[this.pageToys[this.currentPage]], GameEngine.screenWidth - 10, GameEngine.screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
            }

            if (this.pageHats[this.currentPage] < 19) {
                g.drawImage(this.boyHats[this.pageHats[this.currentPage]], this.boyHeadX + this.hatPositionsX[0][this.pageHats[this.currentPage]], this.boyHeadY + this.hatPositionsY[0][this.pageHats[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    /**
     * Mirror of drawBoyLayers using row 1 of the offset tables and the girl's anchors; the one
     * layout difference is the toy, placed in the bottom-left corner.
     */
    private void drawGirlLayers(Graphics g) {
        if (this.screenState != 10 && this.screenState != 333) {
            if (this.clothesOn && this.clothesState != -1) {
                g.drawImage(this.girlClothes[this.clothesIndex], this.baseGirlX + this.clothesPositionsX[1][this.clothesIndex], this.baseGirlY + this.clothesPositionsY[1][this.clothesIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.jewelryOn && this.jewelryState != -1) {
                g.drawImage(this.girlJewelry[this.jewelryIndex], this.baseGirlX + this.jewelryPositionsX[1][this.jewelryIndex], this.baseGirlY + this.jewelryPositionsY[1][this.jewelryIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.bibOn && this.bibState != -1) {
                g.drawImage(this.girlBibs[this.bibIndex], this.baseGirlX + this.bibPositionsX[1][this.bibIndex], this.baseGirlY + this.bibPositionsY[1][this.bibIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.shoesOn && this.shoesState != -1) {
                g.drawImage(this.girlShoes[this.shoesIndex], this.baseGirlX + this.shoesPositionsX[1][this.shoesIndex], this.baseGirlY + this.shoesPositionsY[1][this.shoesIndex], Graphics.TOP | Graphics.LEFT);
            }

            if (this.toyOn && this.toyState != -1) {
                g.drawImage(this.girlToys[this.toyIndex], 10, GameEngine.screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (this.hatOn && this.hatState != -1) {
                g.drawImage(this.girlHats[this.hatIndex], this.girlHeadX + this.hatPositionsX[1][this.hatIndex], this.girlHeadY + this.hatPositionsY[1][this.hatIndex], Graphics.TOP | Graphics.LEFT);
            }
        } else {
            if (this.pageClothes[this.currentPage] < 37) {
                g.drawImage(this.girlClothes[this.pageClothes[this.currentPage]], this.baseGirlX + this.clothesPositionsX[1][this.pageClothes[this.currentPage]], this.baseGirlY + this.clothesPositionsY[1][this.pageClothes[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageJewelry[this.currentPage] < 10) {
                g.drawImage(this.girlJewelry[this.pageJewelry[this.currentPage]], this.baseGirlX + this.jewelryPositionsX[1][this.pageJewelry[this.currentPage]], this.baseGirlY + this.jewelryPositionsY[1][this.pageJewelry[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageBibs[this.currentPage] < 10) {
                g.drawImage(this.girlBibs[this.pageBibs[this.currentPage]], this.baseGirlX + this.bibPositionsX[1][this.pageBibs[this.currentPage]], this.baseGirlY + this.bibPositionsY[1][this.pageBibs[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageShoes[this.currentPage] < 12) {
                g.drawImage(this.girlShoes[this.pageShoes[this.currentPage]], this.baseGirlX + this.shoesPositionsX[1][this.pageShoes[this.currentPage]], this.baseGirlY + this.shoesPositionsY[1][this.pageShoes[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }

            if (this.pageToys[this.currentPage] < 10) {
                g.drawImage(this.girlToys[this.pageToys[this.currentPage]], 10, GameEngine.screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (this.pageHats[this.currentPage] < 19) {
                g.drawImage(this.girlHats[this.pageHats[this.currentPage]], this.girlHeadX + this.hatPositionsX[1][this.pageHats[this.currentPage]], this.girlHeadY + this.hatPositionsY[1][this.pageHats[this.currentPage]], Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    /**
     * Vote view over the gallery: the same star column as the score card but filled up to
     * selectedRating, plus blinking arrows turned with TRANS_MIRROR_ROT270 and placed above and
     * below the column, next to the keys that change the rating.
     */
    private void drawVotePanel(Graphics g) {
        int starsBottom = GameEngine.screenHeight - 30;
        int starX = 0;
        g.drawImage(this.panelBackground, GameEngine.screenWidth / 2, -5, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(this.scoreCardTitle, GameEngine.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        this.drawPageNumber(g);

        for (int i = 0; i < 10; ++i) {
            int offset = this.emptyStar.getWidth() * i + 17;
            if (i <= 4) {
                g.drawImage(this.emptyStar, GameEngine.screenWidth - 30 - i * 2, starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                starX = GameEngine.screenWidth - 30 - i * 2;
            } else {
                g.drawImage(this.emptyStar, starX + 2 * (i - 5), starsBottom - offset, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (int i = 0; i < this.selectedRating; ++i) {
            int offset = this.filledStar.getWidth() * i + 17;
            if (i <= 4) {
                g.drawImage(this.filledStar, GameEngine.screenWidth - 30 - i * 2, starsBottom - offset, Graphics.TOP | Graphics.LEFT);
                starX = GameEngine.screenWidth - 30 - i * 2;
            } else {
                g.drawImage(this.filledStar, starX + 2 * (i - 5), starsBottom - offset, Graphics.TOP | Graphics.LEFT);
            }
        }

        // On the frame that wraps animTick the arrows are not drawn at all.
        ++this.animTick;
        if (this.animTick > 10000) {
            this.animTick = 0;
            return;
        }

        if (this.animTick % 6 == 0) {
            // Both regions use the left panel's size. The arrows sit above and below the star
            // column.
            g.drawRegion(this.leftArrowPanels[0], 0, 0, this.leftArrowPanels[0].getWidth(), this.leftArrowPanels[0].getHeight(), Sprite.TRANS_MIRROR_ROT270, GameEngine.screenWidth - 20, starsBottom - this.filledStar.getHeight() * 10 - 20, Graphics.TOP | Graphics.HCENTER);
            g.drawRegion(this.rightArrowPanels[0], 0, 0, this.leftArrowPanels[0].getWidth(), this.leftArrowPanels[0].getHeight(), Sprite.TRANS_MIRROR_ROT270, GameEngine.screenWidth - 20, starsBottom + 5, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        g.drawRegion(this.leftArrowPanels[1], 0, 0, this.leftArrowPanels[0].getWidth(), this.leftArrowPanels[0].getHeight(), Sprite.TRANS_MIRROR_ROT270, GameEngine.screenWidth - 20, starsBottom - this.filledStar.getHeight() * 10 - 20, Graphics.TOP | Graphics.HCENTER);
        g.drawRegion(this.rightArrowPanels[1], 0, 0, this.leftArrowPanels[0].getWidth(), this.leftArrowPanels[0].getHeight(), Sprite.TRANS_MIRROR_ROT270, GameEngine.screenWidth - 20, starsBottom + 5, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Handles each key press by screenState; most branches change fields and return, and the next
     * paint shows the result. Each action accepts several engine key codes, so any of the device's
     * codes for that key works.
     */
    public final void keyPressed(int keyCode) {
        switch (this.screenState) {
            case -10:
                // State -10 reacts to fire the same way as the intro: it drops the intro image and
                // opens the main menu.
                if (keyCode == this.engine.keyFire1 || keyCode == this.engine.keyFire2 || keyCode == this.engine.keyFire3 || keyCode == this.engine.keyFire4) {
                    this.screenState = 1;
                    this.introImage = null;
                    return;
                }
                break;
            case 0:
                if (keyCode == this.engine.keyFire1 || keyCode == this.engine.keyFire2 || keyCode == this.engine.keyFire3 || keyCode == this.engine.keyFire4) {
                    this.introImage = null;
                    this.screenState = 1;
                    return;
                }
                break;
            case 1:
                if (keyCode == this.engine.keyFire1 || keyCode == this.engine.keyFire2 || keyCode == this.engine.keyFire3 || keyCode == this.engine.keyFire4) {
                    // Main menu rows: 0 new outfit, 1 hint screen, 2 sound on or off, 3 online
                    // menu, 4 help, 5 exit.
                    switch (this.selectedItem) {
                        case 0:
                            this.screenState = 111;
                            // resetOutfit runs on the way to the picker, so each new outfit starts
                            // with nothing worn.
                            this.resetOutfit();
                            return;
                        case 1:
                            this.screenState = 666;
                            this.gender = 1;
                            // the dresser's frames keep only the background they show
                            this.backgrounds[0] = GameEngine.loadImage("/bg/boybg0.png");
                            return;
                        case 2:
                            // Fire on the sound row toggles between 2, on, and 1, off, and tells
                            // the engine.
                            if (this.engine.soundMode == 1) {
                                this.engine.soundMode = 2;
                                this.engine.enableSound();
                                return;
                            }
                            if (this.engine.soundMode == 2) {
                                this.engine.soundMode = 1;
                                this.engine.disableSound();
                                return;
                            }
                            return;
                        case 3:
                            this.screenState = 5;
                            return;
                        case 4:
                            this.screenState = 4;
                            return;
                        case 5:
                            this.midlet.exitGame();
                            break;
                        default:
                            break;
                    }

                    return;
                }

                if (keyCode == this.engine.keyDown1 || keyCode == this.engine.keyDown2 || keyCode == this.engine.keyDown3 || keyCode == this.engine.keyDown4) {
                    // Down wraps from the last row to 0; up wraps from 0 to the last row by adding
                    // the item count.
                    this.selectedItem = (this.selectedItem + 1) % this.engine.menuItems.length;
                    return;
                }

                if (keyCode == this.engine.keyUp1 || keyCode == this.engine.keyUp2 || keyCode == this.engine.keyUp3 || keyCode == this.engine.keyUp4) {
                    --this.selectedItem;
                    if (this.selectedItem < 0) {
                        this.selectedItem += this.engine.menuItems.length;
                        return;
                    }
                    break;
                }

                if (keyCode == this.engine.keyLeft1 || keyCode == this.engine.keyLeft2 || keyCode == this.engine.keyLeft3 || keyCode == this.engine.keyLeft4) {
                    // Left and right change the volume only on the sound row while sound is on,
                    // stopping at 0 and 5; step 4 becomes level 80.
                    if (this.selectedItem == 2 && this.engine.soundMode == 2 && this.volumeLevel > 0) {
                        --this.volumeLevel;
                        this.volumeControl = (VolumeControl) this.engine.player.getControl("VolumeControl");
                        this.volumeControl.setLevel(this.volumeLevel * 20);
                        return;
                    }
                    break;
                }

                if (keyCode == this.engine.keyRight1 || keyCode == this.engine.keyRight2 || keyCode == this.engine.keyRight3 || keyCode == this.engine.keyRight4) {
                    if (this.selectedItem == 2 && this.engine.soundMode == 2 && this.volumeLevel < 5) {
                        ++this.volumeLevel;
                        this.volumeControl = (VolumeControl) this.engine.player.getControl("VolumeControl");
                        this.volumeControl.setLevel(this.volumeLevel * 20);
                        return;
                    }
                }
                break;
            case 3:
                // Soft left pauses both the screen and the music; soft right opens the score card
                // for the current outfit.
                if (keyCode == this.engine.keySoftLeft1 || keyCode == this.engine.keySoftLeft2 || keyCode == this.engine.keySoftLeft3) {
                    this.screenState = 99;
                    this.engine.pauseSound();
                    return;
                }

                if (keyCode == this.engine.keySoftRight1 || keyCode == this.engine.keySoftRight2 || keyCode == this.engine.keySoftRight3) {
                    this.screenState = 999;
                    return;
                }

                if (keyCode == this.engine.keyLeft1 || keyCode == this.engine.keyLeft2 || keyCode == this.engine.keyLeft3 || keyCode == this.engine.keyLeft4) {
                    // In category mode left moves along the seven buttons, wrapping from 0 to 6.
                    if (this.categoryMode) {
                        if (this.buttonIndex > 0) {
                            --this.buttonIndex;
                            return;
                        }
                        this.buttonIndex = 6;
                        return;
                    }

                    // Backgrounds wrap over 0 to 2 in both directions.
                    if (this.bgMode) {
                        if (this.backgroundIndex > 0) {
                            --this.backgroundIndex;
                            return;
                        }
                        this.backgroundIndex = 2;
                        return;
                    }

                    // stepping below the first item switches the category off
                    if (this.clothesMode) {
                        this.clothesState = 1;
                        // Example: the first left press in clothes shows item 36, the last one;
                        // further presses go down to 0, and one more switches clothes off with
                        // index 37. The next left press sets state 1 again and steps from 37 to
                        // 36, so the list loops through an off position.
                        if (!this.clothesStarted) {
                            this.clothesIndex = 36;
                            this.clothesStarted = true;
                            return;
                        }
                        --this.clothesIndex;
                        if (this.clothesIndex < 0) {
                            this.clothesState = -1;
                            this.clothesIndex = 37;
                            return;
                        }
                        break;
                    }

                    if (this.hatMode) {
                        // Hats follow the same pattern over 0 to 18, with 19 as the off index.
                        this.hatState = 1;
                        if (!this.hatStarted) {
                            this.hatIndex = 18;
                            this.hatStarted = true;
                            return;
                        }
                        --this.hatIndex;
                        if (this.hatIndex < 0) {
                            this.hatIndex = 19;
                            this.hatState = -1;
                            return;
                        }
                        break;
                    }

                    if (this.jewelryMode) {
                        this.jewelryState = 1;
                        if (!this.jewelryStarted) {
                            this.jewelryIndex = 9;
                            this.jewelryStarted = true;
                            return;
                        }
                        --this.jewelryIndex;
                        if (this.jewelryIndex < 0) {
                            this.jewelryIndex = 10;
                            this.jewelryState = -1;
                            return;
                        }
                        break;
                    }

                    // Shoes follow the same pattern over 0 to 11, with 12 as the off index;
                    // jewelry, toys and bibs use 0 to 9 and 10.
                    if (this.shoesMode) {
                        this.shoesState = 1;
                        if (!this.shoesStarted) {
                            this.shoesIndex = 11;
                            this.shoesStarted = true;
                            return;
                        }
                        --this.shoesIndex;
                        if (this.shoesIndex < 0) {
                            this.shoesIndex = 12;
                            this.shoesState = -1;
                            return;
                        }
                        break;
                    }

                    if (this.toyMode) {
                        this.toyState = 1;
                        if (!this.toyStarted) {
                            this.toyIndex = 9;
                            this.toyStarted = true;
                            return;
                        }
                        --this.toyIndex;
                        if (this.toyIndex < 0) {
                            this.toyIndex = 10;
                            this.toyState = -1;
                            return;
                        }
                        break;
                    }

                    if (this.bibMode) {
                        this.bibState = 1;
                        if (!this.bibStarted) {
                            this.bibIndex = 9;
                            this.bibStarted = true;
                            return;
                        }
                        --this.bibIndex;
                        if (this.bibIndex < 0) {
                            this.bibIndex = 10;
                            this.bibState = -1;
                            return;
                        }
                    }
                    break;
                }

                if (keyCode == this.engine.keyRight1 || keyCode == this.engine.keyRight2 || keyCode == this.engine.keyRight3 || keyCode == this.engine.keyRight4) {
                    if (this.categoryMode) {
                        if (this.buttonIndex < 6) {
                            ++this.buttonIndex;
                            return;
                        }
                        this.buttonIndex = 0;
                        return;
                    }

                    if (this.bgMode) {
                        if (this.backgroundIndex < 2) {
                            ++this.backgroundIndex;
                            return;
                        }
                        this.backgroundIndex = 0;
                        return;
                    }

                    // stepping past the last item switches the category off
                    if (this.clothesMode) {
                        this.clothesState = 1;
                        // Example: the first right press shows item 0; presses go up to 36, and
                        // one more switches clothes off with index -1. The next right press turns
                        // clothes back on at -1 + 1 = 0.
                        if (!this.clothesStarted) {
                            this.clothesIndex = 0;
                            this.clothesStarted = true;
                        } else {
                            ++this.clothesIndex;
                        }

                        if (this.clothesIndex > 36) {
                            this.clothesIndex = 0;
                            this.clothesState = -1;
                            this.clothesIndex = -1;
                            return;
                        }
                        break;
                    }

                    // Hats step over 0 to 18 the same way; jewelry, shoes, toys and bibs follow
                    // below with their own last indices.
                    if (this.hatMode) {
                        this.hatState = 1;
                        if (!this.hatStarted) {
                            this.hatIndex = 0;
                            this.hatStarted = true;
                        } else {
                            ++this.hatIndex;
                        }

                        if (this.hatIndex > 18) {
                            this.hatIndex = 0;
                            this.hatState = -1;
                            this.hatIndex = -1;
                            return;
                        }
                        break;
                    }

                    if (this.jewelryMode) {
                        this.jewelryState = 1;
                        if (!this.jewelryStarted) {
                            this.jewelryIndex = 0;
                            this.jewelryStarted = true;
                        } else {
                            ++this.jewelryIndex;
                        }

                        if (this.jewelryIndex > 9) {
                            this.jewelryIndex = 0;
                            this.jewelryState = -1;
                            this.jewelryIndex = -1;
                            return;
                        }
                        break;
                    }

                    if (this.shoesMode) {
                        this.shoesState = 1;
                        if (!this.shoesStarted) {
                            this.shoesIndex = 0;
                            this.shoesStarted = true;
                        } else {
                            ++this.shoesIndex;
                        }

                        if (this.shoesIndex > 11) {
                            this.shoesIndex = 0;
                            this.shoesState = -1;
                            this.shoesIndex = -1;
                            return;
                        }
                        break;
                    }

                    if (this.toyMode) {
                        this.toyState = 1;
                        if (!this.toyStarted) {
                            this.toyIndex = 0;
                            this.toyStarted = true;
                        } else {
                            ++this.toyIndex;
                        }

                        if (this.toyIndex > 9) {
                            this.toyIndex = 0;
                            this.toyState = -1;
                            this.toyIndex = -1;
                            return;
                        }
                        break;
                    }

                    if (this.bibMode) {
                        this.bibState = 1;
                        if (!this.bibStarted) {
                            this.bibIndex = 0;
                            this.bibStarted = true;
                        } else {
                            ++this.bibIndex;
                        }

                        if (this.bibIndex > 9) {
                            this.bibIndex = 0;
                            this.bibState = -1;
                            this.bibIndex = -1;
                            return;
                        }
                    }
                    break;
                }

                if (keyCode == this.engine.keyDown1 || keyCode == this.engine.keyDown2 || keyCode == this.engine.keyDown3 || keyCode == this.engine.keyDown4) {
                    // Down always opens the selected button's category; fire below toggles
                    // instead, so fire in item mode goes back to category mode while down keeps
                    // item mode.
                    this.categoryMode = false;
                    if (!this.categoryMode) {
                        switch (this.buttonIndex) {
                            case 0:
                                this.bgMode = true;
                                this.clothesMode = false;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 1:
                                // Opening a category marks it in selectedFlags and turns its On
                                // flag on until the next reset, so the layer is drawn and scored
                                // whenever its state is 1.
                                this.bgMode = false;
                                this.selectedFlags[0] = 1;
                                this.bibOn = true;
                                this.bibMode = true;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.toyMode = false;
                                this.clothesMode = false;
                                return;
                            case 2:
                                this.bgMode = false;
                                this.selectedFlags[1] = 1;
                                this.clothesMode = true;
                                this.clothesOn = true;
                                this.hatMode = false;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 3:
                                this.bgMode = false;
                                this.selectedFlags[2] = 1;
                                this.clothesMode = false;
                                this.hatOn = true;
                                this.hatMode = true;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 4:
                                this.bgMode = false;
                                this.selectedFlags[3] = 1;
                                this.clothesMode = false;
                                this.shoesMode = false;
                                this.hatMode = false;
                                this.jewelryMode = true;
                                this.jewelryOn = true;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 5:
                                this.bgMode = false;
                                this.selectedFlags[4] = 1;
                                this.clothesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.shoesMode = true;
                                this.shoesOn = true;
                                this.bibMode = false;
                                this.toyMode = false;
                                return;
                            case 6:
                                this.bgMode = false;
                                this.selectedFlags[5] = 1;
                                this.clothesMode = false;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.toyMode = true;
                                this.toyOn = true;
                                this.bibMode = false;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }

                if (keyCode == this.engine.keyUp1 || keyCode == this.engine.keyUp2 || keyCode == this.engine.keyUp3 || keyCode == this.engine.keyUp4) {
                    // Up always hands left and right back to the category buttons; the open
                    // category's mode flag stays set but left and right check categoryMode first.
                    this.categoryMode = true;
                    return;
                }

                if (keyCode == this.engine.keyFire1 || keyCode == this.engine.keyFire2 || keyCode == this.engine.keyFire3 || keyCode == this.engine.keyFire4) {
                    this.categoryMode = !this.categoryMode;
                    if (!this.categoryMode) {
                        switch (this.buttonIndex) {
                            case 0:
                                this.bgMode = true;
                                this.clothesMode = false;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 1:
                                this.bgMode = false;
                                this.selectedFlags[0] = 1;
                                this.bibOn = true;
                                this.bibMode = true;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.toyMode = false;
                                this.clothesMode = false;
                                return;
                            case 2:
                                this.bgMode = false;
                                this.selectedFlags[1] = 1;
                                this.clothesMode = true;
                                this.clothesOn = true;
                                this.hatMode = false;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 3:
                                this.bgMode = false;
                                this.selectedFlags[2] = 1;
                                this.clothesMode = false;
                                this.hatOn = true;
                                this.hatMode = true;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 4:
                                this.bgMode = false;
                                this.selectedFlags[3] = 1;
                                this.clothesMode = false;
                                this.shoesMode = false;
                                this.hatMode = false;
                                this.jewelryMode = true;
                                this.jewelryOn = true;
                                this.toyMode = false;
                                this.bibMode = false;
                                return;
                            case 5:
                                this.bgMode = false;
                                this.selectedFlags[4] = 1;
                                this.clothesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.shoesMode = true;
                                this.shoesOn = true;
                                this.bibMode = false;
                                this.toyMode = false;
                                return;
                            case 6:
                                this.bgMode = false;
                                this.selectedFlags[5] = 1;
                                this.clothesMode = false;
                                this.shoesMode = false;
                                this.jewelryMode = false;
                                this.hatMode = false;
                                this.toyMode = true;
                                this.toyOn = true;
                                this.bibMode = false;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                }
                break;
            case 4:
                // Only the right soft key leaves the help screen.
                if (keyCode == this.engine.keySoftRight1 || keyCode == this.engine.keySoftRight2 || keyCode == this.engine.keySoftRight3) {
                    this.screenState = 1;
                    return;
                }
                break;
            case 5:
                if (keyCode == this.engine.keyFire1 || keyCode == this.engine.keyFire2 || keyCode == this.engine.keyFire3 || keyCode == this.engine.keyFire4) {
                    // Rows 0 to 2 start a request whose task id is the row number; row 3 and any
                    // later row open the search form with an empty name field.
                    if (this.selectedItem < 3) {
                        this.launchTask(this.selectedItem);
                        System.out.println("selectIndex  " + this.selectedItem);
                    } else {
                        this.midlet.searchForm.nameField.setString("");
                        this.midlet.display.setCurrent(this.midlet.searchForm);
                    }

                    // The next list opens at its first page.
                    this.currentPage = 0;
                    return;
                }

                if (keyCode == this.engine.keySoftLeft1 || keyCode == this.engine.keySoftLeft2) {
                    this.screenState = 1;
                    return;
                }

                if (keyCode == this.engine.keyDown1 || keyCode == this.engine.keyDown2 || keyCode == this.engine.keyDown3 || keyCode == this.engine.keyDown4) {
                    // Wraps within the online menu's own item count.
                    this.selectedItem = (this.selectedItem + 1) % this.engine.onlineMenuItems.length;
                    return;
                }

                if (keyCode == this.engine.keyUp1 || keyCode == this.engine.keyUp2 || keyCode == this.engine.keyUp3 || keyCode == this.engine.keyUp4) {
                    --this.selectedItem;
                    if (this.selectedItem < 0) {
                        this.selectedItem += this.engine.onlineMenuItems.length;
                        return;
                    }
                }
                break;
            case 10:
                if (keyCode == this.engine.keySoftRight1 || keyCode == this.engine.keySoftRight2 || keyCode == this.engine.keySoftRight3) {
                    // The vote starts at the star count of the page's score, which drawPageNumber
                    // keeps current for the page on screen.
                    this.screenState = 333;
                    this.selectedRating = this.pageStarCount;
                    System.out.println("starTep   " + this.selectedRating);
                    return;
                }

                if (keyCode == this.engine.keySoftLeft1 || keyCode == this.engine.keySoftLeft2 || keyCode == this.engine.keySoftLeft3) {
                    this.screenState = 5;
                    return;
                }

                if (keyCode == this.engine.keyLeft1 || keyCode == this.engine.keyLeft2 || keyCode == this.engine.keyLeft3 || keyCode == this.engine.keyLeft4) {
                    // Paging stops at both ends instead of wrapping.
                    if (this.currentPage > 0) {
                        --this.currentPage;
                        return;
                    }
                } else if (keyCode == this.engine.keyRight1 || keyCode == this.engine.keyRight2 || keyCode == this.engine.keyRight3 || keyCode == this.engine.keyRight4) {
                    System.out.println("tpSel" + this.pageCount);
                    if (this.currentPage < this.pageCount - 1) {
                        ++this.currentPage;
                        return;
                    }
                }
                break;
            case 99:
                // the pause menu's frames restore the main menu's items after drawing their own
                this.engine.loadMenuItems(this.screenState);
                if (keyCode == this.engine.keyDown1 || keyCode == this.engine.keyDown2 || keyCode == this.engine.keyDown3 || keyCode == this.engine.keyDown4) {
                    this.selectedItem = (this.selectedItem + 1) % this.engine.menuItems.length;
                    return;
                }

                if (keyCode == this.engine.keyUp1 || keyCode == this.engine.keyUp2 || keyCode == this.engine.keyUp3 || keyCode == this.engine.keyUp4) {
                    --this.selectedItem;
                    if (this.selectedItem < 0) {
                        this.selectedItem += this.engine.menuItems.length;
                        return;
                    }
                    break;
                }

                if (keyCode == this.engine.keyFire1 || keyCode == this.engine.keyFire2 || keyCode == this.engine.keyFire3 || keyCode == this.engine.keyFire4) {
                    // Pause menu rows: 0 back to the dresser with music resumed, 1 new outfit
                    // through the picker, 2 main menu, 3 exit; rows 1 and 2 reset the outfit
                    // first.
                    switch (this.selectedItem) {
                        case 0:
                            this.screenState = 3;
                            this.engine.resumeSound();
                            return;
                        case 1:
                            this.resetOutfit();
                            this.screenState = 111;
                            return;
                        case 2:
                            this.resetOutfit();
                            this.screenState = 1;
                            return;
                        case 3:
                            this.midlet.exitGame();
                            break;
                        default:
                            break;
                    }

                    return;
                }
                break;
            case 111:
                // Left flips isGirl and returns, right flips it too, and fire turns the choice
                // into gender and opens the dresser.
                if (keyCode != this.engine.keyLeft1 && keyCode != this.engine.keyLeft2 && keyCode != this.engine.keyLeft3 && keyCode != this.engine.keyLeft4) {
                    if (keyCode != this.engine.keyRight1 && keyCode != this.engine.keyRight2 && keyCode != this.engine.keyRight3 && keyCode != this.engine.keyRight4) {
                        if (keyCode == this.engine.keyFire1 || keyCode == this.engine.keyFire2 || keyCode == this.engine.keyFire3 || keyCode == this.engine.keyFire4) {
                            if (this.isGirl) {
                                this.gender = 2;
                            } else {
                                this.gender = 1;
                            }

                            this.screenState = 3;
                        }
                    } else {
                        this.isGirl = !this.isGirl;
                    }
                } else {
                    this.isGirl = !this.isGirl;
                    return;
                }
                break;
            case 222:
                // Soft left turns sound on and soft right turns it off; either way the intro
                // follows.
                if (keyCode == this.engine.keySoftLeft1 || keyCode == this.engine.keySoftLeft2 || keyCode == this.engine.keySoftLeft3) {
                    this.engine.soundMode = 2;
                    this.engine.enableSound();
                    this.screenState = 0;
                    return;
                }

                if (keyCode == this.engine.keySoftRight1 || keyCode == this.engine.keySoftRight2 || keyCode == this.engine.keySoftRight3) {
                    this.engine.soundMode = 1;
                    this.engine.disableSound();
                    this.screenState = 0;
                    return;
                }
                break;
            case 333:
                // Up adds a star up to 10 and down removes one down to 0; soft left returns to the
                // gallery without voting, and soft right starts task 3 and returns at once while
                // that task runs on its own thread.
                if (keyCode != this.engine.keySoftRight1 && keyCode != this.engine.keySoftRight2 && keyCode != this.engine.keySoftRight3) {
                    if (keyCode != this.engine.keySoftLeft1 && keyCode != this.engine.keySoftLeft2 && keyCode != this.engine.keySoftLeft3) {
                        if (keyCode != this.engine.keyDown1 && keyCode != this.engine.keyDown2 && keyCode != this.engine.keyDown3 && keyCode != this.engine.keyDown4) {
                            if (keyCode == this.engine.keyUp1 || keyCode == this.engine.keyUp2 || keyCode == this.engine.keyUp3 || keyCode == this.engine.keyUp4) {
                                if (this.selectedRating < 10) {
                                    ++this.selectedRating;
                                }
                            }
                        } else if (this.selectedRating > 0) {
                            --this.selectedRating;
                            return;
                        }
                    } else {
                        this.screenState = 10;
                    }
                } else {
                    this.launchTask(3);
                    this.screenState = 10;
                }
                break;
            case 555:
                if (keyCode == this.engine.keySoftLeft1 || keyCode == this.engine.keySoftLeft2 || keyCode == this.engine.keySoftLeft3) {
                    this.screenState = 5;
                    return;
                }
                break;
            case 666:
                if (keyCode == this.engine.keySoftLeft1 || keyCode == this.engine.keySoftLeft2 || keyCode == this.engine.keySoftLeft3) {
                    // Leaving the hint screen sets gender 0, which neither gender switch handles.
                    this.gender = 0;
                    this.screenState = 1;
                    return;
                }
                break;
            case 999:
                if (keyCode == this.engine.keySoftLeft1 || keyCode == this.engine.keySoftLeft2 || keyCode == this.engine.keySoftLeft3) {
                    this.screenState = 1;
                    return;
                }

                if (keyCode == this.engine.keySoftRight1 || keyCode == this.engine.keySoftRight2 || keyCode == this.engine.keySoftRight3) {
                    // Nine values in the order parsePageList reads them back, each followed by
                    // '|': gender, background, clothes, hat, jewelry, shoes, toy, bib, score.
                    // Example: a boy with background 1, clothes 4 and nothing else gives
                    // 1|1|4|19|10|12|10|10|122|. The score card's frames have already turned
                    // unused categories into their nothing-worn indices.
                    this.midlet.submitForm.data = this.gender + "|" + this.backgroundIndex + "|" + this.clothesIndex + "|" + this.hatIndex + "|" + this.jewelryIndex + "|" + this.shoesIndex + "|" + this.toyIndex + "|" + this.bibIndex + "|" + this.scaledScore + "|";
                    // The form is prefilled with the stored user name and email.
                    this.midlet.submitForm.nameField.setString(this.midlet.userName);
                    this.midlet.submitForm.emailField.setString(this.midlet.userEmail);
                    this.midlet.display.setCurrent(this.midlet.submitForm);
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Each task runs on a new thread so that network I/O never blocks the paint loop or key
     * handling. The tasks share the connection and the reply, so one runs at a time.
     */
    final void launchTask(int taskId) {
        // Returns at once while a request is running, so a second task is dropped rather than
        // queued.
        if (this.busy) {
            return;
        }
        // busy is set before the thread starts, so the next key press on the UI thread already
        // sees it; each network method clears it when done.
        this.busy = true;
        ActionTask task = new ActionTask(this, taskId);
        (new Thread(task)).start();
    }

    /**
     * Requests the record list with t=0 for this game, reads the whole reply into responseText and
     * hands it to parsePageList; on success the gallery opens at state 10.
     */
    public final void fetchPageList() {
        try {
            try {
                // The game name is URL-encoded before it goes into the query.
                this.requestUrl = "http://games.example/starcouple/record.aspx?game=" + UrlEncoder.encode(this.midlet.gameName) + "&t=0";
                System.out.println("urlstr" + this.requestUrl);
                this.connection = (HttpConnection) Connector.open(this.requestUrl);
                InputStream is = this.connection.openInputStream();
                // Length and status are read only for the console; the body is read to its end
                // either way.
                int len = (int) this.connection.getLength();
                System.out.println("len    " + len);
                int rc = this.connection.getResponseCode();
                System.out.println("rc    " + rc);
                this.responseText = "";

                int ch;
                // Each byte becomes one char with no charset decoding, so the reply is handled as
                // single-byte text.
                while ((ch = is.read()) != -1) {
                    this.responseText = this.responseText + (char) ch;
                }
                is.close();

                // parsePageList throws on an empty or malformed reply, which lands in the catch
                // below just like a network error.
                this.parsePageList();
                this.requestState = 0;
                this.screenState = 10;
                this.busy = false;
            } catch (Exception e) {
                // Any failure, network or parsing, opens the empty-result screen with pageCount -1
                // and page 0, and clears busy so a new request can start.
                this.requestState = 0;
                this.currentPage = 0;
                this.busy = false;
                this.pageCount = -1;
                this.screenState = 555;
                e.printStackTrace();
                return;
            }
        } finally {
            // Runs after both paths; if Connector.open failed, connection is null and the close
            // throws a NullPointerException that the inner catch prints.
            try {
                this.connection.close();
                this.connection = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same flow as fetchPageList, with t=1 in the query.
     */
    public final void fetchRatedList() {
        try {
            try {
                this.requestUrl = "http://games.example/starcouple/record.aspx?game=" + UrlEncoder.encode(this.midlet.gameName) + "&t=1";
                this.connection = (HttpConnection) Connector.open(this.requestUrl);
                InputStream is = this.connection.openInputStream();
                // Length and status are read and their values discarded.
                this.connection.getLength();
                this.connection.getResponseCode();
                this.responseText = "";

                int ch;
                while ((ch = is.read()) != -1) {
                    this.responseText = this.responseText + (char) ch;
                }
                is.close();

                this.parsePageList();
                this.requestState = 0;
                this.busy = false;
                this.screenState = 10;
            } catch (Exception e) {
                this.requestState = 0;
                this.currentPage = 0;
                this.busy = false;
                this.pageCount = -1;
                this.screenState = 555;
                e.printStackTrace();
                return;
            }
        } finally {
            try {
                this.connection.close();
                this.connection = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the records for the stored user name and email, each URL-encoded, with the same
     * read-and-parse flow as the list fetches.
     */
    public final void fetchMyRecord() {
        try {
            try {
                this.requestUrl = "http://games.example/starcouple/myrecord.aspx?name=" + UrlEncoder.encode(this.midlet.userName) + "&email=" + UrlEncoder.encode(this.midlet.userEmail) + "&game=" + UrlEncoder.encode(this.midlet.gameName) + "&t=0";
                this.connection = (HttpConnection) Connector.open(this.requestUrl);
                System.out.println("urlstr   " + this.requestUrl);
                InputStream is = this.connection.openInputStream();
                this.connection.getLength();
                this.connection.getResponseCode();
                this.responseText = "";

                int ch;
                while ((ch = is.read()) != -1) {
                    this.responseText = this.responseText + (char) ch;
                }
                is.close();

                this.parsePageList();
                this.requestState = 0;
                this.busy = false;
                this.screenState = 10;
            } catch (Exception e) {
                // On failure pageCount keeps its previous value; only the state fields, the page
                // and busy are reset.
                this.requestState = 0;
                this.currentPage = 0;
                this.busy = false;
                this.screenState = 555;
                System.out.println("urlstr" + this.requestUrl);
                e.printStackTrace();
                return;
            }
        } finally {
            try {
                this.connection.close();
                this.connection = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends selectedRating for the page named by currentName together with the player's fromId,
     * then stores the rating the server returns for that page.
     */
    public final void submitRating() {
        try {
            try {
                this.requestUrl = "http://games.example/starcouple/rate.aspx?id=" + UrlEncoder.encode(this.currentName) + "&rate=" + this.selectedRating + "&from=" + UrlEncoder.encode(this.midlet.fromId) + "&lite=0";
                this.connection = (HttpConnection) Connector.open(this.requestUrl);
                System.out.println("urlstr1111  " + this.requestUrl);
                InputStream is = this.connection.openInputStream();
                this.connection.getLength();
                this.connection.getResponseCode();
                this.responseText = "";

                int ch;
                while ((ch = is.read()) != -1) {
                    this.responseText = this.responseText + (char) ch;
                    System.out.println("ch" + (char) ch);
                    System.out.println("strr  " + this.responseText);
                }
                is.close();

                // The reply must start with the new rating before the first comma, so a reply of
                // 7,... stores 7; with no comma indexOf gives -1, substring throws and the catch
                // runs.
                int comma = this.responseText.indexOf(",");
                this.rating = Integer.parseInt(this.responseText.substring(0, comma));
                // The returned rating belongs to the page that was voted on.
                this.pageRates[this.currentPage] = this.rating;
                this.requestState = 0;
                this.busy = false;
            } catch (Exception e) {
                // A failed vote resets currentPage to 0 and leaves the page's rating as it was;
                // screenState is not changed.
                this.requestState = 0;
                this.currentPage = 0;
                this.busy = false;
                e.printStackTrace();
                return;
            }
        } finally {
            try {
                this.connection.close();
                this.connection = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Searches records by searchName for this game, with the same read, parse and screen flow as
     * the list fetches.
     */
    public final void searchPages() {
        try {
            try {
                this.requestUrl = "http://games.example/starcouple/search.aspx?name=" + UrlEncoder.encode(this.searchName) + "&game=" + UrlEncoder.encode(this.midlet.gameName);
                System.out.println("111");
                this.connection = (HttpConnection) Connector.open(this.requestUrl);
                InputStream is = this.connection.openInputStream();
                this.connection.getLength();
                this.connection.getResponseCode();
                this.responseText = "";

                int ch;
                while ((ch = is.read()) != -1) {
                    this.responseText = this.responseText + (char) ch;
                }
                is.close();

                this.parsePageList();
                this.requestState = 0;
                this.busy = false;
                this.screenState = 10;
            } catch (Exception e) {
                // Failure here leaves currentPage as it was, while pageCount still becomes -1.
                this.requestState = 0;
                this.busy = false;
                this.pageCount = -1;
                this.screenState = 555;
                e.printStackTrace();
                return;
            }
        } finally {
            try {
                this.connection.close();
                this.connection = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns responseText into the parallel page arrays: it splits the text into records on '~',
     * allocates every page array at the record count, then parses each record's fields and nine
     * numbers.
     */
    private void parsePageList() {
        // An empty reply leaves pageCount at 0 and keeps the page arrays from the previous list,
        // so a reply without records throws below.
        this.pageCount = 0;
        if (this.responseText.length() != 0) {
            String text = this.responseText;
            int length = text.length();
            int pos = -1;
            int start = 0;
            int next = -1;
            Vector parts = new Vector();

            // records are separated by '~'
            while (++pos < length) {
                char ch;
                if ((ch = text.charAt(pos)) == '~') {
                    next = pos + 1;
                }

                // next is only set on a '~', so this block runs once per separator: the record
                // ends just before it and the next one starts just after it.
                if (next > 0) {
                    int end = next;
                    if (ch == '~') {
                        end--;
                    }

                    // Empty records between adjacent separators are skipped. Example: 'a~~b~'
                    // yields 'a' and 'b': the second '~' gives start 2 and end 2, and after the
                    // last one start equals the length, so nothing trails.
                    if (start < end) {
                        parts.addElement(text.substring(start, end));
                    }

                    start = next;
                    next = -1;
                }
            }

            // Text after the last '~', or the whole reply when it has none, becomes the final
            // record.
            if (start < length) {
                parts.addElement(text.substring(start, length));
            }

            // Every page array is replaced at the new count, so page indices from an earlier list
            // no longer apply once this runs.
            String[] records = new String[parts.size()];
            parts.copyInto(records);
            this.pageRecords = records;
            this.pageCount = this.pageRecords.length;
            this.pageNames = new String[this.pageCount];
            this.pageTitles = new String[this.pageCount];
            this.pageRates = new int[this.pageCount];
            this.pageStats = new int[this.pageCount][9];
            this.pageGenders = new int[this.pageCount];
            this.pageBackgrounds = new int[this.pageCount];
            this.pageClothes = new int[this.pageCount];
            this.pageJewelry = new int[this.pageCount];
            this.pageShoes = new int[this.pageCount];
            this.pageHats = new int[this.pageCount];
            this.pageBibs = new int[this.pageCount];
            this.pageToys = new int[this.pageCount];
            this.pageScores = new int[this.pageCount];
        } else {
            this.pageCount = 0;
        }

        // Each record is split into name, title, rating and a value list. The value list must hold
        // at least nine integers in this order: gender, background, clothes, hat, jewelry, shoes,
        // toy, bib, score. No records, or short or non-numeric data, throws, and the calling fetch
        // treats that as a failed request and shows the empty "00" screen.
        if (this.pageCount == 0) {
            throw new IllegalStateException("no records");
        }

        for (int i = 0; i < this.pageCount; ++i) {
            this.fields = GameMIDlet.splitFields(this.pageRecords[i]);
            this.pageNames[i] = this.fields[0];
            this.pageTitles[i] = this.fields[1];
            this.pageRates[i] = Integer.parseInt(this.fields[2]);
            this.statStrings = GameMIDlet.splitValues(this.fields[3]);
            System.out.println("rates1111111          " + this.pageRates[i]);

            // Only the first nine values are read; any further values are ignored.
            for (int j = 0; j < 9; ++j) {
                this.pageStats[i][j] = Integer.parseInt(this.statStrings[j]);
            }

            this.pageGenders[i] = this.pageStats[i][0];
            this.pageBackgrounds[i] = this.pageStats[i][1];
            this.pageClothes[i] = this.pageStats[i][2];
            this.pageHats[i] = this.pageStats[i][3];
            this.pageJewelry[i] = this.pageStats[i][4];
            this.pageShoes[i] = this.pageStats[i][5];
            this.pageToys[i] = this.pageStats[i][6];
            this.pageBibs[i] = this.pageStats[i][7];
            this.pageScores[i] = this.pageStats[i][8];
            System.out.println("tpbg[i]  " + this.pageBackgrounds[i]);
        }

    }

    /**
     * Releases are ignored; every action happens on key press.
     */
    public final void keyReleased(int keyCode) {
    }

    /**
     * Paint loop: requests a repaint, then sleeps for whatever remains of 60 ms, so paint requests
     * come at most about 16 times a second and paint-driven counters advance at that pace.
     */
    public final void run() {
        while (true) {
            this.startTime = System.currentTimeMillis();
            if (!this.fpsTimerRunning) {
                this.fpsTimer = System.currentTimeMillis();
                this.fpsTimerRunning = true;
            }

            // repaint only queues a paint on the UI thread, where key events are also delivered;
            // the network threads change some of the same fields from outside it.
            this.repaint();
            this.elapsedTime = System.currentTimeMillis() - this.startTime;
            // An iteration that already took 60 ms or more goes straight on without sleeping; an
            // interrupt only cuts the sleep short.
            if (this.elapsedTime < 60L) {
                try {
                    Thread.sleep(60L - this.elapsedTime);
                } catch (InterruptedException e) {
                }
            }

            // framesPerSecond grows by one each time a second has passed since fpsTimer; clearing
            // fpsTimerRunning makes the next iteration start a new one-second window.
            if (System.currentTimeMillis() - this.fpsTimer >= 1000L) {
                ++framesPerSecond;
                this.fpsTimerRunning = false;
            }
        }
    }
}
