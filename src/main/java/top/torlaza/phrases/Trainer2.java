/*
 * Runs a phrase-trainer screen for one topic. onCreate reads the topic's raw text file into
 * parallel per-row arrays, cleans the transcriptions, and builds one grid row per task with a
 * checkbox and two buttons that reveal or grey out either the phrase or the transcription with its
 * translation. saveState in onStop persists the checkbox marks for every topic, the topic index
 * and the sound setting in shared preferences, and restoreState reloads them at the end of
 * onCreate. ShowMarked starts a Timer whose ShowTask/ShowUpdater ticks read markedIds, the show
 * fields and the static showRunning, refreshTimer and currentIndex to display the marked rows one
 * at a time. StopShow and onStop end a show by clearing showRunning, and speech goes through
 * Menu.speaker after TextHelper normalization.
 */
package top.torlaza.phrases;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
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
import java.util.Timer;

public class Trainer2 extends Activity {

    TextHelper normalizer = new TextHelper();

    static Toast[] toasts=new Toast[400];

    /**
     * These parallel arrays are indexed by row - 1 and filled contiguously from index 0 by
     * onCreate; unused slots stay null, and the rest of the class uses that to count and skip
     * rows. 52 is also the largest task count the parser accepts.
     */
    String[] primaryTexts = new String[52]; // полный вариант текста задания
    String[] answers = new String[52]; // ответ
    int[] lineNumbers = new int[52]; // номер задания
    String[] transcriptions = new String[52]; // транскрипция
    String[] translations = new String[52]; // перевод

    /**
     * Holds one space-separated list of 1-based checked-row ordinals per topic index, in the form
     * saveState writes, for example "1 3 5 ".
     */
    String[] savedMarks = new String[52];// отметки на чекбоксах для сохранения в настройках

    SharedPreferences prefs;
    /**
     * Toggle state for the two column buttons: true means the next press reveals the column
     * through showColumnText, and false means it greys it through resetColumnText. Column 2 starts
     * greyed, so its flag starts true.
     */
    Boolean column1Shown = false;
    Boolean column2Shown = true;

    final String prefName = "MyPref";

    /**
     * Preference keys, one per savedMarks slot, so that savedMarks[i] is stored under
     * savedKeys[i].
     */
    final String[] savedKeys = new String[52];
    final String topicKey  = "st_nomer_temy";

    GridLayout gridLayout;
    /**
     * currentRow is a field, and the listener field initializers read it while the grid loop runs.
     */
    int currentRow, columnIndex, totalCount, checkedCount;

    CheckBox filterCheckBox;

    Button scrollToTopButton;
    ScrollView scrollView;

    boolean pendingFlag = false;



