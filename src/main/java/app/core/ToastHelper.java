package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.evtefen.mlight.R;

import es.dmoral.toasty.Toasty;

/** The app's toasts, through Toasty; each form takes a duration or uses the short one. */
public final class ToastHelper {
    public static Typeface currentTypeface = Typeface.DEFAULT;

    public static Toast success(int duration, Context context, String message) {
        return Toasty.success(context, message, duration, true);
    }

    public static Toast makeSuccess(int duration, Context context, String message) {
        return success(duration, context, message);
    }

    public static Toast makeSuccessToast(int duration, Context context, String message) {
        return success(duration, context, message);
    }

    public static Toast makeSuccess(Context context, int messageId) {
        return success(Toast.LENGTH_SHORT, context, context.getString(messageId));
    }

    public static Toast error(int duration, Context context, String message) {
        return Toasty.error(context, message, duration, true);
    }

    public static Toast makeError(int duration, Context context, String message) {
        return error(duration, context, message);
    }

    public static Toast makeErrorToast(Context context, int messageId) {
        return error(Toast.LENGTH_SHORT, context, context.getString(messageId));
    }

    public static Toast showError(Context context, int messageId) {
        return makeErrorToast(context, messageId);
    }

    public static Toast fileReadError(Context context) {
        return makeErrorToast(context, R.string.error_importing_file);
    }

    public static Toast makeInfo(int duration, Context context, String message) {
        return Toasty.info(context, message, duration, true);
    }

    public static Toast makeInfo(Context context, int messageId) {
        return makeInfo(Toast.LENGTH_SHORT, context, context.getString(messageId));
    }

    public static Toast makeWarningToast(int duration, Context context, String message) {
        return Toasty.warning(context, message, duration, true);
    }

    public static Toast makeToast(int duration, Context context, String message) {
        return Toasty.normal(context, message, duration);
    }

    public static Toast makeText(int duration, Context context, String message) {
        return makeToast(duration, context, message);
    }

    public static Toast makeText(Context context, String message) {
        return makeToast(Toast.LENGTH_SHORT, context, message);
    }

    public static Toast showCustom(Context context, String message, Drawable icon, int tintColor, int textColor, int duration) {
        return Toasty.custom(context, message, icon, tintColor, textColor, duration, true, true);
    }
}
