package app.core;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Reads a flag from the resources: FLAG_GETTER tells whether they are in night mode. */
public final class ReflectMethod {
    public static final ReflectMethod FLAG_GETTER = new ReflectMethod();

    public Object invoke(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