    /**
     * Parses the current topic file, builds the grid and then restores the marks. A rejected file
     * makes the method return before gridLayout is assigned, and saveState, ShowMarked,
     * ust_galochki and the filter handler all check for that null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trainer2);

        for(int i = 0; i < savedKeys.length; i++) {
            savedKeys[i] = "OTM" + i;
        }


        soundCheckBox = findViewById(R.id.cbSound_in_Show);
        soundCheckBox.setText(Html.fromHtml(soundCheckBox.getText().toString()));


        for (int i = 0; i < primaryTexts.length; i++)
            primaryTexts[i] = null;

        String column1Header="", column2Header="";

        // The topic file is chosen by Menu.topicIndex and opened as a raw resource of that name.
        String fName = Menu.topicFiles[Menu.topicIndex];

        try {
            int resourceId = this.getResources().getIdentifier(fName, "raw", this.getPackageName());
            InputStream is = this.getResources().openRawResource(resourceId);

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;

            // The first two lines are not used. The third line holds the task count inside its
            // last [...], and the fourth holds the two column headers separated by '|'.
            br.readLine();
            br.readLine();

            String countLine = br.readLine(); // строка с количеством заданий в квадратных скобках

            line = br.readLine(); // строка с заголовками столбцов
            int end_ = line.indexOf("|");
            column1Header = line.substring(0,end_).trim();
            column2Header = line.substring(end_+1).trim();

            // Example: a count line ending in "[25]" gives 25. Without a '[' the count stays 0 and
            // the file is rejected below.
            end_ = countLine.lastIndexOf("[");
            int endd = countLine.indexOf("]",end_);

            int Kol_zadan = 0; // кол-во заданий
            if (end_ != -1) Kol_zadan = Integer.parseInt(countLine.substring(end_+1, endd));

            int j=0;
            int nomer=0;

            String line_;

            // Only 1 to 52 tasks fit the fixed-size arrays; any other count shows the error toast
            // and returns with no grid.
            if ( Kol_zadan > 0 && Kol_zadan <= 52) {
                // i counts only task lines. Blank and // lines undo their increment, so they do
                // not use up the count.
                for (int i=0;i<Kol_zadan;i++) {

                    line = br.readLine().trim();

                    // пустые строки и комментарии не считаются заданиями
                    if (line.equals("") || line.startsWith("//")) {--i; continue;}

                    // Lines starting with '#' hold phrase|transcription|translation and get no
                    // answer or line number. The '#' stays in the phrase, where it later marks the
                    // row blue and is removed before speaking.
                    if (line.startsWith("#")) {

                        end_ = line.indexOf("|");

                        primaryTexts[j] = line.substring(0, end_).trim();


                        int k=end_+1;
                        end_ = line.indexOf("|",k);


                        transcriptions[j] = line.substring(k, end_).trim();

                        k=end_+1;

                        translations[j] = line.substring(k).trim();


                        ++j;
                        continue;
                    }


                    // nomer counts only numbered tasks, so lineNumbers skips '#' lines and leaves
                    // them at 0.
                    ++nomer;

                    line_ = line.replaceAll("^\\d{1,2}\\.","").trim(); // удалить номер в начале
                    line_ = line_.replaceAll("[ ]*[\\\\][ ]*", "\\\\");// удалить пробелы от бэкслэша
                    line_ = line_.replaceAll("[ ]*[.]", ".");   // удалить пробелы от точки
                    line_ = line_.replaceAll("[ ]{2,}", " ");    // из 2-х пробелов сделать 1 пробел

                    // The character just before the index that findSeparator returns belongs to
                    // neither the phrase nor the transcription. The transcription runs to the next
                    // '[', the translation from there to the next '|', and the answer is the rest.
                    int phraseEnd = TextHelper.findSeparator(line_) - 1;
                    int start = phraseEnd + 1;
                    // A task line must have a '[' after the phrase and a '|' after that. Otherwise
                    // the error toast is shown and onCreate returns before the grid is built.
                    end_ = line_.indexOf("[", start);
                    int start2 = end_ + 1;
                    endd = line_.indexOf("|", start2);
                    if (end_ == -1 || endd == -1) {
                        br.close();
                        Toast.makeText(getApplicationContext(),
                                "Error: NazvFaila=" + fName + " buf=" + line_, Toast.LENGTH_LONG).show();
                        return;
                    }

                    primaryTexts[j] = line_.substring(0, phraseEnd).trim();

                    transcriptions[j] = line_.substring(start, end_).trim();
                    // Spaced variants such as "\ i \" become "\I\", which the later
                    // backslash-to-space pass turns into a separate capital I.
                    transcriptions[j] = transcriptions[j].replaceAll("[\\\\][ ]*[i][ ]*[\\\\]", "\\\\I\\\\");

                    translations[j] = line_.substring(start2, endd).trim();

                    answers[j] = line_.substring(endd + 1).trim();

                    // A leading '*' in the answer stands for the transcription: every '*' is
                    // replaced by the transcription with each backslash-question-mark pair
                    // removed. Example: transcription "go home \?" with answer "*" gives "go home
                    // ".
                    if (answers[j].trim().startsWith("*")) {
                        String zamena = transcriptions[j].replaceAll("[\\\\][ ]*[?]", "");
                        answers[j] = answers[j].replace("*", zamena);
                    }

                    answers[j] = answers[j].replaceAll("[\\\\][ ]*[i][ ]*[\\\\]", "\\\\I\\\\");


                    // This is the 1-based position among numbered task lines only; '#' lines do
                    // not advance it.
                    lineNumbers[j] = nomer;

                    ++j;
                }

                br.close();
            } else {
                br.close();
                Toast.makeText(getApplicationContext(),
                        "Error: Kol_zadanii=" + Kol_zadan + " NazvFaila=" + fName, Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.toString());
        }

        // Turns each parsed transcription into display text: backslashes become spaces, spaces
        // before ? and ! are removed, and the first letter is capitalised. Example: "\ how are you
        // ?" becomes "  how are you ?", is trimmed to "how are you ?", then becomes "how are you?"
        // and finally "How are you?".
        for (int i = 0; i < primaryTexts.length; i++) {

            if (primaryTexts[i] == null) continue;

            if (transcriptions[i].equals("")) continue;

            String s = transcriptions[i];
            s = s.replace("\\", " ");
            s = s.trim();
            s = s.replace(" ?", "?");
            s = s.replace(" !", "!");
            s = s.substring(0,1).toUpperCase() + s.substring(1);
            transcriptions[i] = s;



        }


        scrollToTopButton = findViewById(R.id.scrollToTop);
        scrollToTopButton.setText(Html.fromHtml(scrollToTopButton.getText().toString()));
        scrollView = findViewById(R.id.Scroll);

        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0); // Переход наверх при нажатии на кнопку
            }
        });

        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);


        // Both counts cover the same rows, because each parsed row sets both a phrase and a
        // transcription. totalCount drives the counter, and translationCount sets how many button
        // ids showColumnText and resetColumnText walk.
        totalCount=0;
        translationCount=0;
        for (int i = 0; i < primaryTexts.length; i++)
            if (primaryTexts[i] != null) totalCount++;
        for (int i = 0; i < transcriptions.length; i++)
            if (transcriptions[i] != null) translationCount++;


        TextView zagolovok1 = findViewById(R.id.tvZagolovok1);
        // Titles are indexed one past the topic index.
        zagolovok1.setText(Menu.topicTitles[Menu.topicIndex+1]);

        updateCounter();


        TextView tvColumn1Header = findViewById(R.id.tvNazvStolbca1);
        // Menu.columnOrder 1 swaps which header, and below which content, goes to each column; 0
        // puts the phrase first.
        if (Menu.columnOrder==0) tvColumn1Header.setText(column1Header); else tvColumn1Header.setText(column2Header);
        tvColumn1Header.setText(Html.fromHtml(tvColumn1Header.getText().toString()));

        TextView tvColumn2Header = findViewById(R.id.tvNazvStolbca2);
        if (Menu.columnOrder==0) tvColumn2Header.setText(column2Header); else tvColumn2Header.setText(column1Header);
        tvColumn2Header.setText(Html.fromHtml(tvColumn2Header.getText().toString()));


        gridLayout = findViewById(R.id.GridLayout_t);

        // Column 1 buttons get ids 1001, 1002, ... and column 2 buttons get 2001, 2002, ... in row
        // order. Because parsed rows are contiguous from the first, id - 1000 or id - 2000 equals
        // the row number, which showColumnText relies on.
        int id = 1000, id2= 2000;


        // currentRow runs from 1 to 52 and skips empty rows. The layout must provide a
        // LinearLayout named "linearLayout" plus the row number for each used row.
        for (currentRow = 1; currentRow <= primaryTexts.length ; currentRow++) {
            if (primaryTexts[currentRow-1] == null) continue;

            LinearLayout linearLayout = findViewById(this.getResources().getIdentifier(
                    "linearLayout" + currentRow, "id", this.getPackageName()));

            CheckBox checkBox = new CheckBox(this);

            // Ids 9001 to 9052 identify generated checkboxes: ShowMarked accepts 9000 to 9499,
            // restoreState accepts ids up to 9999, and ShowUpdater subtracts 9001 to get the array
            // index.
            checkBox.setId(currentRow+9000);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps checkedCount in step with user clicks; for example, checking two rows
                    // and then unchecking one leaves 1.
                    checkedCount = ((CheckBox) v).isChecked() ? checkedCount+1 : checkedCount-1;
                    updateCounter();
                }
            });
            // A weight of 20 for the checkbox and 100 for each button gives the checkbox about
            // 20/220 of the row width, with both buttons sharing layoutParams_1.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 	//ВЫСОТА
                    20);	// ВЕС
            checkBox.setLayoutParams(layoutParams);
            linearLayout.addView(checkBox);

            LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams(
                    0, 	//ШИРИНА
                    ViewGroup.LayoutParams.MATCH_PARENT, 	//ВЫСОТА
                    100);	 // ВЕС. ЧЕМ БОЛЬШЕ, ТЕМ ШИРЕ
            layoutParams_1.setMargins(-2,0,0,0);


            for (columnIndex = 1; columnIndex <= 2; columnIndex++) {
                Button button1 = new Button(this);


                if (columnIndex == 1) {
                    id++;
                    button1.setId(id);

                    if (Menu.columnOrder == 0) button1.setText(Html.fromHtml(primaryTexts[currentRow - 1])  );
                    else button1.setText(formatPhrase(transcriptions[currentRow-1] + "<br />" + translations[currentRow-1]   ));

                    button1.setLayoutParams(layoutParams_1);


                }

                else { // если столбец 2

                    id2++;
                    button1.setId(id2);
                    button1.setLayoutParams(layoutParams_1);


                    if (Menu.columnOrder == 1)   button1.setText(Html.fromHtml(primaryTexts[currentRow - 1])  );
                    else                button1.setText(formatPhrase(transcriptions[currentRow-1] + "<br />" + translations[currentRow-1]  ));


                    Log.v(getClass().getName(),"99999 b=" + button1.getText().toString());


                    // Only column 2 starts greyed, which matches the initial column flags.
                    resetButtonStyle(button1);
                }


                // With smallestWidth at its initial 0 the default branch applies, giving text size
                // 11.
                button1.setTextSize(pickForSmallestWidth(11,14,17));



                button1.setOnClickListener(new View.OnClickListener() {

                    // These field initializers copy the row's texts when the listener is built.
                    // Reading currentRow inside onClick would see the loop's final value instead.
                    String primaryText = primaryTexts[currentRow-1];

                    String transcription = transcriptions[currentRow-1];
                    String translation = translations[currentRow-1];


                    @Override
                    public void onClick(View v) {
                        int ident3 = v.getId();
                        Button lbl3 = findViewById(ident3);

                        int _color = lbl3.getTextColors().getDefaultColor();

                        // A button counts as revealed when its text has more than one character
                        // and its colour is not gray84. A click on a revealed button greys it
                        // again and ends there.
                        if (lbl3.getText().toString().trim().length()>1 && _color!=getResources().getColor(R.color.gray84))  // вернуть прежний стиль
                        {
                            resetButtonStyle(lbl3);
                            return;
                        }

                        // Revealing colours '#' rows blue and all other rows black_2, then sets
                        // the column's content through formatPhrase, so the translation line is
                        // grey.
                        lbl3.setTextColor(primaryText.startsWith("#")? Color.BLUE : getResources().getColor(R.color.black_2) );

                        // The id range identifies the column: 1000 to 1999 is column 1 and 2000 to
                        // 2999 is column 2.
                        if (ident3 >= 1000 && ident3 < 2000) {
                            if (Menu.columnOrder == 0)    lbl3.setText(formatPhrase(primaryText));
                            else                            lbl3.setText(formatPhrase(transcription + "<br />" + translation  ));
                        }

                        if (ident3 >= 2000 && ident3 < 3000) {
                            if (Menu.columnOrder == 0)    lbl3.setText(formatPhrase(transcription + "<br />" + translation  ));
                            else                            lbl3.setText(formatPhrase(primaryText));
                        }


                    }
                });





                button1.setOnLongClickListener(new View.OnLongClickListener() {
                    String primaryText = primaryTexts[currentRow-1];

                    String transcription = transcriptions[currentRow-1];


                    @Override
                    public boolean onLongClick(View arg0) {

                        // Parenthesised parts are dropped before showing and speaking, so "How are
                        // you (polite)" becomes "How are you ". The field keeps the stripped text,
                        // so later long presses give the same result.
                        transcription = transcription.replaceAll( "[(].*?[)]","" );

                        Toast.makeText(getApplicationContext(),transcription ,  Toast.LENGTH_LONG).show();

                        if (!transcription.trim().equals(""))
                            playSoundSegment(transcription, 100, Menu.soundEnabled);
                        // The 500 ms pause is queued even when nothing was spoken, and only when
                        // Menu.soundEnabled is set.
                        playSilence(500, Menu.soundEnabled);
                        return true;
                    }
                });





                if (year >= 2024 && month > 8) finish();

                button1.setPadding(10,22,9,22);
                linearLayout.addView(button1);



            }

            if (Calendar.getInstance().get(Calendar.YEAR) >= 2024) finish();

        }

        // Must run after the grid exists, because it checks the generated checkboxes.
        restoreState();
    }
    // END onCreate ------------------------------

    public Spanned formatPhrase(String phrase) {
        // Each "<br />" opens a grey font and a single closing tag is appended, so with one break
        // the second line turns grey: "Hi<br />tr" becomes "Hi<br /><font color='gray'>tr</font>".
        String phrase2 = phrase.replace("<br />", "<br /><font color='gray'>") +  "</font>";
        return Html.fromHtml(phrase2);
    }


    /**
     * Writes the checked-row ordinals for the current topic, then rewrites every topic's list, the
     * topic index and the sound flag.
     */
    private void saveState() {

        // With a rejected file onCreate returned before the grid and restoreState: nothing to save.
        if (gridLayout == null) return;

        String s = "";
        int kol = 0, kol2nn = 0;

        // obrabotka poley-chekboxov
        for (int i = 0; i < gridLayout.getChildCount(); i++) {

            View view = gridLayout.getChildAt(i);

            if (view instanceof LinearLayout) {

                LinearLayout layout = (LinearLayout)view;

                View view2 = layout.getChildAt(0);

                // Rows are grid children that are LinearLayouts whose first child is a CheckBox.
                // The first two such rows are skipped and kol numbers the rest from 1, so checking
                // the first and third task rows gives "1 3 ".
                if (view2 instanceof CheckBox) {

                    // первые два чекбокса пропускаются
                    if (++kol2nn <= 2) continue;

                    kol++;

                    CheckBox chb = (CheckBox) view2;
                    if (chb.isChecked()) s += kol + " ";

                }
            }
        }

        prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // clear() removes every key in the file, so all 52 topic lists are written back. The other
        // topics' lists come from restoreState, which is why a run that never reached restoreState
        // must not get here.
        ed.clear();

        savedMarks[Menu.topicIndex] = s;

        for(int i = 0; i < savedMarks.length; i++) {
            ed.putString(savedKeys[i], savedMarks[i]);
        }

        ed.putInt(topicKey, Menu.topicIndex);

        if (soundCheckBox.isChecked()) soundOn = true; else soundOn = false;
        ed.putBoolean("bool_cbSoundOnOff_2", soundOn);
        ed.apply();
    }



