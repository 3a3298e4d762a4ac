/*
 * Tests Trainer2, the card grid, opened from Menu. Grid views are found by ids built from the row,
 * counting rows from 1: 1000 + row for column 1, 2000 + row for column 2 and 9000 + row for the
 * tick box. A card counts as hidden when its text colour is gray84. The show runs on a timer, so
 * its test polls with waitFor.
 */
package top.torlaza.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.torlaza.phrases.Screens.click;
import static top.torlaza.phrases.Screens.idle;
import static top.torlaza.phrases.Screens.launch;
import static top.torlaza.phrases.Screens.open;
import static top.torlaza.phrases.Screens.spoken;
import static top.torlaza.phrases.Screens.startApp;
import static top.torlaza.phrases.Screens.text;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private static boolean ticked(Trainer2 cards, int row) {
        return ((CheckBox) cards.findViewById(9000 + row)).isChecked();
    }

    private static boolean grey(Trainer2 cards, int id) {
        return ((Button) cards.findViewById(id)).getCurrentTextColor() == cards.getColor(R.color.gray84);
    }

    @Test
    public void buildsTheGridWithTheSecondColumnGrey() {
        Trainer2 cards = open(startApp(), "Cards", Trainer2.class);
        assertEquals("Situation", text(cards, R.id.tvNazvStolbca1));
        assertEquals("Phrase and note", text(cards, R.id.tvNazvStolbca2));
        assertEquals("Greet someone in the morning", text(cards, 1002));
        assertEquals("Good morning\ngreeting", text(cards, 2002));
        assertFalse(grey(cards, 1002));
        assertTrue(grey(cards, 2002));
        assertEquals("0/7", text(cards, R.id.tvNN));
        // The screen is already finishing right after creation, yet its views stay readable for
        // the asserts.
        assertTrue("the expiry check closes the screen", cards.isFinishing());
    }

    @Test
    public void tapsRevealAndGreyCardsAndALongPressSpeaks() {
        Menu menu = startApp();
        // Menu's Sound box is ticked before opening, so Menu.soundEnabled is true when the cards
        // read it.
        click(menu, "Sound");
        Trainer2 cards = open(menu, "Cards", Trainer2.class);
        // Each tap on a card toggles it between shown and grey.
        cards.findViewById(2002).performClick();
        assertFalse(grey(cards, 2002));
        cards.findViewById(2002).performClick();
        assertTrue(grey(cards, 2002));

        // A long press on row 3's situation toasts and speaks that row's phrase, not the situation
        // text.
        cards.findViewById(1003).performLongClick();
        assertEquals("How are you?", ShadowToast.getTextOfLatestToast());
        assertEquals("[How are you?]", spoken().toString());
    }

    @Test
    public void columnButtonsRevealAndGreyAWholeColumn() {
        Trainer2 cards = open(startApp(), "Cards", Trainer2.class);
        // B2_t shows all of column 2 and its label turns to "Hide". B1_t greys all of column 1 and
        // its label reads "Show".
        cards.findViewById(R.id.B2_t).performClick();
        for (int id = 2001; id <= 2007; id++) assertFalse(grey(cards, id));
        assertEquals("Hide", text(cards, R.id.B2_t));
        cards.findViewById(R.id.B1_t).performClick();
        for (int id = 1001; id <= 1007; id++) assertTrue(grey(cards, id));
        assertEquals("Show", text(cards, R.id.B1_t));
    }

    @Test
    public void ticksTheAllBoxAndTheFilter() {
        Trainer2 cards = open(startApp(), "Cards", Trainer2.class);
        // Ticking rows 2 and 4 gives 2/7. "All" ticks all seven, and a second "All" clears every
        // box, including those ticked by hand.
        cards.findViewById(9002).performClick();
        cards.findViewById(9004).performClick();
        assertEquals("2/7", text(cards, R.id.tvNN));

        click(cards, "All");
        for (int row = 1; row <= 7; row++) assertTrue(ticked(cards, row));
        assertEquals("7/7", text(cards, R.id.tvNN));
        click(cards, "All");
        for (int row = 1; row <= 7; row++) assertFalse(ticked(cards, row));

        // With only row 3 ticked, "Ticked only" hides linearLayout2 and shows linearLayout3, and a
        // second press brings linearLayout2 back.
        cards.findViewById(9003).performClick();
        click(cards, "Ticked only");
        assertEquals(View.GONE, cards.findViewById(R.id.linearLayout2).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.linearLayout3).getVisibility());
        click(cards, "Ticked only");
        assertEquals(View.VISIBLE, cards.findViewById(R.id.linearLayout2).getVisibility());
    }

    @Test
    public void ticksAndTheShowsSoundAreKeptPerTopic() {
        Menu menu = startApp();
        ActivityController<Trainer2> greetings = launch(menu, "Cards", Trainer2.class);
        greetings.get().findViewById(9002).performClick();
        greetings.get().findViewById(9004).performClick();
        click(greetings.get(), "Sound");
        greetings.pause().stop();

        ((Spinner) menu.findViewById(R.id.spinnerTopic)).setSelection(2);
        idle();
        // Opening Travel in between shows that the ticks are kept per topic, not just left over
        // from the last screen.
        launch(menu, "Cards", Trainer2.class).pause().stop();

        ((Spinner) menu.findViewById(R.id.spinnerTopic)).setSelection(1);
        idle();
        Trainer2 again = open(menu, "Cards", Trainer2.class);
        assertTrue(ticked(again, 2) && ticked(again, 4));
        assertFalse(ticked(again, 3));
        assertEquals("2/7", text(again, R.id.tvNN));
        assertTrue(((CheckBox) again.findViewById(R.id.cbSound_in_Show)).isChecked());
    }

    @Test
    public void aBadCountShowsAnErrorAndAnEmptyPoolStillBuildsItsRow() {
        String[] files = Menu.topicFiles;
        // topicFiles is static, so it is restored in finally for later tests.
        try {
            Menu menu = startApp();
            Menu.topicFiles = new String[] {"bad_count"};
            ActivityController<Trainer2> broken = launch(menu, "Cards", Trainer2.class);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
            // After the error, "All" and the stop must still run without throwing on the broken
            // file.
            click(broken.get(), "All");
            broken.pause().stop();

            Menu.topicFiles = new String[] {"no_pool_separator"};
            launch(menu, "Cards", Trainer2.class).pause().stop();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: NazvFaila=no_pool_separator"));

            Menu.topicFiles = new String[] {"empty_pool"};
            // An empty pool still builds its row, with the situation in card 1001.
            assertEquals("Greet someone in the morning", text(open(menu, "Cards", Trainer2.class), 1001));
        } finally {
            Menu.topicFiles = files;
        }
    }

    /**
     * The show's timer runs on its own thread and posts to the main looper.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all, idling the looper each round
        // so that the posted updates run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theShowPlaysTheTickedRowsUntilStopped() throws InterruptedException {
        Trainer2 cards = open(startApp(), "Cards", Trainer2.class);
        // Ticking rows 3 and 4 gives the show two items. It first shows row 3's situation with
        // "..." in place of the phrase, then the phrase, which is spoken once.
        cards.findViewById(9003).performClick();
        cards.findViewById(9004).performClick();
        click(cards, "Sound");
        click(cards, "Show ticked");
        waitFor(() -> text(cards, R.id.tvShow).trim().equals("1/2\n\nAsk how someone is\n\n..."));
        waitFor(() -> text(cards, R.id.tvShow).trim().equals("1/2\n\nAsk how someone is\n\nHow are you?"));
        assertEquals("[How are you?]", spoken().toString());

        click(cards, "Stop");
        // Stop counts as done only once Trainer2.refreshTimer is null, and the text keeps the last
        // "1/2" frame.
        waitFor(() -> Trainer2.refreshTimer == null);
        assertTrue(text(cards, R.id.tvShow).startsWith("1/2"));
    }
}
