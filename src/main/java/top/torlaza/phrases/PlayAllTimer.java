/*
 * Drives the play-all sequence for a Trainer1 screen. Each tick advances currentIndex through the
 * trainer's phrases and readings, shows the entry, schedules the delayed title and speaks the
 * reading. It reads the trainer's arrays, checkboxes and button directly, and shares currentIndex
 * with ShowTextTask. Running past the last phrase cancels the trainer's timer and restores the
 * play label, as onFinish also does.
 */
package top.torlaza.phrases;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class PlayAllTimer extends CountDownTimer {
    final Trainer1 trainer;
    final TextView questionView;
    final TextView answerView;
    /**
     * Starts at -1 so that the increment on the first tick shows entry 0.
     */
    int currentIndex;

    PlayAllTimer(Trainer1 trainer, long millisInFuture, long countDownInterval,
                 TextView questionView, TextView answerView) {
        super(millisInFuture, countDownInterval);
        this.currentIndex = -1;
        this.trainer = trainer;
        this.questionView = questionView;
        this.answerView = answerView;
    }

    @Override
    public void onFinish() {
        Toast.makeText(trainer.getApplicationContext(),
                "Finish", Toast.LENGTH_LONG).show( );

        trainer.playAllButton.setText(R.string.st_PlayAll);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        currentIndex++;

        // When the index passes the last phrase, the timer is stopped and the button label
        // restored, so leftover ticks show nothing.
        if (currentIndex > trainer.phrases.length - 1) {
            trainer.timer.cancel();
            trainer.playAllButton.setText(R.string.st_PlayAll);
            return;
        }

        questionView.setText(Html.fromHtml(" "));

        if (trainer.readings[currentIndex] == null) {
            questionView.setVisibility(View.GONE);
            answerView.setText(Html.fromHtml(trainer.phrases[currentIndex]));
        }

        else {
            if (trainer.showTagBox.isChecked())
                answerView.setText(Html.fromHtml(trainer.readings[currentIndex]));

            else {
                // Without the tag option, only the text before "<br" is shown, which drops the tag
                // line that Trainer1 appends to each reading.
                int nPos = trainer.readings[currentIndex].indexOf("<br");
                String strOtvet = trainer.readings[currentIndex].substring(0, nPos).trim();

                if (nPos != 0)
                    answerView.setText(Html.fromHtml(strOtvet));

            }

            if (trainer.showTitleBox.isChecked()) {
                questionView.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                // The title appears 2000 ms after the answer, which is within the 4000 ms tick
                // interval set by PlayAll.
                handler.postDelayed(new ShowTextTask(this), 2000);

            } else
                questionView.setVisibility(View.GONE);

            trainer.speak(trainer.readings[currentIndex],
                    0,
                    Menu.soundCheckBox.isChecked());
        }
    }
}