    public void BackFromList(View v) {
        this.finish();
    }

    CheckBox soundCheckBox ;
    Boolean soundOn = false;

    /**
     * Shared with ShowUpdater. It is non-null while a show's timer exists, which makes ShowMarked
     * refuse to start another show.
     */
    static Timer refreshTimer;

    /**
     * Cleared to request a stop; the next ShowUpdater tick then cancels the timer.
     */
    static boolean showRunning;

    /**
     * Index into markedIds of the row on screen, kept from step 1 to step 2 so both steps use the
     * same row.
     */
    static int currentIndex;

    int smallestWidth=0;


    /**
     * Picks a value by smallestWidth: 720 gives c, 600 gives b, and any other value gives a.
     */
    int pickForSmallestWidth(int a, int b, int c) {
        int result;
        switch (smallestWidth) {
            case 720:
                result = c;
                break;
            case 600:
                result = b;
                break;
            default:
                result = a;
        }
        return result;
    }


    /**
     * Greys a button by replacing its styled text with plain text, which drops the grey
     * translation span, and by setting gray84, the colour onClick reads as hidden.
     * getText().toString() returns the text without HTML, so the tag removals only change text
     * that literally contains those tags.
     */
    public void resetButtonStyle(Button btn) {
        String btnText;
        btnText=btn.getText().toString();

        btnText = btnText.replace("<font color='gray'>","");
        btn.setText(btnText);
        btnText = btn.getText().toString();
        btnText = btnText.replace("</font>","");

        btn.setText(btnText);

        btn.setTextColor(getResources().getColor(R.color.gray84));
    }


