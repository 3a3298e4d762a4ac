/*
 * Drives Trainer3_Builder from Menu the way a user would: choosing a topic and an auto mode,
 * tapping pool words into the answer slots of FL_1, then checking, paging, marking and clearing.
 * Most tests start from a fresh Menu through openBuilder. Menu's static fields, set before each
 * open, decide which topic file and auto mode the builder reads. The helpers read one slot, the
 * sorted pool in FL_2, the status button's colour and the statistics line.
 */
package top.torlaza.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.torlaza.phrases.Screens.click;
import static top.torlaza.phrases.Screens.idle;
import static top.torlaza.phrases.Screens.launch;
import static top.torlaza.phrases.Screens.open;
import static top.torlaza.phrases.Screens.spoken;
import static top.torlaza.phrases.Screens.startApp;
import static top.torlaza.phrases.Screens.text;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuilderTest {

    /**
     * topicPosition is a spinner position: 1 picks topic 0 (Greetings) and 2 picks Travel, because
     * item 0 is the heading and Menu.chooseTopic runs only for positions above 0. autoModePosition
     * becomes Menu.autoMode as it is.
     */
    private static Trainer3_Builder openBuilder(int topicPosition, int autoModePosition) {
        Menu menu = startApp();
        ((Spinner) menu.findViewById(R.id.spinnerTopic)).setSelection(topicPosition);
        ((Spinner) menu.findViewById(R.id.spinnerAutoMode)).setSelection(autoModePosition);
        // The selection listeners must run before the builder opens, so that Menu's static fields
        // already hold the new choices when the builder reads them.
        idle();
        return open(menu, "Sentence builder", Trainer3_Builder.class);
    }

    private static Trainer3_Builder openBuilder() {
        return openBuilder(1, 0);
    }

    private static Button slot(Trainer3_Builder builder, int i) {
        return (Button) ((FlexboxLayout) builder.findViewById(R.id.FL_1)).getChildAt(i);
    }

    /**
     * The list is sorted so that the asserts do not depend on the order in which the pool buttons
     * are laid out.
     */
    private static List<String> pool(Trainer3_Builder builder) {
        FlexboxLayout words = builder.findViewById(R.id.FL_2);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < words.getChildCount(); i++) texts.add(((Button) words.getChildAt(i)).getText().toString());
        Collections.sort(texts);
        return texts;
    }

    private static int statusColor(Trainer3_Builder builder) {
        return ((ColorDrawable) builder.findViewById(R.id.buttonRedGreen).getBackground()).getColor();
    }

    private static String statistics(Trainer3_Builder builder) {
        return text(builder, R.id.tv_Statistika).replace('\u00a0', ' ').replaceAll(" +", " ").trim();
    }

    private static void tap(Trainer3_Builder builder, String... words) {
        for (String word : words) click(builder, word);
    }

    @Test
    public void loadsTheFirstTask() {
        Trainer3_Builder builder = openBuilder();
        assertEquals("Greet someone in the morning", text(builder, R.id.tvZadVopros).trim());
        // The first Greetings task has two words, so slot 1 is visible and slot 2 is hidden, and
        // the pool holds exactly those two words in lower case.
        assertEquals(View.VISIBLE, slot(builder, 1).getVisibility());
        assertEquals(View.INVISIBLE, slot(builder, 2).getVisibility());
        assertEquals("[good, morning]", pool(builder).toString());
        // The counter reads position/total, here the first of six tasks.
        assertEquals("1/6", text(builder, R.id.tv_NN).trim());
        assertEquals("Test:1", text(builder, R.id.tv_NTesta).trim());
        assertEquals("Everyday English Test 1* Greetings", text(builder, R.id.tvNiz).trim());
    }

    @Test
    public void wordsGoIntoSlotsAndBack() {
        Trainer3_Builder builder = openBuilder(2, 0);
        // After four taps, slot 0 shows "Where" capitalised although "where" was tapped, and slot
        // 4 already holds "?".
        tap(builder, "where", "is", "the", "station");
        assertEquals("Where", slot(builder, 0).getText().toString());
        assertEquals("?", slot(builder, 4).getText().toString());

        // Tapping a filled slot empties it, and the same word can then be tapped back into that
        // slot.
        slot(builder, 1).performClick();
        assertEquals("", slot(builder, 1).getText().toString());
        tap(builder, "is");
        assertEquals("is", slot(builder, 1).getText().toString());

        // Going back from the first Travel task reaches "Ask the same back". Its first slot keeps
        // the tapped word in lower case.
        builder.findViewById(R.id.buttonBefore).performClick();
        assertEquals("Ask the same back", text(builder, R.id.tvZadVopros).trim());
        tap(builder, "and");
        assertEquals("a line with ## keeps the first word's case", "and", slot(builder, 0).getText().toString());
    }

    @Test
    public void checkMarksRightWrongAndTooFew() {
        Trainer3_Builder few = openBuilder();
        tap(few, "good");
        click(few, "Check");
        assertTrue(statistics(few).contains("Checked: 0"));
        assertEquals(few.getColor(R.color.gray84), statusColor(few));

        Trainer3_Builder wrong = openBuilder();
        tap(wrong, "morning", "good");
        click(wrong, "Check");
        assertEquals(wrong.getColor(R.color.red), statusColor(wrong));
        assertTrue(statistics(wrong).contains("Checked: 1 Score: 0:1"));

        Trainer3_Builder right = openBuilder();
        tap(right, "good", "morning");
        click(right, "Check");
        assertEquals(right.getColor(R.color.middleGreen1), statusColor(right));
        assertEquals(right.getColor(R.color.darkGreen), slot(right, 1).getCurrentTextColor());
        assertTrue(statistics(right).matches("Checked: 1 Score: 1:0 \\d+ s"));
    }

    @Test
    public void nextAndPreviousWrapAndKeepThePlacedWords() {
        Trainer3_Builder builder = openBuilder();
        tap(builder, "good");
        // Back from task 1 of 6 wraps to 6/6, and Next from 6 wraps to 1. The "good" placed before
        // leaving is still in slot 0, capitalised.
        builder.findViewById(R.id.buttonBefore).performClick();
        assertEquals("6/6", text(builder, R.id.tv_NN).trim());
        builder.findViewById(R.id.buttonNext).performClick();
        assertEquals("1/6", text(builder, R.id.tv_NN).trim());
        assertEquals("Good", slot(builder, 0).getText().toString());
        // After the round trip, the sorted pool lists both words just as it did on first load.
        assertEquals("[good, morning]", pool(builder).toString());
    }

    @Test
    public void anAnswerTakenBackWordByWordLeavesNoPartOfAWord() {
        Trainer3_Builder builder = openBuilder();
        // Two Nexts reach the third Greetings task. Its four-word answer is filled, left,
        // revisited and then taken back one slot at a time.
        builder.findViewById(R.id.buttonNext).performClick();
        builder.findViewById(R.id.buttonNext).performClick();
        tap(builder, "i", "am", "fine", "thanks");
        builder.findViewById(R.id.buttonNext).performClick();
        builder.findViewById(R.id.buttonBefore).performClick();
        for (int i = 0; i < 4; i++) slot(builder, i).performClick();
        builder.findViewById(R.id.buttonNext).performClick();
        builder.findViewById(R.id.buttonBefore).performClick();
        // After another round trip, every slot must be empty and the pool must list each word
        // whole, with no leftover fragment of the removed answer.
        for (int i = 0; i < 4; i++) assertEquals("", slot(builder, i).getText().toString());
        assertEquals("[am, fine, good, i, thanks]", pool(builder).toString());
    }

    @Test
    public void autoModesCheckAndGoOn() {
        Trainer3_Builder checkOnly = openBuilder(1, 1);
        tap(checkOnly, "good", "morning");
        assertEquals(checkOnly.getColor(R.color.middleGreen1), statusColor(checkOnly));
        assertEquals("1/6", text(checkOnly, R.id.tv_NN).trim());

        Trainer3_Builder checkAndNext = openBuilder(1, 5);
        tap(checkAndNext, "good", "morning");
        assertEquals("2/6", text(checkAndNext, R.id.tv_NN).trim());
        assertTrue(statistics(checkAndNext).contains("Score: 1:0"));
    }

    @Test
    public void marksAreCountedAndSavedOnDestroy() {
        // launch returns the controller so that the test can drive pause, stop and destroy; the
        // mark is expected in preferences once destroy has run.
        ActivityController<Trainer3_Builder> builder = launch(startApp(), "Sentence builder", Trainer3_Builder.class);
        click(builder.get(), "Mark");
        // One mark sets the count to 1 and tints the task text blue4.
        assertEquals("1", text(builder.get(), R.id.tvKolMarks));
        assertEquals(builder.get().getColor(R.color.blue4),
                ((ColorDrawable) builder.get().findViewById(R.id.tvZadVopros).getBackground()).getColor());
        builder.pause().stop().destroy();
        // The key is "M" + (topicIndex + 1) + " " + task number. Greetings is topic 0 and this is
        // task 1, which gives "M1 1", the same key that Menu.onCreate reads back.
        assertTrue(builder.get().getSharedPreferences("MyPref_M_Marks", Context.MODE_PRIVATE)
                .getBoolean("M1 1", false));
    }

    @Test
    public void theExpiryCheckStopsTheResultsAnswerAndFilter() {
        // TextHelper.isBlocked answers true at the current date. So each of the three buttons only
        // shows the st_Update toast: no dialog opens and Menu.marksFilter stays false. "Task
        // again" is not held back this way, and afterwards slot 0 still reads "Good".
        Trainer3_Builder builder = openBuilder();
        click(builder, "Mark");
        for (String label : new String[] {"Right answer", "Results", "Marks Filter OFF"}) {
            // The toast record is reset before each click so that the latest toast belongs to that
            // button.
            ShadowToast.reset();
            click(builder, label);
            assertEquals(label, builder.getString(R.string.st_Update), ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Menu.marksFilter);

        tap(builder, "good");
        click(builder, "Task again");
        assertEquals("Good", slot(builder, 0).getText().toString());
    }

    @Test
    public void speaksTheRightAnswerAndClearsTheResults() {
        Trainer3_Builder builder = openBuilder();
        click(builder, "Speak it");
        // "Speak it" speaks the right answer with its items joined by spaces, the final "."
        // included.
        assertEquals("Good morning .", spoken().get(spoken().size() - 1));

        // A value is stored first, so that an empty MyPref after confirming the dialog proves
        // "Clear results" removed it.
        builder.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("N0", "Anna").commit();
        click(builder, "Clear results");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(builder.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aLongTaskWarnsAndABadFileShowsAnError() {
        // Menu.topicFiles is static and read by later tests, so it is swapped for the test files
        // here and restored in finally.
        String[] files = Menu.topicFiles;
        try {
            Menu menu = startApp();
            Menu.topicFiles = new String[] {"long_task"};
            Trainer3_Builder builder = open(menu, "Sentence builder", Trainer3_Builder.class);
            // For long_task, the warning dialog's message contains 14, while FL_2 still ends up
            // with 15 buttons.
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                    .getMessage().toString().contains("14"));
            assertEquals(15, ((FlexboxLayout) builder.findViewById(R.id.FL_2)).getChildCount());

            Menu.topicFiles = new String[] {"empty_pool"};
            // A task whose pool is empty still loads and shows its question.
            assertEquals("Greet someone in the morning", text(open(menu, "Sentence builder", Trainer3_Builder.class), R.id.tvZadVopros).trim());

            Menu.topicFiles = new String[] {"bad_count"};
            open(menu, "Sentence builder", Trainer3_Builder.class);
            // A zero task count is reported in a toast starting "Error: Kol_zadanii=0". A file
            // without the pool separator is reported by its file name.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Kol_zadanii=0"));

            Menu.topicFiles = new String[] {"no_pool_separator"};
            open(menu, "Sentence builder", Trainer3_Builder.class);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: NazvFaila=no_pool_separator"));
        } finally {
            Menu.topicFiles = files;
        }
    }
}
