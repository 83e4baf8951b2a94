package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.api.ApiClientFES;
import com.dorbelio.realplanning.fes.api.ApiConstantFES;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.standin.PlanningApiServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test against a fresh API stand-in, and drives the real screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PlanningApiServer server;

    @Before
    public void startApi() throws Exception {
        server = PlanningApiServer.start(0);
        System.setProperty("fes.api.url", server.url());
    }

    @After
    public void stopApi() {
        server.stop();
        System.clearProperty("fes.api.url");
    }

    /**
     * Idles the main looper, where Retrofit's callbacks arrive, until the condition holds and no
     * API call is in flight, so no late answer changes the screen afterwards.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        Dispatcher calls = ((OkHttpClient) ApiClientFES.getClient(ApiConstantFES.URL, null).callFactory()).dispatcher();
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            boolean quiet = calls.runningCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && condition.getAsBoolean() && calls.runningCallsCount() == 0) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activity that the given one started last, after checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /**
     * Signs in on the real login screen and opens the home screen that it starts, which fills the
     * session from the stored token, then waits for its four loads.
     */
    protected PlanificacionFinancieraActivity signIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edittext_email, email);
        type(login, R.id.edittext_password, password);
        login.findViewById(R.id.button_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        PlanificacionFinancieraActivity home = next(login, PlanificacionFinancieraActivity.class);
        waitUntil(() -> home.findViewById(R.id.relativeLayout_objectives).getVisibility() == View.VISIBLE);
        return home;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the TextView with the id in an activity, a dialog or a view. */
    protected static String text(Object in, int id) {
        View view = in instanceof View ? ((View) in).findViewById(id) : in instanceof Dialog
                ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Lays the list out and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A tap on a row, through the list's touch listener. */
    protected static void tap(RecyclerView list, int position) {
        touch(list, position, 0);
    }

    /** A long press on a row, through the list's touch listener. */
    protected static void longPress(RecyclerView list, int position) {
        touch(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(RecyclerView list, int position, long holdMillis) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with the given text in the dialog shown last. */
    protected static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        Button button = findButton(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves a record (JSON) in the stand-in's collection as the signed-in user. */
    protected void post(String collection, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + collection).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("x-access-token", Login.getInstance().getJwt());
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    /** Picks a date in the DatePickerDialog that a tap on the field opens. */
    protected static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects a spinner entry, which fires its listener as a user's pick does. */
    protected static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects a year by its value, once the screen's loads so far have landed. */
    protected static void selectYear(Activity activity, int year) {
        waitUntil(() -> true);
        Spinner spinner = activity.findViewById(R.id.spinner_year);
        select(activity, R.id.spinner_year, ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(String.valueOf(year)));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Taps the attach button of a row and answers the document picker it opens with a content URI
     * holding the given bytes.
     */
    protected static void attachPdf(Activity activity, View row, int buttonId, byte[] pdf) {
        row.findViewById(buttonId).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + pdf.length);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pdf));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the folders it serves in a static cache, which outlives a test and would
     * still point at an earlier test's data folder.
     */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Waits until no API call is in flight, leaving their callbacks queued on the main looper. */
    protected static void waitForAnswers() throws InterruptedException {
        Dispatcher calls = ((OkHttpClient) ApiClientFES.getClient(ApiConstantFES.URL, null).callFactory()).dispatcher();
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
    }
}