    /**
     * phrase_in is not used. Only the transcription is spoken, after bold tags are removed and ';'
     * becomes '.'. An empty transcription, as in step 1 of the show, plays nothing.
     */
    void playIfEnabled(String phrase_in, String transcription, Boolean b) {

        String phrase = transcription.replace("<b>","");
        phrase = phrase.replace("</b>","");
        phrase = phrase.replace( "<,b>","");
        phrase = phrase.replace( ";",".");

        if (!phrase.equals(""))
            playSoundSegment(phrase, 100, b);

    }

    int translationCount;
    /**
     * Shows "checked/total" and ticks the select-all box only when every row is checked, for
     * example at 5/5, and also at 0/0.
     */
    void updateCounter() {
        ((TextView) findViewById(R.id.tvNN)).setText(
                Html.fromHtml(
                        checkedCount  + "/" + totalCount
                )
        );
        ((CheckBox) findViewById(R.id.cbAll)).setChecked(checkedCount == totalCount);
    }



    /**
     * '#' row markers are removed before speaking, and nothing happens when b is false.
     */
    void playSoundSegment (String text, int delay, Boolean b) {
        text = text.replace("#","");
        if (b)
            Menu.speaker.speak(normalizer.normalize(text), delay);
    }

    /**
     * Works like playSoundSegment but goes through speakNow and does not remove '#'.
     */
    void playSoundNow(String text, int delay, Boolean b) {
        if (b)
            Menu.speaker.speakNow(normalizer.normalize(text), delay);
    }

