/*
 * Implements EventChain as an inert chain: every setter and lifecycle call ignores its argument
 * and returns this same instance, so chained calls still work but record nothing. Status queries
 * always report a chain that is closed and not active, and it keeps no fields or state.
 */
package app.core;

import com.google.android.gms.ads.internal.client.zze;

public final class NoOpEventChain implements EventChain {

	@Override
	public final EventChain onRelease() {
		return this; // returns self-reference
	}

	@Override
	public final EventChain onSuspend() {
		return this; // returns self-reference
	}

	@Override
	public final synchronized boolean isActive() {
		return false;
	}

	@Override
	public final synchronized boolean isClosed() {
		return true;
	}

	@Override
	public final synchronized Snapshot getSnapshot() {
		// Callers get null here rather than an empty Snapshot, so any use of the result must check
		// for null first.
		return null;
	}

	@Override
	public final EventChain setCode(int code) {
		return this;
	}

	@Override
	public final EventChain setEnabled(boolean enabled) {
		return this;
	}

	@Override
	public final EventChain setListener(Listener listener) {
		return this;
	}

	@Override
	public final EventChain setAdInfo(zze info) {
		return this;
	}

	@Override
	public final EventChain setTag(String tag) {
		return this;
	}

	@Override
	public final EventChain setLabel(String label) {
		return this;
	}

	@Override
	public final EventChain setRequest(Request request) {
		return this;
	}

	@Override
	public final EventChain setError(Throwable tr) {
		return this;
	}

	@Override
	public final EventChain setMessage(String message) {
		return this;
	}

}
