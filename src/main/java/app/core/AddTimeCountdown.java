/*
 * Drives two countdowns on MainActivity, chosen by mode, both ticking once per second. Mode 0
 * times a pause: each tick stores the remaining time and redraws text and progress, and the finish
 * stops the pause, clears its state, broadcasts PausaService.stopServiceAction locally and shows a
 * long toast. Any other mode is a cooldown on the add-time button, which shows the seconds left
 * and comes back only while the total pause time is under 24 hours.
 */
package app.core;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.R;
import com.evtefen.mlight.pausa.MainActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class AddTimeCountdown extends CountDownTimer {
    public final MainActivity activity;
    public final int mode;

    public AddTimeCountdown(MainActivity activity, long millis, int mode) {
        super(millis, 1000);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        switch (this.mode) {
            case 0:
                MainActivity.stopPause(activity);
                MainActivity.refreshViews(activity);
                MainActivity.clearPauseState(activity);
                Intent stopIntent = new Intent(PausaService.stopServiceAction);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(stopIntent);
                ToastHelper.normal(Toast.LENGTH_LONG, activity, activity.getString(R.string.pause_time_over)).show();
                return;
            default:
                // A total of 24 hours or more leaves the button disabled, blank and at half alpha
                // instead of restoring it.
                if (MainActivity.getTotalPauseMillis(activity) < TimeUnit.HOURS.toMillis(24L)) {
                    MainActivity.getAddTimeButton(activity).setEnabled(true);
                    MainActivity.getAddTimeButton(activity).setText("ADD TIME");
                    MainActivity.getAddTimeButton(activity).setAlpha(1.0f);
                    // The button scales up to 110% over 200 ms, and IndexedAction(15, this) runs
                    // when that animation ends.
                    MainActivity.getAddTimeButton(activity).animate()
                            .scaleX(1.1f).scaleY(1.1f).setDuration(200)
                            .withEndAction(new IndexedAction(15, this))
                            .start();
                    return;
                }
                MainActivity.getAddTimeButton(activity).setEnabled(false);
                MainActivity.getAddTimeButton(activity).setText("");
                MainActivity.getAddTimeButton(activity).setAlpha(0.5f);
                return;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (this.mode) {
            case 0:
                MainActivity.setRemainingMillis(activity, millisUntilFinished);
                MainActivity.updateCountdownText(activity);
                MainActivity.updateProgress(activity);
                return;
            default:
                // Integer division truncates, so 4999 ms left shows as Aguarde 4.
                int seconds = (int) (millisUntilFinished / 1000);
                String format = String.format(Locale.getDefault(), "%d", seconds);
                MainActivity.getAddTimeButton(activity).setText("Aguarde " + format);
                MainActivity.getAddTimeButton(activity).setAlpha(0.7f);
                return;
        }
    }

}
