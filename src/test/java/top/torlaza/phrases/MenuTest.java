/*
 * Tests Menu's spinners and boxes and checks that the values they put in Menu's static fields
 * reach the trainers. It also checks that a new start restores the Cards topic and the builder
 * marks.
 */
package top.torlaza.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static top.torlaza.phrases.Screens.click;
import static top.torlaza.phrases.Screens.idle;
import static top.torlaza.phrases.Screens.launch;
import static top.torlaza.phrases.Screens.open;
import static top.torlaza.phrases.Screens.startApp;
import static top.torlaza.phrases.Screens.text;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Positions count the "Choose a topic" heading, so 1 is Greetings and 2 is Travel.
     */
    private static void chooseTopic(Menu menu, int position) {
        ((Spinner) menu.findViewById(R.id.spinnerTopic)).setSelection(position);
        idle();
    }

    @Test
    public void listsTheTopicsAndOpensEveryScreen() {
        Menu menu = startApp();
        Spinner topics = menu.findViewById(R.id.spinnerTopic);
        // The spinner has three items: the heading and two topics. Greetings is selected because
        // topicIndex 0 maps to position 1.
        assertEquals(3, topics.getCount());
        assertEquals("Greetings", topics.getSelectedItem());
        assertEquals("Travel", topics.getItemAtPosition(2));
        open(menu, "Phrase list", Trainer1.class);
        open(menu, "Cards", Trainer2.class);
        open(menu, "Sentence builder", Trainer3_Builder.class);
        open(menu, "Help", Help.class);
    }

    @Test
    public void theChosenTopicReachesEveryTrainer() {
        Menu menu = startApp();
        chooseTopic(menu, 2);
        // Each trainer opened after the one spinner change shows Travel, in its own view.
        assertEquals("Travel", text(open(menu, "Phrase list", Trainer1.class), R.id.tv_tema));
        assertEquals("Travel", text(open(menu, "Cards", Trainer2.class), R.id.tvZagolovok1));
        Trainer3_Builder builder = open(menu, "Sentence builder", Trainer3_Builder.class);
        assertEquals("Ask where the station is", text(builder, R.id.tvZadVopros).trim());
        assertTrue(text(builder, R.id.tvNiz).endsWith(" Travel"));
    }

    @Test
    public void theOptionsReachTheTrainers() {
        Menu menu = startApp();
        // The Sound box writes Menu.soundEnabled directly, and auto mode position 3 is stored as
        // autoMode 3.
        click(menu, "Sound");
        assertTrue(Menu.soundEnabled);
        assertTrue(Menu.soundCheckBox.isChecked());
        ((Spinner) menu.findViewById(R.id.spinnerAutoMode)).setSelection(3);
        idle();
        assertEquals(3, Menu.autoMode);

        // Swapping sets columnOrder to 1, which moves the phrase column to the left in Trainer2,
        // headers and cells alike.
        click(menu, "Swap the card columns");
        Trainer2 cards = open(menu, "Cards", Trainer2.class);
        assertEquals("Phrase and note", text(cards, R.id.tvNazvStolbca1));
        assertEquals("Situation", text(cards, R.id.tvNazvStolbca2));
        assertEquals("Good morning\ngreeting", text(cards, 1002));
        assertEquals("Greet someone in the morning", text(cards, 2002));
    }

    @Test
    public void aNewStartKeepsTheCardsTopicAndTheMarks() {
        Menu menu = startApp();
        chooseTopic(menu, 2);
        ActivityController<Trainer2> cards = launch(menu, "Cards", Trainer2.class);
        cards.get().findViewById(9002).performClick();
        cards.pause().stop();
        ActivityController<Trainer3_Builder> builder = launch(menu, "Sentence builder", Trainer3_Builder.class);
        click(builder.get(), "Mark");
        builder.pause().stop().destroy();

        Menu again = startApp();
        assertEquals("Travel", ((Spinner) again.findViewById(R.id.spinnerTopic)).getSelectedItem());
        assertEquals("1", text(open(again, "Sentence builder", Trainer3_Builder.class), R.id.tvKolMarks));
    }
}
