/*
 * Runs a word-ordering exercise in which the user rebuilds a phrase by tapping shuffled word
 * buttons into a row of answer slots. onCreate reads a raw text resource chosen by Menu.topicIndex
 * and parses its task lines into parallel arrays indexed from 0. When the marks filter is on, only
 * marked tasks are kept. loadTask then shows one task: it restores the saved answer into the slots
 * and rebuilds the word buttons, and taps move words between the two layouts. checkAnswer compares
 * the slots with correctWords in order and records the outcome in resultGrid and checkedFlags,
 * which updateStatistics and updateHeader turn into the score line. currentTask is 1-based
 * throughout, while the per-task arrays are 0-based.
 */
package top.torlaza.phrases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;

import speech.SpeechHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class Trainer3_Builder extends Activity {

	/**
	 * answerLayout holds the answer slot buttons defined in the layout, which are reused for every
	 * task. wordLayout is emptied and refilled with new buttons on each loadTask.
	 */
	FlexboxLayout answerLayout, wordLayout;
	String rawName;
	Button checkButton, redGreenButton, nextButton, beforeButton;
	Button filterButton;
	TextView questionView, marksView;
	int rawResId, markCount, screenWidth, screenHeight;
	long elapsed;
	BufferedReader reader;
	StringBuffer buffer;
	/**
	 * Static, and replaced with a new helper each time onCreate runs.
	 */
	public static SpeechHelper tts;
	/**
	 * checkAnswer sets this to true. The slot listener clears it when a removal leaves a gap or
	 * empties every slot. While it stays true, each removal recolours the matching prefix of the
	 * answer.
	 */
	Boolean answered = false;
	/**
	 * Static, so onCreate resets every entry to "" before parsing. The size 52 matches the largest
	 * task count onCreate accepts.
	 */
	static String[] questions = new String[52];
	String[] correctAnswers = new String[52];
	String[] poolTexts = new String[52];
	String[] labels = new String[52];
	String statusHtml;
	/**
	 * currentTask is the 1-based position of the shown task in the loaded list, so every array
	 * access uses currentTask - 1.
	 */
	int currentTask = 1, correctCount = 0, wrongCount = 0, attempts = 0, taskCount = 0, checkedTotal = 0;
	/**
	 * Holds the 1-based number of each loaded task among the file's non-"#" task lines. Mark and
	 * updateMarkBackground use it to find a task's mark while the filter is on.
	 */
	int[] taskNumbers = new int[52];
	/**
	 * For each task, column 0 becomes 1 after a right check and column 1 becomes 1 after a wrong
	 * one. Both can be set, and neither is ever reset in this class.
	 */
	int[][] resultGrid = new int[52][2];
	/**
	 * Each array starts with one empty element, so code that reads index 0 works before the first
	 * split has replaced them.
	 */
	String[] userSlots = {""}, orderedPool = {""}, wordPool = {""}, correctWords = {""};
	String testTitle = "", subtitle = "", testName = "", leftInfo = "", rightInfo = "";
	int textSizeSp = 18;
	boolean[] keepCase = new boolean[52];
	/**
	 * Holds each task's placed words joined by backslashes, for example "I\am\here". The value is
	 * "" when nothing has been saved.
	 */
	String[] userAnswers = new String[52];
	String dateStamp, resultSummary;
	SharedPreferences prefs;
	final String prefName = "MyPref";
	/**
	 * The results table has 100 rows, stored under the keys N, T, O and D followed by the row
	 * index.
	 */
	final int slotCount = 100;
	String[] nameKeys = new String[slotCount];
	String[] testKeys = new String[slotCount];
	String[] orderKeys = new String[slotCount];
	String[] dateKeys = new String[slotCount];
	String[] nameValues = new String[slotCount];
	String[] testValues = new String[slotCount];
	String[] scoreValues = new String[slotCount];
	String[] dateValues = new String[slotCount];
	String testKey;
	String userName = "";
	int[] checkedFlags = new int[52];
	/**
	 * Time in seconds since the epoch of the first word tap. A value of 0 means the timer has not
	 * started, and elapsedSeconds then returns 0.
	 */
	long startTime = 0;
	/**
	 * Once every task has been checked, this becomes true and stays true for the life of the
	 * activity. From then on updateStatistics refreshes only the header.
	 */
	boolean finished = false;
	Handler handler = new Handler();
	TextHelper formatter = new TextHelper();

	/**
	 * Shuffles the array in place with the Fisher–Yates method. Going from the last position down,
	 * each slot i swaps with a random index from 0 to i, and that range includes i itself.
	 */
	static void shuffleArray(String[] array) {
		Random rnd = new Random();
		for (int i = array.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			String a = array[index];
			array[index] = array[i];
			array[i] = a;
		}
	}

	public void updateTestTitle() {
		((TextView) findViewById(R.id.tv_NTesta)).setText(Html.fromHtml("Test:" + (Menu.topicIndex + 1) + " "));
	}

	public void updateStatistics() {
		// Runs before the finished check, so the task number and status colour keep updating after
		// completion.
		updateHeader();
		if (finished) return;
		String bigOpen1, bigOpen2, bigClose1 = "", bigClose2 = "";
		TextView statsView = findViewById(R.id.tv_Statistika);
		checkedTotal = countCheckedTasks();
		String str_checked = "" + checkedTotal;
		Button buttonAgain = findViewById(R.id.buttonAgain);
		Button buttonSave = findViewById(R.id.buttonSaveResult);
		// This branch is reached once every task has been checked at least once, right or wrong.
		// Reaching it disables "again" and enables saving.
		if (checkedTotal == taskCount) {
			finished = true;
			buttonAgain.setEnabled(false);
			buttonAgain.setAlpha(0.5f);
			buttonSave.setEnabled(true);
			str_checked = "<font color='blue'>All</font>";
			bigOpen1 = "<big>";
			bigOpen2 = "<big>";
			bigClose1 = "</big>";
			bigClose2 = "</big>";
		} else {
			buttonAgain.setEnabled(true);
			buttonAgain.setAlpha(1f);
			buttonSave.setEnabled(false);
			bigOpen1 = "";
			bigOpen2 = "";
			bigClose1 = "";
			bigClose2 = "";
		}
		String finishTimeHtml, wrongColor;
		// Stored in a field so that PutToPref can put the same number into the saved result.
		elapsed = elapsedSeconds();
		// The wrong count is shown green only if no loaded task has ever had a wrong check, even
		// one that was later answered right.
		if (!hasWrongAnswer()) {
			wrongColor = "<font color='#00ac00'>";
		} else {
			wrongColor = "<font color='RED'>";
		}
		if (checkedTotal == taskCount) {
			// A finishing time under 1000 seconds is shown two sizes larger than a longer time.
			if (elapsed < 1000) {
				finishTimeHtml = "<big><big><b><font color='blue'>" + elapsed + "</font></b></big></big>";
			} else {
				finishTimeHtml = "<b><font color='blue'>" + elapsed + "</font></b>";
			}
		} else {
			finishTimeHtml = elapsed + "";
		}
		statusHtml = finishTimeHtml;
		statsView.setText(Html.fromHtml(" &nbsp;Checked:<small>&nbsp;</small>" + bigOpen1 + bigOpen2 + str_checked + bigClose1 + bigClose2 + " &nbsp;Score:<small>&nbsp;</small><font color='#00ac00'>" + bigOpen1 + bigOpen2 + correctCount + "</font>:" + wrongColor + wrongCount + bigClose1 + bigClose2 + "</font> &nbsp;" + statusHtml + "<small> </small>s"));
	}

	public void BackFromDesigner(View view) {
		finish();
	}

	public void loadTask(int taskIndex) {
		String line;
		// For a saved answer with no backslash, which means one word or "", the existing slot
		// entries are blanked and the whole string goes into slot 0. The array keeps the length it
		// had for the previous task. For a saved answer with backslashes, the split replaces the
		// array.
		if (userAnswers[taskIndex] != null) {
			if (!userAnswers[taskIndex].contains("\\")) {
				for (int i = 0; i < userSlots.length; i++) {
					userSlots[i] = "";
				}
				userSlots[0] = userAnswers[taskIndex];
			} else {
				this.userSlots = userAnswers[taskIndex].split("\\\\");
			}
		}
		if (correctAnswers[taskIndex] != null) {
			this.correctWords = correctAnswers[taskIndex].split("\\\\");
		}
		// Slot 0 is filled through capitalizeIfNeeded, which applies the same keepCase rule, so
		// the first word compares equal to the first correct word.
		if (!keepCase[taskIndex] && !correctWords[0].equals("")) {
			// Заглавные буквы
			correctWords[0] = correctWords[0].substring(0, 1).toUpperCase() + correctWords[0].substring(1);
		}
		// The two arrays come from separate splits, so shuffling wordPool does not touch
		// orderedPool. A pool without a backslash leaves both arrays as they were for the previous
		// task.
		if (poolTexts[taskIndex] != null) {
			if (poolTexts[taskIndex].contains("\\")) {
				this.orderedPool = poolTexts[taskIndex].split("\\\\");
				this.wordPool = poolTexts[taskIndex].split("\\\\");
			}
		}
		// Only a dialog is shown here, and loading carries on with every button.
		if (orderedPool.length > 14) {
			AlertDialog.Builder error = new AlertDialog.Builder(this);
			error.setTitle("\"Ошибка\"").setIcon(R.drawable.virgo).setCancelable(false).setMessage("В этом задании кнопок больше 14. Сообщите об этом разработчику, пожалуйста").setNegativeButton("ОК", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog info = error.create();
			info.show();
		}
		// Questions longer than 27 characters get a smaller text size. Shorter ones are padded
		// with a space on each side.
		if (questions[taskIndex].length() > 27) {
			this.questionView.setTextSize(16);
			this.questionView.setText(questions[taskIndex]);
		} else {
			this.questionView.setTextSize(17);
			this.questionView.setText(" " + String.format("%s", questions[taskIndex]) + " ");
		}
		// Puts wordPool back into file order before the shuffle below, so the order of the word
		// buttons does not depend on earlier shuffles.
		System.arraycopy(orderedPool, 0, wordPool, 0, orderedPool.length);
		// Each slot gets its saved word when its index is within userSlots, while later slots keep
		// their current text. A new click listener replaces the old one on every load.
		for (int i = 0; i < answerLayout.getChildCount(); i++) {
			View slotButton = answerLayout.getChildAt(i);
			final int buttonId = slotButton.getId();
			String answer;
			Button answerButton = findViewById(buttonId);
			if (i < userSlots.length) {
				answer = userSlots[i];
				answerButton.setText(answer);
			}
			slotButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int clickedId = v.getId();
					String resourceName = v.getResources().getResourceName(clickedId);
					Button clickedButton = findViewById(clickedId);
					String clickedText = clickedButton.getText().toString().trim();
					// Punctuation slots are never taken from the word pool, so tapping one only
					// clears it and no word button needs to be restored.
					if (clickedText.equals("?")) {
						clickedButton.setText("");
						clickedButton.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
						return;
					} else if (clickedText.equals("!")) {
						clickedButton.setText("");
						clickedButton.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
						return;
					} else if (clickedText.equals("\u2026")) {
						clickedButton.setText("");
						clickedButton.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
						return;
					}
					Log.v(getClass().getName(), "7777 Slovo=" + clickedText);
					// Slot 0 holds a capitalised copy of its word. findMatchingWord maps it back
					// to the pool spelling, so "The" finds the pool word "the".
					if (isFirstSlot(clickedButton)) {
						clickedText = findMatchingWord(clickedText, wordPool);
					}
					for (int wi = 0; wi < wordLayout.getChildCount(); wi++) {
						View wordView = wordLayout.getChildAt(wi);
						int wordViewId = wordView.getId();
						Button wordButton = findViewById(wordViewId);
						String wordViewText = wordButton.getText().toString();
						int wordColor = wordButton.getCurrentTextColor();
						// Only a hidden word button, one with transparent text, whose text equals
						// the slot word is restored. The first such button wins.
						if (wordViewText.equals(clickedText) && wordColor == Color.TRANSPARENT) {
							wordButton.setTextColor(Color.BLACK);
							wordButton.setBackgroundResource(R.drawable.selector_for_b2);
							redGreenButton.setBackgroundResource(R.color.gray84);
							// Only the tapped slot is cleared, and later slots keep their words,
							// so a gap can open in the middle of the answer.
							clearSlot(answerLayout, v);
							String textToRemove = clickedText;
							String capitalized = (clickedText.equals("")) ? textToRemove : textToRemove.substring(0, 1).toUpperCase() + textToRemove.substring(1);
							// Both spellings are removed from the saved answer as whole words between
							// separators, a doubled separator left behind is collapsed, and the
							// separators added at the ends are dropped. For example, removing "a"
							// from "I\am\a\cat" gives "I\am\cat".
							String answerString = ("\\" + userAnswers[currentTask - 1] + "\\").replace("\\" + textToRemove + "\\", "\\").replace("\\" + capitalized + "\\", "\\").replace("\\\\", "\\");
							if (answerString.endsWith("\\")) {
								answerString = answerString.substring(0, answerString.length() - 1);
							}
							if (answerString.startsWith("\\")) {
								answerString = answerString.substring(1);
							}
							userAnswers[currentTask - 1] = answerString;
							// A gap makes the answer incomplete, so the earlier check no longer
							// applies to it.
							if (hasMissingWord(answerLayout)) {
								answered = false;
							}
							if (answered) {
								colorCorrectWords(answerLayout);
							}
							if (allSlotsEmpty(answerLayout)) {
								answered = false;
							}
							resetSlotBackgrounds(answerLayout);
							updateHintVisibility();
							updateCheckButton(0);
							return;
						}
					}
					// Reached when no hidden word button matched, in which case only the Check
					// styling is refreshed.
					updateCheckButton(0);
				}
			});
		}
		// The loop below stops at the first blank entry, so no buttons are made for entries after
		// it.
		shuffleArray(wordPool);
		wordLayout.removeAllViews();
		for (int i = 0; i < wordPool.length; i++) {
			if (!wordPool[i].trim().equals("")) {
			} else {
				break;
			}
			Button wordBtn = new Button(this);
			String wordText = wordPool[i].trim();
			wordBtn.setBackgroundResource(R.drawable.selector_for_b2); // fon knopki
			// Every button whose text equals some current slot word starts hidden, with slot 0
			// mapped back through findMatchingWord. When a word appears twice in the pool and once
			// in the slots, both copies are hidden.
			for (int j = 0; j < userSlots.length; j++) {
				String slotText = userSlots[j];
				if (j == 0 && !slotText.equals("")) {
					slotText = findMatchingWord(slotText, wordPool);
				}
				if (wordText.equals(slotText)) {
					wordBtn.setTextColor(Color.TRANSPARENT);
					wordBtn.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
				}
			}
			String wordBtnText;
			wordBtnText = wordText;
			if (wordBtnText.equals(".")) {
				wordBtnText = "<BIG>.</BIG>";
			}
			wordBtn.setText(Html.fromHtml(wordBtnText));
			wordBtn.setAllCaps(false);
			// The id is the button's index in the shuffled wordPool, and the click listener reads
			// the word back from wordPool by that id.
			wordBtn.setId(i);
			wordBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count is based on the leading filled slots, so a gap makes it larger. A
					// value of 0 means the answer row is full and the tap is ignored.
					int emptySlots = correctWords.length - countFilledSlots();
					if (emptySlots == 0) return;
					if (startTime == 0) startTime = System.currentTimeMillis() / 1000;
					int clickedId = v.getId();
					Button clickedButton = findViewById(clickedId);
					int color = clickedButton.getCurrentTextColor();
					// Transparent text marks a word that has already been placed.
					if (color == Color.TRANSPARENT) return;
					clickedButton.setTextColor(Color.TRANSPARENT);
					clickedButton.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
					final String selectedWord = wordPool[clickedId];
					fillNextSlot(selectedWord);
					updateCheckButton(0);
					// When the answer contains ?, ! or …, only the first of these kinds found, in
					// that order, is added automatically once at most one slot remains. Setting
					// emptySlots to 1 then lets auto mode run.
					if (containsQuestionMark(correctWords)) {
						if (correctWords.length - countFilledSlots() <= 1) {
							emptySlots = 1;
							fillNextSlot("?");
							checkButton.setTypeface(null, Typeface.BOLD);
						}
					} else if (containsExclaim(correctWords)) {
						if (correctWords.length - countFilledSlots() <= 1) {
							emptySlots = 1;
							fillNextSlot("!");
							checkButton.setTypeface(null, Typeface.BOLD);
						}
					} else if (containsEllipsis(correctWords)) {
						if (correctWords.length - countFilledSlots() <= 1) {
							emptySlots = 1;
							fillNextSlot("\u2026");
							checkButton.setTypeface(null, Typeface.BOLD);
						}
					}
					// emptySlots equal to 1 means this tap, or the automatic mark, filled the last
					// slot. With autoMode 1 the answer is only checked. With modes 2 to 5 it is
					// checked and the view moves on after 1750, 900, 110 or 0 ms. For example,
					// mode 3 shows the result for 900 ms before nextButton runs.
					if (emptySlots == 1) {
						if (Menu.autoMode == 1) {
							checkButton.callOnClick();
						}
						if (Menu.autoMode > 1) {
							checkButton.callOnClick();
							int delay = 0;
							if (Menu.autoMode == 2) delay = 1750;
							if (Menu.autoMode == 3) delay = 900;
							if (Menu.autoMode == 4) delay = 110;
							if (Menu.autoMode == 5) delay = 0;
							if (delay > 0) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										nextButton.callOnClick();
									}
								}, delay);
							} else nextButton.callOnClick();
						}
					}
				}
			});
			wordLayout.addView(wordBtn);
		}
		// Text before "(" is bolded and the bracketed part is made small. The break before the
		// bracket is a space if "(" comes after position 45, or a line break otherwise. For
		// example, "Say hello (polite)" becomes "<b><b>Say hello </b><br
		// /><small>(polite)</small></b>". A question ending in "?" is only bolded.
		line = this.questionView.getText().toString().trim();
		String question;
		if (!line.endsWith("?") && line.contains("(")) {
			String prefix = "";
			if (line.indexOf("(") > 45) prefix = " ";
			else prefix = "<br />";
			question = "<b>" + line.replace("(", "</b>" + prefix + "<small>(") + "</small>";
		} else {
			question = line;
		}
		question = "<b>" + question + "</b>";
		this.questionView.setText(Html.fromHtml(question));
	}

	/**
	 * Clears every key in the prefName file, which holds the results table. Marks are stored in a
	 * separate file and are not affected.
	 */
	public void ClearPref(View view) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage("Are you sure you want to clear the Olympic Results Table? :)").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();
				ed.clear();
				ed.apply();
				AlertDialog.Builder error = new AlertDialog.Builder(Trainer3_Builder.this);
				error.setTitle("\"English Phrases. Part 1\"").setIcon(R.drawable.virgo).setCancelable(false).setMessage("The Olympic Results Table is cleared! :)").setNegativeButton("ОК", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog info = error.create();
				info.show();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = adb.create();
		alertDialog.show();
	}

	/**
	 * Counts slots from the left and stops at the first empty one. For example, the slots "I", ""
	 * and "cat" give 1.
	 */
	public int countFilledSlots() {
		int filled = 0;
		for (int i = 0; i < answerLayout.getChildCount(); i++) {
			String text = ((Button) findViewById(answerLayout.getChildAt(i).getId())).getText().toString().trim();
			if (text.equals("")) break;
			filled++;
		}
		return filled;
	}

	/**
	 * Compares the resource entry names of the two buttons' ids.
	 */
	public boolean isFirstSlot(Button button) {
		String idName = button.getResources().getResourceEntryName(button.getId());
		View firstSlotView = answerLayout.getChildAt(0);
		String firstSlotIdName = firstSlotView.getResources().getResourceEntryName(firstSlotView.getId());
		if (idName.equals(firstSlotIdName)) return true;
		return false;
	}

	public void FilterMarksOnOff(View v) {
		if (TextHelper.isBlocked(getBaseContext())) return;
		// Turning the filter on is refused while the current test has no marks.
		if (!Menu.marksFilter && markCount == 0) return;
		if (Menu.marksFilter) {
			Menu.marksFilter = false;
			filterButton.setText(Html.fromHtml("Marks Filter <b>OFF</b>"));
		} else {
			Menu.marksFilter = true;
			filterButton.setText(Html.fromHtml("Marks Filter <b>ON</b>"));
		}
		// The activity restarts so that onCreate parses the file again with the new filter
		// setting.
		Intent i = new Intent(this, this.getClass());
		finish();
		startActivity(i);
		updateMarkBackground();
	}

	/**
	 * Clears only the text of exceptView. The caller resets its background afterwards through
	 * resetSlotBackgrounds.
	 */
	public void clearSlot(FlexboxLayout layout, View exceptView) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View slotView = layout.getChildAt(i);
			int slotId = slotView.getId();
			Button slotButton = findViewById(slotId);
			if (slotView == exceptView) {
				slotButton.setText("");
				return;
			}
		}
	}

	public void GetFromPref(View view) {
		if (TextHelper.isBlocked(getBaseContext())) return;
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String text = "";
		// Every one of the 100 rows is listed, including empty ones. Fields are padded to widths
		// of 11, 7 and 9 so that columns line up in the monospace font set below.
		for (int i = 0; i < slotCount; i++) {
			nameValues[i] = prefs.getString(nameKeys[i], "");
			testValues[i] = prefs.getString(testKeys[i], "");
			scoreValues[i] = prefs.getString(orderKeys[i], "");
			dateValues[i] = prefs.getString(dateKeys[i], "");
			text += TextHelper.pad(nameValues[i], 11) + TextHelper.pad(testValues[i], 7) + TextHelper.pad(scoreValues[i], 9) + " &nbsp;" + dateValues[i] + "<br />";
		}
		AlertDialog.Builder error = new AlertDialog.Builder(this);
		error.setTitle("\"English Phrases. Part 1\"").setMessage(text).setIcon(R.drawable.virgo).setCancelable(false).setNegativeButton("OK, \"English Phrases. Part 1! :)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog info = error.create();
		info.show();
		// Меняем шрифт, чтобы работали пробелы.
		TextView tv = info.findViewById(android.R.id.message);
		tv.setTextSize(11);
		tv.setTypeface(Typeface.MONOSPACE);  // шрифт, в котором любая буква занимает одинаковое место
		text = tv.getText().toString();
		text = formatter.preserveSpaces(text);
		tv.setText(Html.fromHtml(text));
		// размер заголовка
		int titleId = getResources().getIdentifier("alertTitle", "id", "android");
		TextView title = info.findViewById(titleId);
		title.setTextSize(16);
	}

	public void Mark(View v) {
		int qNumber = currentTask;
		// Under the filter, currentTask is a position in the filtered list, and taskNumbers maps
		// it back to the task's place in the file. Marks are kept per test in row topicIndex + 1.
		if (Menu.marksFilter) qNumber = taskNumbers[currentTask - 1];
		if (Menu.marks[Menu.topicIndex + 1][qNumber]) {
			Menu.marks[Menu.topicIndex + 1][qNumber] = false;
			questionView.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			Menu.marks[Menu.topicIndex + 1][qNumber] = true;
			questionView.setBackgroundColor(getResources().getColor(R.color.blue4));
		}
		countMarks();
	}

	public void PutToPref(View view) {
		if (TextHelper.isBlocked(getBaseContext())) return;
		// Reloads the stored table into the arrays first, so that saveResultToTable appends to the
		// rows already saved.
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		for (int i = 0; i < slotCount; i++) {
			nameValues[i] = prefs.getString(nameKeys[i], "");
			testValues[i] = prefs.getString(testKeys[i], "");
			scoreValues[i] = prefs.getString(orderKeys[i], "");
			dateValues[i] = prefs.getString(dateKeys[i], "");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("To save Test result...");
		builder.setMessage("What is your name? " + "\n(from 3 to 10 alphanumeric characters)");
		final EditText input = new EditText(this);
		builder.setView(input);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Ten spaces are appended so that substring(0, 10) always has enough characters.
				// The name is cut to 10 characters and trimmed, so "Ann" is saved as "Ann", and a
				// blank entry saves nothing.
				String value = input.getText().toString() + "          ";
				userName = value;
				if (userName.trim().equals("")) return;
				userName = userName.substring(0, 10).trim();
				testKey = "Test" + (Menu.topicIndex + 1);
				String title1 = "";
				if (wrongCount > 0) {
					title1 = "<font color='red'>";
				} else {
					title1 = "<font color='#00ac00'>";
				}
				resultSummary = "<font color='#00ac00'><b>" + TextHelper.padNumber("" + correctCount, 2) + "</font>:" + title1 + "" + TextHelper.pad("" + wrongCount, 2) + "</b></font><font color='blue'>" + TextHelper.padNumber("" + elapsed, 4) + "</font>";
				SharedPreferences.Editor ed = prefs.edit();
				// The file is cleared and all 100 rows are written back from the arrays. If the
				// table is full, saveResultToTable leaves the arrays unchanged, so the same rows
				// are rewritten.
				ed.clear();
				saveResultToTable(userName, testKey, resultSummary, dateStamp);
				for (int i = 0; i < slotCount; i++) {
					ed.putString(nameKeys[i], nameValues[i]);
					ed.putString(testKeys[i], testValues[i]);
					ed.putString(orderKeys[i], scoreValues[i]);
					ed.putString(dateKeys[i], dateValues[i]);
				}
				ed.apply();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}

	public void RightAnswer(View view) {
		String text;
		if (TextHelper.isBlocked(getBaseContext())) return;
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		text = "";
		for (int i = 0; i < correctWords.length; i++) {
			text += correctWords[i] + " ";
		}
		if (text.equals("")) {
			return;
		}
		adb.setTitle("English Phrases. Part 1").setMessage(text).setIcon(R.drawable.virgo).setCancelable(false).setNegativeButton("OK, English Phrases. Part 1! :)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog info = adb.create();
		info.show();
		TextView tv = info.findViewById(android.R.id.message);
		tv.setTextSize(16);
		text = tv.getText().toString().trim();
		text = formatter.preserveSpaces(text);
		tv.setText(Html.fromHtml(text));
		// размер заголовка
		int titleId = getResources().getIdentifier("alertTitle", "id", "android");
		TextView title = info.findViewById(titleId);
		title.setTextSize(13);
	}

	/**
	 * The correct words are joined with spaces, followed by ".", and any "#" is removed before
	 * speaking.
	 */
	public void SoundRightAnswer(View view) {
		String sounds = "";
		for (int i = 0; i < correctWords.length; i++) {
			sounds += correctWords[i] + " ";
		}
		sounds += ".";
		tts.speakNow("", 0);
		sounds = sounds.replace("#", "");
		tts.speak(sounds, 0);
	}

	/**
	 * Only the placed words are reset. The task's entries in resultGrid and checkedFlags stay, so
	 * its score and checked state are kept.
	 */
	public void TaskAgain(View view) {
		if (TextHelper.isBlocked(this.getBaseContext())) return;
		userAnswers[currentTask - 1] = "";
		for (int i = 0; i < answerLayout.getChildCount(); i++) {
			final Button slotButton = findViewById(answerLayout.getChildAt(i).getId());
			slotButton.setText("");
			slotButton.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
		}
		// userAnswers is now "", so loadTask blanks userSlots and shows every word button again.
		loadTask(currentTask - 1);
		updateStatistics();
		updateHintVisibility();
		redGreenButton.setBackgroundResource(R.color.gray84);
	}

	/**
	 * Returns an exact match first, then a match with the first letter lower-cased, and "" if
	 * neither is found. For example, "Hello" with the pool "hello" and "world" returns "hello".
	 */
	public String findMatchingWord(String clickedWord, String[] wordList) {
		for (int k = 0; k < wordList.length; k++) {
			if (wordList[k].equals(clickedWord)) {
				return wordList[k];
			}
		}
		String wordVar2 = clickedWord;
		if (!wordVar2.equals("")) {
			wordVar2 = wordVar2.substring(0, 1).toLowerCase() + wordVar2.substring(1);
		}
		for (int k = 0; k < wordList.length; k++) {
			if (wordList[k].equals(wordVar2)) {
				return wordList[k];
			}
		}
		return "";
	}

	/**
	 * Scans only the loaded tasks, 0 to taskCount - 1.
	 */
	public boolean hasWrongAnswer() {
		for (int i = 0; i < taskCount; i++) {
			if (resultGrid[i][1] == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Slots beyond the length of correctWords are made INVISIBLE rather than GONE, so they keep
	 * their space in the layout. For example, a four-word answer leaves slots 0 to 3 visible.
	 */
	public void setSlotBackgrounds(FlexboxLayout layout) {
		int requiredSlots = correctWords.length;
		for (int i = 0; i < layout.getChildCount(); i++) {
			final Button slotButton = findViewById(layout.getChildAt(i).getId());
			String buttonText = slotButton.getText().toString().trim();
			int backgroundRes = buttonText.equals("") ? R.drawable.selector_pusto_ot_knopki : R.drawable.selector_for_b1;
			slotButton.setBackgroundResource(backgroundRes);
			slotButton.setVisibility(i < requiredSlots ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Fills the first empty slot, so a gap left by a removal is refilled before the end of the
	 * row. Slot 0 gets the first letter capitalised unless keepCase applies.
	 */
	public void fillNextSlot(String word) {
		for (int i = 0; i < answerLayout.getChildCount(); i++) {
			final Button slotButton = findViewById(answerLayout.getChildAt(i).getId());
			if (!slotButton.getText().toString().trim().equals("")) continue;
			slotButton.setVisibility(View.VISIBLE);
			slotButton.setBackgroundResource(R.drawable.selector_for_b1);
			slotButton.setText(Html.fromHtml(i == 0 ? capitalizeIfNeeded(word) : word));
			slotButton.setTextColor(Color.BLACK);
			updateHintVisibility();
			break;
		}
	}

	/**
	 * Counts every entry in the current test's row of Menu.marks and shows the total.
	 */
	public void countMarks() {
		markCount = 0;
		for (int i = 0; i < Menu.marks[(Menu.topicIndex) + 1].length; i++) {
			if (Menu.marks[(Menu.topicIndex) + 1][i]) markCount++;
		}
		marksView.setText("" + markCount);
	}

	public boolean containsEllipsis(String[] words) {
		for (int j = 0; j < words.length; j++) {
			if ((words[j]).equals("\u2026")) return true;
		}
		return false;
	}

	public boolean containsQuestionMark(String[] a) {
		for (int i = 0; i < a.length; i++) {
			if ((a[i]).equals("?")) return true;
		}
		return false;
	}

	public boolean containsExclaim(String[] words) {
		for (int j = 0; j < words.length; j++) {
			if ((words[j]).equals("!")) return true;
		}
		return false;
	}

	public void colorCorrectWords(FlexboxLayout layout) {
		boolean allCorrect = true;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View slotView = layout.getChildAt(i);
			int slotId = slotView.getId();
			Button slotButton = findViewById(slotId);
			String slotText = slotButton.getText().toString().trim();
			if (i < correctWords.length) {
				if (correctWords[i].trim().equals(slotText) && allCorrect) {
					slotButton.setTextColor(getResources().getColor(R.color.darkGreen));
				} else {
					slotButton.setTextColor(Color.BLACK);
					allCorrect = false;
				}
			}
		}
	}

	/**
	 * checkedFlags is set by every full check, right or wrong.
	 */
	public int countCheckedTasks() {
		int count = 0;
		for (int flag : checkedFlags) {
			if (flag == 1) count++;
		}
		return count;
	}

	/**
	 * Re-splits the current pool, then reports a gap whenever slot i is empty while orderedPool[i]
	 * is not.
	 */
	public boolean hasMissingWord(FlexboxLayout layout) {
		if (poolTexts[currentTask - 1].contains("\\")) this.orderedPool = poolTexts[currentTask - 1].split("\\\\");
		for (int i = 0; i < layout.getChildCount(); i++) {
			View slotView = layout.getChildAt(i);
			int slotId = slotView.getId();
			Button slotButton = findViewById(slotId);
			String slotText = slotButton.getText().toString().trim();
			if (slotText.equals("") && !orderedPool[i].equals("")) {
				return true;
			}
		}
		return false;
	}

	public boolean allSlotsEmpty(FlexboxLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			final Button slotButton = findViewById(layout.getChildAt(i).getId());
			if (!slotButton.getText().toString().trim().equals("")) {
				return false;
			}
		}
		return true;
	}

	public void resetSlotBackgrounds(FlexboxLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			final Button slotButton = findViewById(layout.getChildAt(i).getId());
			String text = slotButton.getText().toString().trim();
			int backgroundId = text.equals("") ? R.drawable.selector_pusto_ot_knopki : R.drawable.selector_for_b1;
			slotButton.setBackgroundResource(backgroundId);
		}
	}

	public void updateMarkBackground() {
		int qNumber = currentTask;
		if (Menu.marksFilter) {
			qNumber = taskNumbers[currentTask - 1];
		}
		if (Menu.marks[(Menu.topicIndex) + 1][qNumber]) {
			questionView.setBackgroundColor(ContextCompat.getColor(this.getApplication(), R.color.blue4));
		} else {
			questionView.setBackgroundColor(ContextCompat.getColor(this.getApplication(), R.color.white));
		}
	}

	/**
	 * Each slot within the length of correctWords is coloured on its own, green if it matches its
	 * position and red if not.
	 */
	public void colorAnswers(FlexboxLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View slotView = layout.getChildAt(i);
			int slotId = slotView.getId();
			Button slotButton = findViewById(slotId);
			String slotText = slotButton.getText().toString().trim();
			if (i < correctWords.length) {
				int color = correctWords[i].trim().equals(slotText) ? getResources().getColor(R.color.darkGreen) : Color.RED;

				slotButton.setTextColor(color);
			}
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.trainer3_builder);
		// The shared static speech helper is recreated for this activity.
		tts = new SpeechHelper();
		tts.init(this);
		answerLayout = findViewById(R.id.FL_1);
		wordLayout = findViewById(R.id.FL_2);
		checkButton = findViewById(R.id.buttonCheck);
		redGreenButton = findViewById(R.id.buttonRedGreen);
		nextButton = findViewById(R.id.buttonNext);
		beforeButton = findViewById(R.id.buttonBefore);
		questionView = findViewById(R.id.tvZadVopros);
		marksView = findViewById(R.id.tvKolMarks);
		filterButton = findViewById(R.id.buttonFilter);
		// Setting every saved answer to "" lets loadTask treat each task as untouched.
		for (int j = 0; j < userAnswers.length; j++) {
			userAnswers[j] = "";
		}
		for (int i = 0; i < questions.length; i++) {
			questions[i] = "";
		}
		this.dateStamp = TextHelper.currentDate();
		for (int i = 0; i < slotCount; i++) {
			nameValues[i] = "";
			testValues[i] = "";
			scoreValues[i] = "";
			dateValues[i] = "";
			nameKeys[i] = "N" + i;
			testKeys[i] = "T" + i;
			orderKeys[i] = "O" + i;
			dateKeys[i] = "D" + i;
		}
		buffer = new StringBuffer();
		try {
			// The resource is looked up by name among the raw resources, using the file name for
			// the selected topic.
			rawName = Menu.topicFiles[Menu.topicIndex];
			rawResId = getResources().getIdentifier(rawName, "raw", getPackageName());
			InputStream is = getResources().openRawResource(rawResId);
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			// The file starts with four header lines: the title, a subtitle, the test name
			// carrying "[count]", and a "left|right" info line.
			testTitle = reader.readLine();
			subtitle = reader.readLine();
			testName = reader.readLine();
			line = reader.readLine();
			int sep = line.indexOf("|");
			leftInfo = line.substring(0, sep).trim();
			rightInfo = line.substring(sep + 1).trim();
			// The count comes from the last "[...]" in the test name, so "Verbs [20]" gives 20.
			// Without a "[", taskCount stays 0 and the range check below stops loading.
			int countOpen = testName.lastIndexOf("[");
			int countClose = testName.indexOf("]", countOpen);
			Log.v("ContentValues", "7777 NazvanieTesta=" + testName);
			if (countOpen != -1) {
				taskCount = Integer.parseInt(testName.substring(countOpen + 1, countClose));
			}
			// Returning here skips the button setup further down, leaving the screen without task
			// content.
			if (taskCount <= 0 || taskCount > 52) {
				reader.close();
				Toast.makeText(getApplicationContext(), "Error: Kol_zadanii=" + taskCount + " NazvFaila=" + rawName, Toast.LENGTH_SHORT).show();
				return;
			}
			int k = 0, h = 0;
			// Blank lines and lines starting with "//" do not count toward taskCount. Lines
			// starting with "#" do count toward it, but they are skipped without being loaded and
			// without advancing h.
			for (int i = 0; i < taskCount; i++) {
				line = reader.readLine().trim();
				if (line.equals("") || line.startsWith("//")) {
					i--;
					continue;
				}
				if (line.contains("##")) {
					keepCase[k] = true;  // признак, что это слово  с заглавной буквы
				}
				else keepCase[k] = false;
				line = line.replace("##", "");
				if (line.startsWith("#")) {
					continue;
				}
				h++;
				// Strips a leading "N." number, removes spaces around backslashes and before
				// periods, and collapses runs of spaces. For example, "3. I \ am \ here ." becomes
				// "I\am\here.".
				line = line.replaceAll("^\\d{1,2}\\.", "").trim();
				line = line.replaceAll("[ ]*[\\\\][ ]*", "\\\\");
				line = line.replaceAll("[ ]*[.]", ".");
				line = line.replaceAll("[ ]{2,}", " ");
				// task line: question, correct words, then "[label|word pool"
				int answerStart = TextHelper.findSeparator(line);
				// The expected layout is the question, then the correct words, then "[label|pool".
				// The character just before answerStart is dropped from the question.
				int labelOpen = line.indexOf("[", answerStart);
				int poolSeparator = line.indexOf("|", labelOpen + 1);
				if (labelOpen == -1 || poolSeparator == -1) {
					reader.close();
					Toast.makeText(getApplicationContext(), "Error: NazvFaila=" + rawName + " buf=" + line, Toast.LENGTH_LONG).show();
					return;
				}
				// isMarked(h - 1) reads Menu.marks[topicIndex + 1][h], which is the same column
				// that Mark writes through taskNumbers.
				if (!Menu.marksFilter || (Menu.marksFilter && isMarked(h - 1))) {
					questions[k] = (line.substring(0, answerStart - 1)).trim();
					correctAnswers[k] = (line.substring(answerStart, labelOpen)).trim();
					// A lone "i" between backslashes becomes "I", so "yes\i\do" turns into
					// "yes\I\do". The same rule is applied to the pool so that both sides still
					// match.
					correctAnswers[k] = correctAnswers[k].replaceAll("[\\\\][ ]*[i][ ]*[\\\\]", "\\\\I\\\\");
					labels[k] = (line.substring(labelOpen + 1, poolSeparator)).trim();
					poolTexts[k] = (line.substring(poolSeparator + 1)).trim();
					// A pool starting with "*" is replaced by the correct words, minus any "\?" part.
					// For example, the answer "I\am\here\?" turns "*" into "I\am\here".
					if (poolTexts[k].trim().startsWith("*")) {
						String zvezdTekst = correctAnswers[k].replaceAll("[\\\\][ ]*[?]", "");
						poolTexts[k] = (poolTexts[k]).replace("*", zvezdTekst);
					}
					poolTexts[k] = poolTexts[k].replaceAll("[\\\\][ ]*[i][ ]*[\\\\]", "\\\\I\\\\");
					// k counts kept tasks, so under the filter the loaded tasks are packed from
					// index 0. taskNumbers keeps their positions in the file.
					taskNumbers[k++] = h;
				}
			}
			// From here on, taskCount is the number of loaded tasks, not the count given in the
			// header.
			taskCount = k;
			reader.close();
		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage());
		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId;
				if (TextHelper.isBlocked(getBaseContext())) {
					finish();
				}
				redGreenButton.setBackgroundResource(R.color.gray84);
				String userInput = "";
				// The non-empty slot texts are joined with backslashes and the slots are cleared.
				// The joined text is stored only if something was placed, so a task left untouched
				// keeps its earlier answer.
				for (int i = 0; i < answerLayout.getChildCount(); i++) {
					viewId = answerLayout.getChildAt(i).getId();
					Button b = findViewById(viewId);
					if (!b.getText().toString().trim().equals("")) {
						userInput = userInput + b.getText().toString().trim() + "\\";
						b.setText("");
					}
				}
				if (!userInput.trim().equals("")) {
					userInput = userInput.substring(0, userInput.length() - 1);
					userAnswers[currentTask - 1] = userInput;
				}
				// Moving past the last task wraps back to task 1.
				if (currentTask < taskCount) {
					currentTask++;
				} else {
					currentTask = 1;
				}
				loadTask(currentTask - 1);
				updateStatistics();
				updateHintVisibility();
				// A task that has already been checked is shown with its per-slot right or wrong
				// colours. Any other task is shown in black.
				if ((resultGrid[currentTask - 1][0] == 1) || (resultGrid[currentTask - 1][1] == 1)) {
					colorAnswers(answerLayout);
				} else {
					setSlotTextColor(answerLayout, Color.BLACK);
				}
				setSlotBackgrounds(answerLayout);
				updateCheckButton(0);
				updateMarkBackground();
			}
		});
		beforeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redGreenButton.setBackgroundResource(R.color.gray84);
				String buttonText = "";
				for (int i = 0; i < answerLayout.getChildCount(); i++) {
					int viewId = answerLayout.getChildAt(i).getId();
					Button b = findViewById(viewId);
					if (!b.getText().toString().trim().equals("")) {
						buttonText = buttonText + b.getText().toString().trim() + "\\";
						b.setText("");
					}
				}
				buttonText = buttonText.trim();
				if (!buttonText.trim().equals("")) {
					buttonText = buttonText.substring(0, buttonText.length() - 1);
					userAnswers[currentTask - 1] = buttonText;
				}
				// Moving back from task 1 wraps to the last task.
				if (currentTask > 1) {
					currentTask--;
				} else if (taskCount > 0) {
					currentTask = taskCount;
				}
				loadTask(currentTask - 1);
				updateStatistics();
				updateHintVisibility();
				if ((resultGrid[currentTask - 1][0] == 1) || (resultGrid[currentTask - 1][1] == 1)) {
					colorAnswers(answerLayout);
				} else {
					setSlotTextColor(answerLayout, Color.BLACK);
				}
				setSlotBackgrounds(answerLayout);
				updateCheckButton(0);
				updateMarkBackground();
			}
		});
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextHelper.isBlocked(getBaseContext())) v.setEnabled(false);
				checkAnswer();
				updateCheckButton(0);
			}
		});
		loadTask(0);
		setSlotBackgrounds(answerLayout);
		updateTestTitle();
		updateStatistics();
		updateMarkBackground();
		countMarks();
		if (Menu.marksFilter) {
			filterButton.setText(Html.fromHtml("Marks Filter <b>ON</b>"));
		} else {
			filterButton.setText(Html.fromHtml("Marks Filter <b>OFF</b>"));
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// 3 Нижняя строка
		String str = "";
		// The bottom line shows the title with its line breaks turned into spaces. Each run of "*"
		// is shown in red after the bold 1-based topic number, and the theme text follows.
		str = Menu.formatTitle(testTitle).replaceAll("[ ]*<br[ ]*/>[ ]*", " ");
		str = str.replaceAll("([*]+)", "<b>" + (Menu.topicIndex + 1) + "</b>" + "<font color=\"red\">" + "$1" + "</font> ");
		str = str + Menu.theme.replace("Theme:", "");
		((TextView) findViewById(R.id.tvNiz)).setText(Html.fromHtml(str));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks are written each time the activity is destroyed, including the restart done by
		// FilterMarksOnOff.
		saveMarks();
	}

	public void setSlotTextColor(FlexboxLayout layout, int color) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			Button slotButton = findViewById(layout.getChildAt(i).getId());
			slotButton.setTextColor(color);
		}
	}

	public String capitalizeIfNeeded(String str) {
		if (str.equals("")) {
			return str;
		}
		if (keepCase[currentTask - 1]) {
			return str;
		}
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	/**
	 * Sets the task's flag and then recounts both totals over every row. A task therefore adds at
	 * most 1 to each total however often it is checked, and a task answered wrong and then right
	 * counts in both. attempts grows on every call.
	 */
	public void recordResult(boolean correct) {
		correctCount = 0;
		wrongCount = 0;
		attempts++;
		if (correct) {
			resultGrid[currentTask - 1][0] = 1;
		} else {
			resultGrid[currentTask - 1][1] = 1;
		}
		for (int j = 0; j < resultGrid.length; j++) {
			int[] row = resultGrid[j];
			correctCount += row[0];
			wrongCount += row[1];
		}
	}

	/**
	 * Each entry is stored under "M<row> <col>". All rows use the column count of row 0.
	 */
	public void saveMarks() {
		prefs = getSharedPreferences(prefName + "_M_Marks", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		for (int r = 0; r < Menu.marks.length; r++)
			for (int c = 0; c < Menu.marks[0].length; c++)
				editor.putBoolean("M" + r + " " + c, Menu.marks[r][c]);
		editor.apply();
	}

	public long elapsedSeconds() {
		long now = System.currentTimeMillis() / 1000;
		if (startTime == 0) return 0;
		return now - startTime;
	}

	/**
	 * Returns 0 without recording anything when fewer slots hold text than the answer has words.
	 * Otherwise slots are compared in order and the first mismatch gives -1. For example, the
	 * answer "I\am" with the slots "am" and "I" fails at slot 0. A full match gives 1.
	 */
	public int checkAnswer() {
		int answeredCount = 0;
		for (int i = 0; i < answerLayout.getChildCount(); i++) {
			String text = ((Button) findViewById(answerLayout.getChildAt(i).getId())).getText().toString().trim();
			if (!text.equals("")) answeredCount++;
		}
		if (correctWords.length > answeredCount) return 0;
		checkedFlags[currentTask - 1] = 1;
		answered = true;
		for (int i = 0; i < answerLayout.getChildCount(); i++) {
			View slot = answerLayout.getChildAt(i);
			int slotId = slot.getId();
			Button slotButton = findViewById(slotId);
			String slotText = slotButton.getText().toString().trim();
			if (i < correctWords.length) {
				if (!correctWords[i].trim().equals(slotText)) {
					slotButton.setTextColor(Color.RED);
					colorAnswers(answerLayout);
					recordResult(false);
					updateStatistics();
					redGreenButton.setBackgroundResource(R.color.red);
					return -1;
				}
			}
		}
		setSlotTextColor(answerLayout, getResources().getColor(R.color.darkGreen));
		recordResult(true);
		updateStatistics();
		redGreenButton.setBackgroundResource(R.color.middleGreen1);
		return 1;
	}

	public boolean isMarked(int index) {
		// Columns are offset by one, so task index 0 reads column 1.
		return Menu.marks[(Menu.topicIndex) + 1][index + 1];
	}

	/**
	 * extraFilledCount is added to the filled count. Every call shown here passes 0.
	 */
	public void updateCheckButton(int extraFilledCount) {
		int filled = countFilledSlots();
		filled += extraFilledCount;
		// The cast relies on the status button's background being a plain colour, which is what
		// every setBackgroundResource call in this class gives it. Check is bolded only while that
		// colour is gray84 and enough slots are filled.
		int b = ((ColorDrawable) redGreenButton.getBackground()).getColor();
		if ((b == getResources().getColor(R.color.gray84)) && filled >= correctWords.length) {
			checkButton.setTypeface(null, Typeface.BOLD);
		} else {
			checkButton.setTypeface(null, Typeface.NORMAL);
		}
	}

	/**
	 * The hint is visible while at least one slot holds text.
	 */
	public void updateHintVisibility() {
		TextView hintView = findViewById(R.id.tv_Click_here_then);
		for (int i = 0; i < answerLayout.getChildCount(); i++) {
			String text = ((Button) findViewById(answerLayout.getChildAt(i).getId())).getText().toString().trim();
			if (!text.equals("")) {
				hintView.setVisibility(View.VISIBLE);
				return;
			}
		}
		hintView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The entry goes into the first row whose name is "". Only the arrays change here, and
	 * PutToPref writes them to storage.
	 */
	public void saveResultToTable(String uName, String tKey, String resultSummary, String date) {
		for (int i = 0; i < nameValues.length; i++) {
			if (nameValues[i].equals("")) {
				nameValues[i] = uName;
				testValues[i] = tKey;
				scoreValues[i] = resultSummary;
				dateValues[i] = date;
				return;
			}
		}
		AlertDialog.Builder error = new AlertDialog.Builder(this);
		error.setTitle("\"English Phrases. Part 1\"").setMessage("The table is full! You can clear it.").setIcon(R.drawable.virgo).setCancelable(false).setNegativeButton("OK, \"English Phrases. Part 1\"! :)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog info = error.create();
		info.show();
		// Меняем шрифт, чтобы работали пробелы.
		TextView tv = info.findViewById(android.R.id.message);
		tv.setTextSize(12);
		tv.setTypeface(Typeface.MONOSPACE);  // шрифт, в котором любая буква занимает одинаковое место
		String text = tv.getText().toString();
		text = formatter.preserveSpaces(text);
		tv.setText(Html.fromHtml(text));
		// размер заголовка
		int titleId = getResources().getIdentifier("alertTitle", "id", "android");
		TextView title = info.findViewById(titleId);
		title.setTextSize(12);
	}

	public void updateHeader() {
		String colorStart = "<font color='BLACK'>";
		// A task checked both right and wrong shows brown7, one checked only right shows green,
		// and one checked only wrong shows red. A task never checked keeps a black number and
		// leaves the button as it is. The number is shown as, for example, "3/20".
		if ((resultGrid[currentTask - 1][0] == 1) && (resultGrid[currentTask - 1][1] == 1)) {
			redGreenButton.setBackgroundResource(R.color.brown7);
			colorStart = "<font color='#f5be5e'>";
		} else if (resultGrid[currentTask - 1][0] == 1) {
			redGreenButton.setBackgroundResource(R.color.middleGreen1);
			colorStart = "<font color='#00ac00'>";
		} else if (resultGrid[currentTask - 1][1] == 1) {
			redGreenButton.setBackgroundResource(R.color.red);
			colorStart = "<font color='RED'>";
		}
		String colorEnd = "</font>";
		String number = colorStart + currentTask + colorEnd;
		TextView header = findViewById(R.id.tv_NN);
		checkedTotal = countCheckedTasks();
		header.setText(Html.fromHtml(" " + number + "/" + taskCount));
	}
}
