/*
 * Starts the backend replacement, then asks the package manager for the launcher intent and brings
 * that activity up under Robolectric. It then prints every visible, non-empty text of the
 * activity's view tree, walking it depth first.
 */
package com.lanrilin.thecashreward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilin.thecashreward.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as Android would start the app: the backend replacement serves Base_url, the launcher
 * activity is the one the manifest names, and the texts the start screen shows are printed.
 * Run by the README's start command (not a test of the suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Started first, so the requests the screen sends while it is being created find a server
        // to answer them.
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line then fails with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the views are attached and isShown
        // can report true.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + "; it shows:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
