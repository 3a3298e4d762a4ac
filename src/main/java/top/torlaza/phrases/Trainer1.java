/*
 * Parses a topic's entries into parallel arrays indexed by one contiguous slot counter. It then
 * turns titles and readings into colored HTML and derives phrases from the titles. PlayAll hands
 * these arrays to a PlayAllTimer, which reads them on every tick. speak strips markup before
 * passing text to the shared Menu speaker, and only when sound is on. onStop cancels any running
 * timer.
 */
package top.torlaza.phrases;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * Reads entries from the raw resource Menu.topicFiles[Menu.topicIndex] and fills layout row
 * ll_(i+1) for entry i. It can also play all entries in sequence.
 */
public class Trainer1 extends Activity {
    TextHelper helper = new TextHelper();

    Button playAllButton, scrollToTopButton;

    /**
     * The entry arrays hold at most 52 items, the same bound the count check enforces. phrases
     * starts empty and is rebuilt from titles at the end of onCreate.
     */
    String[] titles = new String[52],
            answers = new String[52],
            readings = new String[52],
            tags = new String[52],
            phrases = new String[0], extras = new String[52];

    final String prefName = "MyPref",
            themeKey = "st_nomer_temy";

    /**
     * numbers[k] holds the 1-based position of slot k among entries whose line does not start with
     * "#".
     */
    int[] numbers = new int[52];

    /**
     * In play-all, showTagBox chooses between the full reading with its tag line and the text
     * before the tag. showTitleBox chooses whether the title is shown.
     */
    CheckBox showTagBox, showTitleBox;
    /**
     * Set only by PlayAll, so it stays null until the first run; onStop checks for that.
     */
    CountDownTimer timer;
    Handler handler;
    boolean finished = false;
    int pageIndex = 0;
    int pageCount = 0;
    TextView answerView;

    int joinedTitles = 0;
    int selectedIndex = 0;
    String lastText = "";
    int[] counts = new int[108];
    int index = 0;
    Boolean checked = false;
    Toast[] toasts = new Toast[100];
    ScrollView scrollView;
    final String[] labels = new String[52];
    int delayMultiplier = 1;
    int stepSize = 1;

    public void BackFromList(View v) {
        finish();
    }

    public void PlayAll(View v) {
        showTagBox.setVisibility(View.VISIBLE);
        showTitleBox.setVisibility(View.VISIBLE);

        TextView vopros = findViewById(R.id.tv_vopros);
        TextView otvet = findViewById(R.id.tv_otvet);

        // Play state is read from the button label: text starting with "Play" starts a run and
        // anything else stops it. So st_PlayAll must begin with "Play" and st_StopPlayAll must
        // not.
        if (playAllButton.getText().toString().startsWith("Play")) {
            playAllButton.setText(R.string.st_StopPlayAll);
            int duration = 4000;
            // The length leaves one 4000 ms tick per phrase plus one spare; 10 phrases give 44000
            // ms. PlayAllTimer cancels itself once its index passes the last phrase.
            timer = new PlayAllTimer(this, (phrases.length + 1) * duration, duration, vopros,
                    otvet);
            timer.start();

        } else {
            timer.cancel();
            playAllButton.setText(R.string.st_PlayAll);

        }
    }

