/*
 * Timer task that, on each tick, posts a ShowUpdater for its activity and view to the UI thread.
 */
package top.torlaza.phrases;

import android.widget.TextView;

import java.util.TimerTask;

class ShowTask extends TimerTask {

    final Trainer2 activity;
    final TextView view;

    ShowTask(Trainer2 activity, TextView tv) {
        this.activity =activity;
        this.view =tv;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ShowUpdater(this));
    }
}