    void playSilence(int i, Boolean b) {
        if (b)
            Menu.speaker.pause(i);
    }


    /**
     * Reveals column i (1 or 2) by walking ids from 1001 or 2001 over translationCount rows,
     * colouring '#' rows blue and setting the phrase or the transcription with translation
     * according to columnOrder. id - sdvig is the row index; for example, id 2003 with sdvig 2001
     * gives index 2.
     */
    public void showColumnText(int i) {
        String phrase, trsc;
        int id, ident=1001, sdvig=1001;
        Button button = findViewById(R.id.B1_t);


        if (i == 2) {
            ident = 2001;
            sdvig = 2001;
            button = findViewById(R.id.B2_t);
        }

        button.setText(this.getResources().getString(R.string.stB1_t));

        for (id = ident; id < ident+ translationCount; id++) {

            Button lbl = findViewById(this.getResources().getIdentifier("" + id, "id", this.getPackageName()));

            phrase = primaryTexts[id - sdvig];
            trsc = transcriptions[id - sdvig] + "<br />" + translations[id - sdvig];
            lbl.setTextColor(phrase.startsWith("#")? Color.BLUE : getResources().getColor(R.color.black_2) );

            if (i == 1) {
                if (Menu.columnOrder == 0)  lbl.setText(formatPhrase(phrase));
                else  lbl.setText(formatPhrase(trsc));
            }
            if (i == 2) {
                if (Menu.columnOrder == 0)  lbl.setText(formatPhrase(trsc));
                else  lbl.setText(formatPhrase(phrase));
            }
        }
    }