    void speak(String query, int delay, Boolean soundOn) {
        // Cleans displayed HTML for speech: tags become spaces, runs of spaces collapse, the
        // greedy bracket pattern removes everything from the first "[" to the last "]", and "#" is
        // dropped. A reading "<font color='#696969'>Go home.</font><br /><font
        // color='#8B8B8B'>[verb]</font>" ends as "Go home." padded with spaces.
        query = query.replaceAll("[<].*?[>]", " ")
                .replaceAll("[ ]+", " ")
                .replaceAll("\\[.*]", " ")
                .replace("#", "");
        if (soundOn)
            Menu.speaker.speak(helper.normalize(query), delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String strTitles = "";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trainer1);

        handler = new Handler();
        TextView tv = findViewById(R.id.tv_tema);
        tv.setText(Html.fromHtml(Menu.themeTitle));
        answerView = findViewById(R.id.tv_otvet);
        playAllButton = findViewById(R.id.button_PlayAll);
        showTagBox = findViewById(R.id.checkBox1);
        showTitleBox = findViewById(R.id.checkBox2);

        toasts[0] = Toast.makeText(getApplicationContext(), "!", Toast.LENGTH_SHORT);

        // Labels become "OTM0" through "OTM51".
        for (int i = 0; i < labels.length; i++)
            labels[i] = "OTM" + i;

        // A null title marks an unused slot; the row-building loop and the phrases builder both
        // skip null titles.
        for (int i = 0; i < titles.length; i++)
            titles[i] = null;

        // Пытаемся считать инф. из файла =========================
        try {
            int nTemy = Menu.topicIndex;

            String strNameFile, s, strNomerStroki,
                    bufObraz;

            strNameFile = Menu.topicFiles[nTemy];
            // An unknown resource name gives id 0. Opening it then throws
            // Resources.NotFoundException, a runtime exception that neither catch clause below
            // covers.
            int resID = getResources().getIdentifier(strNameFile, "raw", getPackageName());
            InputStream istr = getResources().openRawResource(resID);
            BufferedReader br = new BufferedReader(new InputStreamReader(istr));
            // The first two lines are skipped, the third holds the task count, and the fourth is
            // read before the entries begin.
            br.readLine();

            br.readLine();

            strNomerStroki = br.readLine();
            s = br.readLine();

            int nPos = s.indexOf("|");
            s.substring(0, nPos).trim();
            s.substring(nPos + 1).trim();

            // The task count is the integer inside the last "[...]" of the third line, so "Tasks
            // [12]" gives 12. A line without '[' leaves the count at 0, which the check below
            // rejects.
            nPos = strNomerStroki.lastIndexOf("[");
            int nPos2 = strNomerStroki.indexOf("]", nPos);
            int kol_zadanii = 0;

            if (nPos != -1)
                kol_zadanii = Integer.parseInt(strNomerStroki.substring(nPos + 1,
                        nPos2));

            // A count outside 1..52 would overrun the 52-slot arrays. The file is rejected with a
            // toast before any rows are built, and phrases stays empty.
            if (kol_zadanii <= 0 || kol_zadanii > 52) {
                br.close();
                Toast.makeText(
                        getApplicationContext(),
                        "Error: Kol_zadanii=" + kol_zadanii + " NazvFaila="
                                + strNameFile, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // k1 counts only ordinary entries and feeds numbers. k2 is the next free slot for
                // any entry, so the filled slots are always 0..k2-1 with no gaps.
                int k1 = 0;
                int k2 = 0;
                // Blank and "//" lines are undone with i-- so they do not count toward
                // kol_zadanii, but "#" lines do count.
                for (int i = 0; i < kol_zadanii; i++) {
                    s = br.readLine().trim();
                    if (s.equals("") || s.startsWith("//"))
                        // пустые строки и комментарии не считаются заданиями
                        i--;
                    else if (s.startsWith("#")) {
                        // A "#" line is split on its first two "|" into title, reading and tag. No
                        // answer or number is stored for it, and the "#" stays in the title, which
                        // later makes it blue.
                        nPos = s.indexOf("|");
                        int nPos_2 = s.indexOf("|", nPos + 1);

                        titles[k2] = s.substring(0, nPos).trim();
                        readings[k2] = s.substring(nPos + 1, nPos_2).trim();
                        tags[k2] = s.substring(nPos_2 + 1).trim();
                        k2++;
                    } else {
                        k1++;
                        // Cleanup example: "3. Go \ home ." loses its "3." prefix and becomes
                        // "Go\home ." once the spaces around the backslash go. It then becomes
                        // "Go\home." after the space before the period is dropped. Runs of two or
                        // more spaces shrink to one.
                        bufObraz = s.replaceAll("^\\d{1,2}\\.", "")
                                .trim()
                                .replaceAll("[ ]*[\\\\][ ]*", "\\\\")
                                .replaceAll("[ ]*[.]",
                                        ".")
                                .replaceAll("[ ]{2,}",
                                        " ");

                        // Field bounds: the title runs up to one before the index findSeparator
                        // returns, and the reading from that index to the next "[". The tag runs
                        // from just after "[" to the next "|". The answer runs from just after "["
                        // to the end, so it also begins with the tag.
                        nPos = TextHelper.findSeparator(bufObraz)
                                - 1;
                        int nPos1 = nPos + 1;
                        nPos2 = bufObraz.indexOf("[", nPos1);
                        int nPos_2 = nPos2 + 1;
                        int nPos_3 = bufObraz.indexOf("|", nPos_2);

                        // Missing separators stop parsing with a toast, shown twice. onCreate
                        // returns here, so no rows are built even for entries already stored.
                        if (nPos == -1 || nPos2 == -1 || nPos_3 == -1) {
                            String strBufToast = "Error: NazvFaila="
                                    + strNameFile
                                    + "\n"
                                    + "В строке не хвататет символов: \"|\", "
                                    + "buf=" + bufObraz;

                            Toast.makeText(getApplicationContext(),
                                    strBufToast, Toast.LENGTH_LONG).show();
                            Toast.makeText(getApplicationContext(),
                                    strBufToast, Toast.LENGTH_LONG).show();
                            br.close();
                            return;
                        }

                        titles[k2] = bufObraz.substring(0, nPos).trim();
                        readings[k2] = bufObraz.substring(nPos1, nPos2).trim();
                        // Backslash-delimited i markers with any inner spacing, such as "\ i \",
                        // become "\I\". The answer gets the same rule below.
                        readings[k2] = readings[k2].replaceAll(
                                "[\\\\][ ]*[i][ ]*[\\\\]", "\\\\I\\\\");
                        tags[k2] = bufObraz.substring(nPos_2, nPos_3).trim();
                        answers[k2] = bufObraz.substring(nPos_2).trim();
                        // если ответ задан звёздоочкой, то подставляем предтекст
                        if (answers[k2].trim().substring(0, 1).equals("*")) {
                            // The pretext is the reading with each backslash-question-mark pair
                            // removed. Every "*" in the answer is replaced, not only the first.
                            String preText = readings[k2].replaceAll(
                                    "[\\\\][ ]*[?]", "");
                            answers[k2] = answers[k2].replace("*", preText);

                        }
                        answers[k2] = answers[k2].replaceAll(
                                "[\\\\][ ]*[i][ ]*[\\\\]", "\\\\I\\\\");
                        numbers[k2] = k1;
                        k2++;
                    }
                }

            }
            br.close();

        } catch (FileNotFoundException e) {
            // File errors are only printed; the method then goes on to build rows from whatever
            // slots were already filled.
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.toString());
        }


        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);

