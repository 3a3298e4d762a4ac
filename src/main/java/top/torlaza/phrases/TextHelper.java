package top.torlaza.phrases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text rules that the screens share: where an item line's first part ends, HTML and speech text,
 * padded columns, the update dialog and the expiry check.
 */
public class TextHelper {

    /**
     * The index just past the '|' that ends an item line's first part, or 0 when the line has
     * none.
     */
    static int findSeparator(String line) {
        return line.indexOf("|") + 1;
    }

    String toHtml(String text) {
        return text.replace("\n", "<br />");
    }

    /**
     * Backslashes between words become spaces, runs of spaces one space, and the ends are trimmed.
     */
    String normalize(String text) {
        return text.replace("\\", " ").replaceAll("[ ]+", " ").trim();
    }

    /**
     * Every space outside an HTML tag becomes &amp;nbsp;, so padded columns keep their widths
     * through Html.fromHtml, while tags such as &lt;br /&gt; stay whole.
     */
    String preserveSpaces(String html) {
        StringBuilder out = new StringBuilder();
        boolean inTag = false;
        for (char c : html.toCharArray()) {
            if (c == '<') inTag = true;
            if (c == '>') inTag = false;
            if (c == ' ' && !inTag) out.append("&nbsp;");
            else out.append(c);
        }
        return out.toString();
    }

    /**
     * s, then spaces up to width.
     */
    static String pad(String s, int width) {
        return String.format("%-" + width + "s", s);
    }

    /**
     * Spaces, then s, up to width.
     */
    static String padNumber(String s, int width) {
        return String.format("%" + width + "s", s);
    }

    static String currentDate() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date());
    }

    static void showUpdateDialog(Activity activity, Context context, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * The expiry check: from 2024 on, the same cutoff at which Trainer2 closes itself, it says so
     * with a toast and answers true.
     */
    static boolean isBlocked(Context context) {
        if (Calendar.getInstance().get(Calendar.YEAR) < 2024) return false;
        Toast.makeText(context, R.string.st_Update, Toast.LENGTH_LONG).show();
        return true;
    }
}
