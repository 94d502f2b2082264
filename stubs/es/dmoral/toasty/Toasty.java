package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the Toasty library (not served by any registry): a toast with a coloured rounded
 * background, an optional icon and the message, one colour per kind.
 */
public final class Toasty {
    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        // Uses the info-outline icon, as error and warning also do; real Toasty gives success a
        // check icon, error a cross and warning an exclamation icon.
        return custom(context, message, ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp),
                context.getColor(R.color.successColor), context.getColor(R.color.defaultTextColor), duration, withIcon, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp),
                context.getColor(R.color.errorColor), context.getColor(R.color.defaultTextColor), duration, withIcon, true);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp),
                context.getColor(R.color.infoColor), context.getColor(R.color.defaultTextColor), duration, withIcon, true);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp),
                context.getColor(R.color.warningColor), context.getColor(R.color.defaultTextColor), duration, withIcon, true);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return custom(context, message, null, context.getColor(R.color.normalColor),
                context.getColor(R.color.defaultTextColor), duration, false, true);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        Toast toast = Toast.makeText(context, message, duration);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(padding);
        background.setColor(shouldTint ? tintColor : context.getColor(R.color.normalColor));
        layout.setBackground(background);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        if (withIcon && icon != null) {
            // The icon keeps its own colour here; real Toasty tints it with the text colour by
            // default.
            text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            text.setCompoundDrawablePadding(padding / 2);
        }
        layout.addView(text);
        toast.setView(layout);
        return toast;
    }
}
