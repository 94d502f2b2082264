/*
 * Runnable that performs one of two deferred jobs chosen by kind: 0 applies a spinner selection
 * through MainActivity, and 1 adds new traffic to running totals for the UID held in position. For
 * kind 1, target must be a TrafficUpdater, whose activity holds the last-sample and total byte
 * counts that run reads and updates.
 */
package app.core;

import android.net.TrafficStats;
import android.widget.Spinner;

import com.evtefen.mlight.pausa.MainActivity;

public final class DeferredAction implements Runnable
{
	public final int position;
	public final int kind;
	public final Object target;

	/**
	 * Always kind 0, so run passes position with this spinner to applySpinnerSelection.
	 */
	public DeferredAction(int position, Spinner target){
		this.kind = 0;
		this.position = position;
		this.target = target;
	}
	public DeferredAction(Object target, int position, int kind){
		this.kind = kind;
		this.target = target;
		this.position = position;
	}

	@Override
	public void run()
	{
		// Any kind other than 0 or 1 makes run return without doing anything.
		switch (kind) {
			case 0:
				MainActivity.applySpinnerSelection(position, (Spinner) target);
				return;
			case 1:
				MainActivity activity = ((TrafficUpdater) target).activity;
				int uid = position;
				long rx = TrafficStats.getUidRxBytes(uid);
				long tx = TrafficStats.getUidTxBytes(uid);
				// Fall back to device-wide counters when per-UID stats are unsupported
				if (rx < 0 || tx < 0) {
					  rx = TrafficStats.getTotalRxBytes();
					  tx = TrafficStats.getTotalTxBytes();
				}
			  
				// Only increases count: if a counter drops, say last 900 and now 100, the diff of
				// -800 is clamped to 0, yet last is still reset to 100.
				long diffRx = rx - MainActivity.getLastRxBytes(activity);
				long diffTx = tx - MainActivity.getLastTxBytes(activity);
				long addRx = (diffRx < 0) ? 0 : diffRx;
				long addTx = (diffTx < 0) ? 0 : diffTx;
			 
				MainActivity.setTotalRxBytes(activity, MainActivity.getTotalRxBytes(activity) + addRx);
				MainActivity.setTotalTxBytes(activity, MainActivity.getTotalTxBytes(activity) + addTx);
				MainActivity.getRxTextView(activity).setText(TrafficUpdater.formatBytes(MainActivity.getTotalRxBytes(activity)));
				MainActivity.getTxTextView(activity).setText(TrafficUpdater.formatBytes(MainActivity.getTotalTxBytes(activity)));
				// Stored after the totals so that the next run measures from this sample.
				MainActivity.setLastRxBytes(activity, rx);
				MainActivity.setLastTxBytes(activity, tx);
				return;
		}
	}


}
