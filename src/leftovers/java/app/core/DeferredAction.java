/*
 * Runnable that applies a stored int position to a target when it runs, with kind selecting the
 * action. Kind 2 passes the position to an ItemSelector. Every other kind treats target as a
 * SideSheetBehavior and starts settling its sheet view at that position, and does nothing when the
 * view reference is empty.
 */
package app.core;

import android.net.TrafficStats;
import android.view.View;
import android.widget.Spinner;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.evtefen.mlight.pausa.MainActivity;

public final class DeferredAction implements Runnable
{
	public final int position;
	public final int kind;
	public final Object target;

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
		switch (kind) {
			case 2:
				((ItemSelector) target).select(position);
				return;
			default:
				final SideSheetBehavior behavior = (SideSheetBehavior) target;
				View sheet = (View) behavior.viewRef.get();
				if (sheet != null) {
					behavior.startSettling(sheet, position, false);
				}
				return;
		}
	}
}
