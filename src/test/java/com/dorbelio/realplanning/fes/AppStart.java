/*
 * Runs the app end to end so a person can watch it. Each screen is printed as it appears, and
 * sign-in polls the main looper until the login screen moves on or shows its error. The server is
 * stopped in a finally block, whatever fails.
 */
package com.dorbelio.realplanning.fes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbelio.realplanning.fes.standin.PlanningApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part. It starts the API stand-in, points the app at it, launches the
 * manifest's launcher activity under Robolectric, follows the screens it opens and prints what
 * each one shows. With -Dfes.email and -Dfes.password it also signs in on the login form.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlanningApiServer server = PlanningApiServer.start(0);
        System.setProperty("fes.api.url", server.url());
        try {
            // getLaunchIntentForPackage returns null when the manifest declares no launcher
            // activity, and follow would then fail on it.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = follow(launch);
            String email = System.getProperty("fes.email");
            // Sign-in runs only when fes.email is given and the chain ended on the login screen; a
            // missing fes.password becomes an empty string.
            if (activity instanceof LoginActivity && email != null) {
                ((EditText) activity.findViewById(R.id.edittext_email)).setText(email);
                ((EditText) activity.findViewById(R.id.edittext_password)).setText(System.getProperty("fes.password", ""));
                activity.findViewById(R.id.button_login).performClick();
                Intent next = null;
                // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds. The loop ends
                // early once a next activity is queued or the error text shows, and peek leaves
                // the intent in place for getNextStartedActivity below.
                for (int i = 0; i < 500 && next == null && !activity.findViewById(R.id.textview_error).isShown(); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                    next = shadowOf(activity).peekNextStartedActivity();
                }
                // No next screen means a timeout or a shown error, so the login screen is printed
                // with its message.
                if (next == null) {
                    print(activity);
                } else {
                    follow(shadowOf(activity).getNextStartedActivity());
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Launches the intent's activity, prints it, and follows what it starts at once. */
    private Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // A fixed 100 rounds, about one second, lets API answers arrive before printing; a slower
        // answer is not waited for.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        print(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Follows a screen only when it started another and is finishing, as a splash screen does;
        // a screen that starts one but stays open is returned as the end of the chain.
        return next != null && activity.isFinishing() ? follow(next) : activity;
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text, else the hint in brackets, else nothing; an empty email field with
            // the hint Email prints "field: [Email]".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println((view instanceof EditText ? "  field: " : "  ") + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
