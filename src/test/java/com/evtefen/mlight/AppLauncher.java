/*
 * Boots the app under Robolectric from its manifest launcher entry, builds that activity through
 * create, start, resume and visible, and prints its title and visible texts. If that first screen
 * starts another activity, the second one is built and printed the same way, and the class left in
 * front is reported. print walks the decor view with collect, which gathers the non-empty texts of
 * visible views depth first.
 */
package com.evtefen.mlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import app.core.JsonDownloadTask;

/**
 * Starts the app as a user does, from the launcher activity its manifest declares, and prints what
 * the screen shows. Run by the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server-list update goes to this machine, not to the address the app holds.
        JsonDownloadTask.url = System.getProperty("serverListUrl", "http://127.0.0.1:9/");
        // The class comes from the package's launch intent, so the launcher activity is whichever
        // one the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // visible() attaches the window, so the decor view holds the view tree that collect walks.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        print(activity);
        // Only one hop is followed; an activity that the second screen starts is not built.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Activity front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            print(front);
            activity = front;
        }
        System.out.println("In front: " + activity.getClass().getName());
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getName() + " | title: " + activity.getTitle()
                + (activity.isFinishing() ? " | finishing" : ""));
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, so the children of a gone layout are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews and their subclasses, such as Button, with non-empty text are listed,
        // each tagged with its simple class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