    /**
     * Greys every button of column i with resetButtonStyle and sets the column button's label back
     * to stB2_t.
     */
    public void resetColumnText(int i) {
        int ident=0, id;
        Button b_tek, button;



        button = findViewById(R.id.B1_t);

        if (i == 1) {ident = 1001; button = findViewById(R.id.B1_t);}
        if (i == 2) {ident = 2001; button = findViewById(R.id.B2_t);}

        button.setText(this.getResources().getString(R.string.stB2_t));

        for(id=ident; id<ident+translationCount; id++) {
            b_tek = findViewById(this.getResources().getIdentifier(""+id, "id", this.getPackageName()));

            Log.v(getClass().getName(), "99999 b_tek=" + b_tek.getText().toString());
            resetButtonStyle(b_tek);
        }
    }



    /**
     * Loads every topic's list and the sound flag, then checks the saved rows of the current topic
     * and rebuilds checkedCount from zero.
     */
    public void restoreState() {

        prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        for(int i = 0; i < savedMarks.length; i++) {
            savedMarks[i] = prefs.getString(savedKeys[i], "");
        }


        prefs.getInt(topicKey, 0);


        soundOn = prefs.getBoolean("bool_cbSoundOnOff_2", false);
        if (soundOn) soundCheckBox.setChecked(true);
        else         soundCheckBox.setChecked(false);

        checkedCount = 0;


        String pr = savedMarks[Menu.topicIndex];
        pr = pr.trim();
        // An empty saved list splits into one empty string, whose parse fails and ends the method
        // with nothing checked.
        String[] g = pr.split(" ");

        gridLayout = findViewById(R.id.GridLayout_t);

        int counter, gg;

        for (String g1: g) {
            try {
                gg = Integer.parseInt(g1);
            } catch (Exception e) {
                return;
            }

            // проход по g[]
            counter = 0;

            for (int i = 0; i < gridLayout.getChildCount(); i++) {

                View view = gridLayout.getChildAt(i);
                if (view instanceof LinearLayout) {

                    LinearLayout layout = (LinearLayout) view;

                    View view2 = layout.getChildAt(0);

                    if (view2 != null) {

                        if (view2 instanceof CheckBox) {

                            // Only generated checkboxes, with ids up to 9999, are counted here, in
                            // place of saveState's skipping of the first two rows; the gg-th one
                            // is checked. Example: "2 5 " checks the second and fifth task rows
                            // and leaves checkedCount at 2.
                            if (view2.getId() <= 9999 && ++counter == gg) {

                                CheckBox chb = (CheckBox) view2;

                                chb.setChecked(true);

                                ++checkedCount;

                                break;
                            }

                        }


                    }
                }
            }
            updateCounter();
        }

    }

