/*
 * Runs one tick of the marked-row show on the UI thread, alternating two steps per phrase: step 1
 * shows the "n/total" counter and the phrase with a "..." placeholder, and step 2 swaps the
 * placeholder for the transcription and speaks it. It reads and advances the show fields of the
 * Trainer2 held by its ShowTask, and it shares the static showRunning, refreshTimer and
 * currentIndex with Trainer2.
 */
package top.torlaza.phrases;

import android.text.Html;

class ShowUpdater implements Runnable {

    final ShowTask task;

    ShowUpdater(ShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        // Stopping takes two phases. Code that ends the show only clears showRunning, and the next
        // tick cancels the timer and nulls refreshTimer, which lets ShowMarked start a new show.
        if (!Trainer2.showRunning) {
            Trainer2.refreshTimer.cancel();
            Trainer2.refreshTimer = null;
            return;
        }
        if (Trainer2.showRunning) {

            String phrase="", transc="";

            if (++task.activity.showStep ==1)
                task.activity.showText = "<small><font color='gray'>" + (task.activity.showIndex + 1) + "/" + task.activity.markedTotal + "</font></small>";


            if (task.activity.showStep ==1) {
                Trainer2.currentIndex = task.activity.showIndex;
                task.activity.showIndex++;
                // Checkbox ids are row + 9000, so id - 9001 is the array index; for example, id
                // 9003 gives index 2.
                phrase = task.activity.primaryTexts[task.activity.markedIds[Trainer2.currentIndex] - 9001];
                phrase = phrase.replace("-\n", "");
                task.activity.showText += "<br /><br />" + phrase + "<br /><br />...<br />";
            }

            if (task.activity.showStep ==2) {
                transc = task.activity.transcriptions[task.activity.markedIds[Trainer2.currentIndex] - 9001];
                transc = transc.replace("-\n", "");
                task.activity.showText = task.activity.showText.replace("<br />...<br />","");
                task.activity.showText += "<br />" + transc + "<br />";
                task.activity.showStep =0;
            }


            task.activity.playIfEnabled(task.activity.showText, transc, task.activity.soundCheckBox.isChecked());


            task.view.setText(Html.fromHtml(task.activity.showText));


            if (task.activity.showStep ==0 && task.activity.showIndex >99)
            {Trainer2.showRunning=false;
                task.activity.soundCheckBox.setText(Html.fromHtml(  task.activity.getString(  R.string.stSoundOnOff_2)   ) );
                return;}


            // A zero in markedIds marks the end of the marked rows.
            if (task.activity.showStep ==0 && task.activity.markedIds[task.activity.showIndex]==0)
            {Trainer2.showRunning=false;
                task.activity.soundCheckBox.setText(Html.fromHtml(  task.activity.getString(  R.string.stSoundOnOff_2)   ) );
            }
        }
    }
}