        // Once the current date passes a fixed threshold, an update prompt is shown each time this
        // screen opens. Calendar.MONTH is zero-based, so January is 0.
        if (year >= 2025 && month > 2) {
            TextHelper.showUpdateDialog(Trainer1.this, getApplicationContext(), getString(R.string.st_Update));
        }
        // Reused to remember the last filled slot, which decides where the scroll-to-top button
        // goes.
        int nPos = 0;
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == null)
                continue;
            int ii = i + 1;

            LinearLayout ll = findViewById(getResources().getIdentifier("ll_" + ii, "id", getPackageName()));

            TextView tv_head = new TextView(this);
            tv_head.setTextSize(16);
            // title
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.FILL_PARENT, 10);
            tvLayoutParams.setMargins(0, 0, 0, 0);
            tv_head.setLayoutParams(tvLayoutParams);
            tv_head.setPadding(5, 5, 0, 5);
            tv_head.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv_head.setBackgroundResource(R.drawable.back);


            // Titles containing "#" (those read from "#" lines) are colored blue and others grey.
            // The first character is upper-cased, so "go home" shows as "Go home".
            if (titles[i].contains("#")) {
                // Выделение цветом заголовков
                titles[i] = "<font color='#5B71FF'>"
                        + titles[i].substring(0, 1).toUpperCase()
                        + titles[i].substring(1) + "</font>";

            } else
                titles[i] = "<font color='#696969'>"
                        + titles[i].substring(0, 1).toUpperCase()
                        + titles[i].substring(1) + "</font>";

            tv_head.setText(Html.fromHtml(titles[i]));
            tv_head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Speaks the text as displayed. The font markup is already gone, and speak
                    // strips only "#" and bracketed parts.
                    String strTitle = tv_head.getText().toString();
                    speak(strTitle,
                            500,
                            Menu.soundCheckBox.isChecked());
                }
            });
            ll.setMinimumHeight(getResources().getInteger(R.integer.LL_MinimumHeight));
            // A "#" still present in the rendered title overrides the HTML color with blue_2.
            if (tv_head.getText().toString().contains("#")) {
                tv_head.setTextColor(getResources().getColor(R.color.blue_2));

            }
            ll.addView(tv_head);

            // Backslashes become spaces, and spaces before ? and ! are dropped, so "Go\home ?"
            // displays as "Go home?".
            readings[i] = readings[i].replace("\\", " ").trim();
            readings[i] = readings[i].replace(" ?", "?");
            readings[i] = readings[i].replace(" !", "!");
            // Выделение цветом заголовков
            if (readings[i].contains("#"))
                readings[i] = "<font color='#5B71FF'>"
                        + readings[i].substring(0, 1).toUpperCase()
                        + readings[i].substring(1);
            else
                readings[i] = "<font color='#696969'>"
                        + readings[i].substring(0, 1).toUpperCase()
                        + readings[i].substring(1);


            // The tag follows on a new line in grey brackets. PlayAllTimer cuts at this "<br" to
            // show the reading without its tag.
            readings[i] += "</font>"
                    + "<br /><font color='#8B8B8B'>[" + tags[i] + "]</font>";

            TextView tv_r = new TextView(this);
            tv_r.setTextSize(16);
            tvLayoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.FILL_PARENT, 10);
            tvLayoutParams.setMargins(-2, 0, 0, 0);
            tv_r.setLayoutParams(tvLayoutParams);
            tv_r.setPadding(5, 5, 0, 5);
            tv_r.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv_r.setBackgroundResource(R.drawable.back);
            tv_r.setText(Html.fromHtml(readings[i]));

            tv_r.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The displayed reading includes the "[tag]" line, which speak's bracket
                    // pattern removes before speaking.
                    String strReading = tv_r.getText().toString();
                    speak(strReading,
                            500,
                            Menu.soundCheckBox.isChecked());
                }
            });
            ll.addView(tv_r);
            nPos = i;
        }

        // The button goes into the row after the last filled slot: with slots 0..9 filled, nPos is
        // 9 and the button lands in ll_11.
        LinearLayout lastLL = findViewById(getResources().getIdentifier("ll_"
                + (nPos + 2), "id", getPackageName()));

        Button btn = new Button(this);
        btn.setId(R.id.scrollToTop);
        btn.setText(R.string.stToTop);
        btn.setText(Html.fromHtml(btn.getText()
                .toString()));

        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.setMargins(0, 10, 0, 10);
        btn.setLayoutParams(lLayoutParams);
        lastLL.addView(btn);

        // Found again through the id assigned to the new button above.
        scrollToTopButton = findViewById(R.id.scrollToTop);
        scrollToTopButton.setText(Html.fromHtml(scrollToTopButton
                .getText().toString()));

        scrollView = findViewById(R.id.Scroll);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });

        // Joining the non-null titles with "^" and splitting again gives the colored title HTML in
        // slot order, aligned with readings. A title containing "^" would split into extra phrases
        // and break that alignment.
        for (int i = 0; i < titles.length; i++)
            if (titles[i] != null)
                strTitles += "^" + titles[i];

        strTitles = strTitles.substring(1);

        phrases = strTitles.split("\\^");


    }


    @Override
    public void onStop() {
        // Cancelling keeps further ticks from touching this screen's views after it stops. timer
        // is null if play-all never ran.
        if (timer != null)
            timer.cancel();

        super.onStop();
    }


}
