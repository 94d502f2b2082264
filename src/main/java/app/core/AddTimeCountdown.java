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

    public AddTimeCountdown(MainActivity activity, long j, int i) {
        super(j, 1000);
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                MainActivity.stopPause(mainActivity);
                MainActivity.refreshViews(mainActivity);
                MainActivity.clearPauseState(mainActivity);
                Intent mlwifiIntent = new Intent(PausaService.stopServiceAction);
                LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(mlwifiIntent);
                ToastHelper.makeText(Toast.LENGTH_LONG, mainActivity, mainActivity.getString(R.string.pause_time_over)).show();
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                if (MainActivity.getTotalPauseMillis(mainActivity2) < TimeUnit.HOURS.toMillis(24L)) {
                    MainActivity.getAddTimeButton(mainActivity2).setEnabled(true);
                    MainActivity.getAddTimeButton(mainActivity2).setText("ADD TIME");
                    MainActivity.getAddTimeButton(mainActivity2).setAlpha(1.0f);
                    MainActivity.getAddTimeButton(mainActivity2).animate()
                            .scaleX(1.1f).scaleY(1.1f).setDuration(200)
                            .withEndAction(new IndexedAction(15, this))
                            .start();
                    return;
                }
                MainActivity.getAddTimeButton(mainActivity2).setEnabled(false);
                MainActivity.getAddTimeButton(mainActivity2).setText("");
                MainActivity.getAddTimeButton(mainActivity2).setAlpha(0.5f);
                return;
        }
    }

    @Override
    public void onTick(long j) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                MainActivity.setRemainingMillis(mainActivity, j);
                MainActivity.updateCountdownText(mainActivity);
                MainActivity.updateProgress(mainActivity);
                return;
            default:
                int i = (int) (j / 1000);
                String format = String.format(Locale.getDefault(), "%d", Integer.valueOf(i));
                MainActivity.getAddTimeButton(this.activity).setText("Aguarde " + format + "");
                MainActivity.getAddTimeButton(this.activity).setAlpha(0.7f);
                return;
        }
    }

}
