/*
 * Robolectric test of the login screen. The test fills the email and password fields, clicks the
 * login button and reads the error text. First it makes four rejected attempts, which must leave
 * no token in the app's preferences. Then it makes one accepted attempt, whose stored token must
 * carry u_id 3 and which must start PlanificacionFinancieraActivity. All five attempts run in
 * order on the one LoginActivity launched at the start.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTestBase {

    private LoginActivity login;

    /**
     * Gives the error text if the error view shows, or null if an activity start is pending
     * instead; the wait ends on whichever comes first.
     */
    private String attempt(String email, String password) {
        type(login, R.id.edittext_email, email);
        type(login, R.id.edittext_password, password);
        login.findViewById(R.id.button_login).performClick();
        TextView error = login.findViewById(R.id.textview_error);
        // peek leaves the started intent queued, so the test's later getNextStartedActivity can
        // still read it.
        waitUntil(() -> error.getVisibility() == View.VISIBLE || shadowOf(login).peekNextStartedActivity() != null);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private String storedToken() {
        // getString returns null when no "token" entry exists in "fesPreferences".
        return RuntimeEnvironment.getApplication().getSharedPreferences("fesPreferences", Context.MODE_PRIVATE)
                .getString("token", null);
    }

    @Test
    public void checksTheFormThenSignsInAnAdvisorOnly() {
        login = launch(LoginActivity.class, new Intent());
        assertEquals(login.getString(R.string.error_invalid_email), attempt("abc", "asesor123"));
        assertEquals(login.getString(R.string.error_invalid_password), attempt("asesor@example.com", "abcd"));
        assertEquals(login.getString(R.string.error_invalid_login), attempt("asesor@example.com", "wrong-password"));
        assertEquals(login.getString(R.string.error_invalid_role), attempt("admin@example.com", "admin123"));
        assertNull(storedToken());

        assertNull(attempt("asesor@example.com", "asesor123"));
        // The JWT class only decodes the stored token and does not check its signature; its u_id
        // claim must be 3.
        assertEquals(3, new com.auth0.android.jwt.JWT(storedToken()).getClaim("u_id").asInt().intValue());
        assertEquals(PlanificacionFinancieraActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
