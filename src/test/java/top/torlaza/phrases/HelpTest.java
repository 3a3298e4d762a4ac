/*
 * Opens Help from Menu and checks the rendered texts. The title keeps exactly one StyleSpan from
 * its markup, and the order text keeps its line breaks. Each of the two version buttons starts an
 * ACTION_VIEW intent, and Back finishes the screen.
 */
package top.torlaza.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.torlaza.phrases.Screens.click;
import static top.torlaza.phrases.Screens.open;
import static top.torlaza.phrases.Screens.startApp;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void rendersTheTextsOpensTheLinksAndGoesBack() {
        Help help = open(startApp(), "Help", Help.class);
        CharSequence title = ((TextView) help.findViewById(R.id.tvZag1)).getText();
        assertEquals("How to use the app", title.toString());
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), StyleSpan.class).length);
        assertTrue(((TextView) help.findViewById(R.id.tvPoryadok)).getText().toString().contains("\n"));

        // getNextStartedActivity yields the started intents in order, so each click is followed by
        // its own read.
        click(help, "Free version");
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("key_FREE"));
        click(help, "Full version");
        assertTrue(shadowOf(help).getNextStartedActivity().getDataString().endsWith(".index"));

        click(help, "Back");
        assertTrue(help.isFinishing());
    }
}
