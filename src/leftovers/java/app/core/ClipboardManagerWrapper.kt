/*
 * Fetches the Android clipboard system service once, at construction, and keeps it for callers.
 */
package app.core

import android.content.ClipboardManager
import android.content.Context

class ClipboardManagerWrapper(context: Context): ClipboardProvider {
    val clipboard: ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
}