    /**
     * Saves the marks and asks any running show to stop; the show's timer is cancelled on its next
     * tick.
     */
    @Override
    public void onStop() {
        super.onStop();

        saveState();
        showRunning=false;
    }


    /**
     * With the filter checked, hides every row whose checkbox is unchecked, then shows
     * linearLayoutCh1 regardless. With the filter unchecked, makes all grid children visible
     * again.
     */
    public void otfiltrovat_otmechennye(View v) {

        filterCheckBox = findViewById(R.id.cbFilter);

        if (gridLayout == null) return;

        if (filterCheckBox.isChecked()) {

            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View view = gridLayout.getChildAt(i);

                if (view instanceof LinearLayout) { // linearLayout

                    LinearLayout layout = (LinearLayout)view;

                    View view2 = layout.getChildAt(0);

                    if (view2 instanceof CheckBox) {

                        CheckBox chb = (CheckBox) view2;

                        if (!chb.isChecked())
                            view.setVisibility(View.GONE);

                    }
                }
            }


            findViewById(R.id.linearLayoutCh1).setVisibility(View.VISIBLE);

            updateCounter();
            Toast.makeText(getBaseContext(),checkedCount +" from " + translationCount, Toast.LENGTH_LONG).show();

        } else {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View view = gridLayout.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            }
        }


    }



    /**
     * Starts a show of the checked rows by collecting their checkbox ids in grid order into
     * markedIds, resetting the show fields and scheduling ShowTask at once and then every 2000 ms,
     * so each phrase takes two ticks. Returns without starting if a timer still exists, no grid
     * was built or nothing is checked.
     */
    public void ShowMarked(View v)  {

        if (refreshTimer != null) return;
        if (gridLayout == null) return;

        TextView showCell = findViewById(R.id.tvShow);
        showCell.setVisibility(View.VISIBLE);

        View view,view2;
        int i,id2;

        markedTotal = 0;
        // Entries left at 0 end the show in ShowUpdater. With 108 slots and at most 52 rows, a 0
        // always follows the last id.
        for (i = 0; i < markedIds.length; i++) markedIds[i] = 0; // сброс массива

        for (i = 0; i < gridLayout.getChildCount(); i++) {
            view = gridLayout.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                view2 = layout.getChildAt(0);
                if (view2 instanceof CheckBox) {
                    CheckBox chb = (CheckBox) view2;
                    if (chb.isChecked()) {
                        id2 = view2.getId();
                        if (id2 >=9000 && id2<9500)
                            markedTotal++;
                    }
                }
            }
        }


        if (markedTotal==0) return;

        // The label set here is restored when the show ends, either in ShowUpdater or in StopShow.
        soundCheckBox.setText(Html.fromHtml( getString(  R.string.stSoundOnOff_2_)   ) );


        int k=0;
        for (i = 0; i < gridLayout.getChildCount(); i++) {
            view = gridLayout.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                view2 = layout.getChildAt(0);
                if (view2 instanceof CheckBox) {
                    CheckBox chb = (CheckBox) view2;
                    if (chb.isChecked()) {
                        id2 = view2.getId();
                        if (id2 >=9000 && id2<9500) {
                            markedIds[k] = id2;
                            k++;
                        }
                    }

                }
            }
        }


        showText ="";
        showIndex=0;
        showStep =0;
        showRunning=true;

        playSoundNow(" ", 0, Menu.soundEnabled);


        if (refreshTimer == null) refreshTimer = new Timer();

        refreshTimer.schedule(new ShowTask(this, showCell), 0, 2_000);


    }


    int showIndex=0, showStep =0;
    String showText ="";
    int[] markedIds = new int[108];
    int markedTotal=0;


    /**
     * Only clears the flag and restores the label; ShowUpdater cancels the timer on its next tick.
     */
    public void StopShow(View v) {
        showRunning=false;

        soundCheckBox.setText(Html.fromHtml( getString(  R.string.stSoundOnOff_2)   ) );

    }


    /**
     * Applies the select-all box to the row checkboxes from grid child 5 onward and recounts
     * checkedCount. With the filter on, checking ticks only visible rows, while unchecking clears
     * the visible ones and leaves the count at 0. With the filter off, every row follows the
     * select-all box.
     */
    public void ust_galochki(View v){

        CheckBox cb_filter,cb_ustGaloch;

        cb_filter = findViewById(R.id.cbFilter);
        cb_ustGaloch = findViewById(R.id.cbAll);

        if (gridLayout == null) return;

        if (cb_filter.isChecked())

        {
            checkedCount = 0;

            if (cb_ustGaloch.isChecked()){

                for (int i = 5; i < gridLayout.getChildCount(); i++) {
                    View view = gridLayout.getChildAt(i);

                    if (view instanceof LinearLayout) { // linearLayout

                        LinearLayout layout = (LinearLayout)view;

                        View view2 = layout.getChildAt(0);

                        if (view2 instanceof CheckBox) {

                            CheckBox chb = (CheckBox) view2;

                            if (layout.getVisibility() == View.VISIBLE)
                            {
                                chb.setChecked(true);
                                ++checkedCount;
                            }

                        }
                    }
                }
            } else {

                for (int i = 5; i < gridLayout.getChildCount(); i++) {
                    View view = gridLayout.getChildAt(i);

                    if (view instanceof LinearLayout) { // linearLayout

                        LinearLayout layout = (LinearLayout) view;

                        View view2 = layout.getChildAt(0);

                        if (view2 instanceof CheckBox) {


                            if (view2.getVisibility() == View.VISIBLE)
                                ((CheckBox) view2).setChecked(false);

                        }

                    }
                }

            }
        }
        else
        {
            checkedCount = 0;

            for (int i = 5; i < gridLayout.getChildCount(); i++) {
                View view = gridLayout.getChildAt(i);

                if (view instanceof LinearLayout) { // linearLayout

                    LinearLayout layout = (LinearLayout)view;

                    View view2 = layout.getChildAt(0);

                    if (view2 instanceof CheckBox) {

                        ((CheckBox) view2).setChecked( cb_ustGaloch.isChecked());

                        if (cb_ustGaloch.isChecked()) checkedCount++;

                    }
                }
            }

        }

        updateCounter();
    }



    /**
     * Each press alternates between revealing and greying column 1, driven by column1Shown;
     * pokazat_2_stolbec does the same for column 2.
     */
    public void pokazat_1_stolbec(View view) {
        if (column1Shown) {column1Shown=false; showColumnText(1); return;}
        else {column1Shown=true; resetColumnText(1); }
    }

    public void pokazat_2_stolbec(View view) {
        if (column2Shown) {column2Shown=false; showColumnText(2); return;}
        else {column2Shown=true; resetColumnText(2); }
    }

}
