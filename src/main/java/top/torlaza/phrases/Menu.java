package top.torlaza.phrases;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import speech.SpeechHelper;

/**
 * The app's start. The topic and the options chosen here are kept in static fields, which the
 * three trainers read when they open.
 */
public class Menu extends Activity {

    static SpeechHelper speaker;

    static CheckBox soundCheckBox;
    static Boolean soundEnabled = false;

    /**
     * Raw resource names of the topic files. Every trainer reads the same file format.
     */
    static String[] topicFiles = {"topic_greetings", "topic_travel"};

    /**
     * Item 0 heads the chooser; item i + 1 is the title of topic i.
     */
    static String[] topicTitles = {"Choose a topic", "Greetings", "Travel"};

    static int topicIndex;
    static String themeTitle = "", theme = "";

    /**
     * columnOrder 1 swaps Trainer2's columns. autoMode 0 is off, 1 checks the builder's answer,
     * 2 to 5 check it and go on to the next task.
     */
    static int columnOrder = 0, autoMode = 0;
    static boolean marksFilter = false;

    /**
     * Marked builder tasks: row topicIndex + 1, column the task number.
     */
    static boolean[][] marks = new boolean[topicTitles.length][53];

    /**
     * A topic file's title line as HTML, each '|' a line break.
     */
    static String formatTitle(String title) {
        return title.replace("|", "<br />");
    }

    static void chooseTopic(int index) {
        topicIndex = index;
        themeTitle = topicTitles[index + 1];
        theme = "Theme: " + themeTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu);

        speaker = new SpeechHelper();
        speaker.init(this);

        // Trainer3_Builder.saveMarks writes the marks under these keys.
        SharedPreferences markPrefs = getSharedPreferences("MyPref_M_Marks", MODE_PRIVATE);
        for (int r = 0; r < marks.length; r++)
            for (int c = 0; c < marks[0].length; c++)
                marks[r][c] = markPrefs.getBoolean("M" + r + " " + c, false);

        // The topic that Trainer2 saved last.
        chooseTopic(getSharedPreferences("MyPref", MODE_PRIVATE).getInt("st_nomer_temy", 0));

        Spinner topics = findViewById(R.id.spinnerTopic);
        topics.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, topicTitles));
        topics.setSelection(topicIndex + 1);
        topics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) chooseTopic(position - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        soundCheckBox = findViewById(R.id.cbSound);
        soundCheckBox.setChecked(soundEnabled);
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean checked) {
                soundEnabled = checked;
            }
        });

        CheckBox columnOrderBox = findViewById(R.id.cbColumnOrder);
        columnOrderBox.setChecked(columnOrder == 1);
        columnOrderBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean checked) {
                columnOrder = checked ? 1 : 0;
            }
        });

        Spinner autoModes = findViewById(R.id.spinnerAutoMode);
        autoModes.setSelection(autoMode);
        autoModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                autoMode = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void OpenList(View v) {
        startActivity(new Intent(this, Trainer1.class));
    }

    public void OpenCards(View v) {
        startActivity(new Intent(this, Trainer2.class));
    }

    public void OpenBuilder(View v) {
        startActivity(new Intent(this, Trainer3_Builder.class));
    }

    public void OpenHelp(View v) {
        startActivity(new Intent(this, Help.class));
    }
}
