/*
 * Declares error logging, either sampled at a given rate or tagged.
 */
package app.core;

public interface ErrorLogger {
	void logSampled(Throwable tr, String msg, float sample);

	void logError(String tag, Throwable tr);
}
