/*
 * Plays the dressing game through key presses and checks the score screen and the submit form.
 * Each test starts from the main menu with a new boy. wear picks a tab and steps its item.
 * doneThenSubmit checks the score screen's stars, then submits and returns the form's data string,
 * which ends with the score.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class ScoreCardTest {

    /**
     * doneThenSubmit counts painted pixels of exactly this RGB value as filled stars.
     */
    private static final int FILLED_STAR = 0xFFC000;

    @Before
    public void boyInTheDresser() throws InterruptedException {
        Game.startAtMainMenu();
        Game.newBoy();
    }

    /** Enters the tab and presses Right the times given. */
    private void wear(int tab, int rights) throws InterruptedException {
        Game.key(Game.UP);
        Game.set("buttonIndex", tab);
        Game.key(Game.DOWN);
        Game.keys(Game.RIGHT, rights);
        Game.paint();
    }

    private String doneThenSubmit() throws InterruptedException {
        Game.key(Game.POUND);
        assertEquals(999, Game.canvas.screenState);
        // Each star must cover 144 such pixels, so ten stars mean 1440 and none mean 0.
        int filled = Game.count(Game.paint(), FILLED_STAR);
        assertEquals(Game.canvas.starCount * 144, filled);
        Game.key(Game.POUND);
        return Game.midlet.submitForm.data;
    }

    @Test
    public void bestOutfitScores999WithTenStarsAndSubmitOpensTheFilledForm() throws InterruptedException {
        wear(0, 2);
        wear(1, 10);
        wear(2, 19);
        wear(3, 10);
        wear(4, 10);
        wear(5, 6);
        wear(6, 10);
        Game.midlet.userName = "Ann";
        Game.midlet.userEmail = "ann@example.org";
        // 5 + 10 + 37 + 19 + 10 + 12 + 10 = 103 points, more than 98: held at 999
        assertEquals("1|2|18|9|9|5|9|9|999|", this.doneThenSubmit());
        assertEquals(10, Game.canvas.starCount);
        // The form may be shown only later, so the test waits before asserting it is current.
        Game.waitForCurrent(Game.midlet.submitForm);
        assertEquals(Game.midlet.submitForm, Game.midlet.display.getCurrent());
        assertEquals("Ann", Game.midlet.submitForm.nameField.getString());
        assertEquals("ann@example.org", Game.midlet.submitForm.emailField.getString());
    }

    @Test
    public void twoDigitScoreAfterAThreeDigitOneHasItsOwnStars() throws InterruptedException {
        wear(2, 19);
        assertEquals("1|0|18|19|10|12|10|10|387|", this.doneThenSubmit());
        assertEquals(3, Game.canvas.starCount);

        Game.midlet.display.setCurrent(Game.canvas);
        Game.key(Game.STAR);
        Game.menu(1, 0);
        Game.newBoy();
        // only the first background: 1 point
        assertEquals("1|0|37|19|10|12|10|10|10|", this.doneThenSubmit());
        // Zero here, after three in the first round, shows the stars are worked out afresh for
        // each score.
        assertEquals(0, Game.canvas.starCount);
    }

    @Test
    public void itemsSwitchedOffScoreNothing() throws InterruptedException {
        wear(2, 1);
        // Left undoes the single Right, putting field 2 back at 37 as for an untouched boy, so
        // that item adds nothing.
        Game.key(Game.LEFT);
        wear(3, 19);
        assertEquals("1|0|37|18|10|12|10|10|193|", this.doneThenSubmit());
    }
}
