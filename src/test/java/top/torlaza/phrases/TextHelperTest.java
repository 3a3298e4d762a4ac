/*
 * Checks the TextHelper helpers under Robolectric, which supplies the application context and
 * records toasts for the expiry check.
 */
package top.torlaza.phrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void theSeparatorEndsTheFirstPartOrIsMissing() {
        // The first '|' sits at index 6, so 7 is the position just past it; the second string has
        // no '|' and gives 0.
        assertEquals(7, TextHelper.findSeparator("Hello | hi\\there [tag|*"));
        assertEquals(0, TextHelper.findSeparator("Hello hi\\there [tag"));
    }

    @Test
    public void preserveSpacesKeepsTagsWhole() {
        // Each space in plain text becomes &nbsp;, while the space inside the font tag stays.
        assertEquals("a&nbsp;&nbsp;b<br />c<font color='red'>d&nbsp;e</font>",
                new TextHelper().preserveSpaces("a  b<br />c<font color='red'>d e</font>"));
    }

    @Test
    public void padsOnTheRightAndNumbersOnTheLeft() {
        // "Anna" gets three spaces on the right to reach width 7; a number is padded on the left.
        assertEquals("Anna   ", TextHelper.pad("Anna", 7));
        assertEquals("  7", TextHelper.padNumber("7", 3));
    }

    @Test
    public void theExpiryCheckBlocksWithTheUpdateToast() {
        assertTrue(TextHelper.isBlocked(RuntimeEnvironment.getApplication()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.st_Update),
                ShadowToast.getTextOfLatestToast());
    }
}
