/*
 * Delayed action that puts the current play-all title into the timer's question view.
 */
package top.torlaza.phrases;

import android.text.Html;

class ShowTextTask implements Runnable {
    final PlayAllTimer timer;

    ShowTextTask(PlayAllTimer enclosingTimer) {
        timer = enclosingTimer;
    }

    @Override
    public void run() {
        // currentIndex is read when this runs, not when it was posted.
        timer.questionView.setText(Html.fromHtml(timer.trainer.phrases[timer.currentIndex]));
    }
}
