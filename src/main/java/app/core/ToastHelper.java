package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.evtefen.mlight.R;

import es.dmoral.toasty.Toasty;

/** The app's toasts, through Toasty; each form takes a duration or uses the short one. */
public final class ToastHelper {
    public static Toast success(int duration, Context context, String message) {
        return Toasty.success(context, message, duration, true);
    }

    public static Toast success(Context context, int messageId) {
        return success(Toast.LENGTH_SHORT, context, context.getString(messageId));
    }

    public static Toast error(int duration, Context context, String message) {
        return Toasty.error(context, message, duration, true);
    }

    public static Toast error(Context context, int messageId) {
        return error(Toast.LENGTH_SHORT, context, context.getString(messageId));
    }

    public static Toast fileReadError(Context context) {
        return error(context, R.string.error_importing_file);
    }

    public static Toast info(int duration, Context context, String message) {
        return Toasty.info(context, message, duration, true);
    }

    public static Toast info(Context context, int messageId) {
        return info(Toast.LENGTH_SHORT, context, context.getString(messageId));
    }

    public static Toast warning(int duration, Context context, String message) {
        return Toasty.warning(context, message, duration, true);
    }

    public static Toast normal(int duration, Context context, String message) {
        return Toasty.normal(context, message, duration);
    }

    public static Toast normal(Context context, String message) {
        return normal(Toast.LENGTH_SHORT, context, message);
    }

    public static Toast showCustom(Context context, String message, Drawable icon, int tintColor, int textColor, int duration) {
        return Toasty.custom(context, message, icon, tintColor, textColor, duration, true, true);
    }
}
