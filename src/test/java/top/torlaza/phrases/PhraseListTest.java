/*
 * Robolectric tests that drive the phrase list screen the way a user would, through the Screens
 * helpers: each test starts the app fresh, taps "Phrase list" on the menu and checks the screen
 * that opens. The tests cover the rows the list builds, speech when cells are tapped, timed
 * play-all, scrolling and closing, and topic files that fail to load. Menu keeps its options and
 * topic files in static fields, so a test that changes them puts them back before it ends.
 */
package top.torlaza.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.torlaza.phrases.Screens.click;
import static top.torlaza.phrases.Screens.idle;
import static top.torlaza.phrases.Screens.open;
import static top.torlaza.phrases.Screens.spoken;
import static top.torlaza.phrases.Screens.startApp;
import static top.torlaza.phrases.Screens.text;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhraseListTest {

    /**
     * Rows carry runtime ids named "ll_" plus their number, so the id is looked up by name; column
     * is the child index inside that row.
     */
    private static TextView cell(Trainer1 list, int row, int column) {
        return (TextView) ((LinearLayout) list.findViewById(list.getResources()
                .getIdentifier("ll_" + row, "id", list.getPackageName()))).getChildAt(column);
    }

    @Test
    public void showsTheTopicAsRowsAndTheUpdateDialog() {
        Trainer1 list = open(startApp(), "Phrase list", Trainer1.class);
        assertEquals("Greetings", text(list, R.id.tv_tema));
        // Row 1 is a heading, marked with '#' and drawn in blue_2; phrase rows follow from row 2.
        assertEquals("#Meeting people", cell(list, 1, 0).getText().toString());
        assertEquals(list.getColor(R.color.blue_2), cell(list, 1, 0).getCurrentTextColor());
        assertEquals("Greet someone in the morning", cell(list, 2, 0).getText().toString());
        // A phrase cell holds the phrase, a newline and its bracketed tag.
        assertEquals("Good morning\n[greeting]", cell(list, 2, 1).getText().toString());
        assertEquals("How are you?\n[question]", cell(list, 3, 1).getText().toString());
        assertEquals(list.getString(R.string.st_Update),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTapSpeaksOnlyWithSoundOn() {
        Menu menu = startApp();
        Trainer1 list = open(menu, "Phrase list", Trainer1.class);
        // startApp turns sound off, so this tap must speak nothing.
        cell(list, 2, 1).performClick();
        assertTrue(spoken().isEmpty());

        // Sound is switched on the menu that is still running, and the next taps on the open list
        // are expected to speak.
        click(menu, "Sound");
        cell(list, 2, 1).performClick();
        cell(list, 2, 0).performClick();
        // Only the phrase is spoken, without its tag, and entries are spoken in tap order: column
        // 1 first, then column 0.
        assertEquals("[Good morning, Greet someone in the morning]", spoken().toString());
    }

    @Test
    public void playAllShowsAndSpeaksEachEntryInTurn() {
        Menu menu = startApp();
        click(menu, "Sound");
        Trainer1 list = open(menu, "Phrase list", Trainer1.class);
        click(list, "Play all");
        assertEquals("Stop", list.playAllButton.getText().toString());
        assertEquals("Meeting people", text(list, R.id.tv_otvet));

        // idleFor moves the main looper's clock ahead and runs the work posted for that time, here
        // one 2-second step of play-all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("#Meeting people", text(list, R.id.tv_vopros));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Good morning", text(list, R.id.tv_otvet));
        // The heading is spoken without its '#'.
        assertEquals("[Meeting people, Good morning]", spoken().toString());

        click(list, "Stop");
        assertEquals("Play all", list.playAllButton.getText().toString());
    }

    @Test
    public void toTopScrollsUpAndBackCloses() {
        Trainer1 list = open(startApp(), "Phrase list", Trainer1.class);
        ScrollView scroll = list.findViewById(R.id.Scroll);
        scroll.scrollTo(0, 200);
        idle();
        // Checks that the content can scroll at all, so the later check for 0 shows a real move.
        assertTrue(scroll.getScrollY() > 0);
        click(list, "To top");
        // The one-second wait lets the scroll back to the top finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, scroll.getScrollY());

        click(list, "Back");
        assertTrue(list.isFinishing());
    }

    @Test
    public void aBadFileShowsAnErrorAndBuildsNothing() {
        // startApp does not reset topicFiles, so the real list is saved here and restored in
        // finally for the tests that run after this one.
        String[] files = Menu.topicFiles;
        try {
            for (String bad : new String[] {"bad_count", "bad_line", "no_pool_separator"}) {
                Menu menu = startApp();
                // Set after startApp but before the list opens, so the list reads the bad file
                // when it is created.
                Menu.topicFiles = new String[] {bad};
                Trainer1 list = open(menu, "Phrase list", Trainer1.class);
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
                // The first row still exists but stays empty.
                assertEquals(0, ((LinearLayout) list.findViewById(R.id.ll_1)).getChildCount());
            }
        } finally {
            Menu.topicFiles = files;
        }
    }
}
