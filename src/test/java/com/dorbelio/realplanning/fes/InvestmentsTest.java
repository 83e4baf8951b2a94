/*
 * Checks the investments list for a month with an objective and a month without one. It also
 * checks the totals dialog built from the listed rows, the read-only view and deletion, and what
 * happens when the server is down. The objective is posted straight to the API with the signed-in
 * JWT, and the two investments are entered through the form by newInvestment. The month filter,
 * the objective label and the totals therefore all rest on data made inside the test. The second
 * test stops the server before any screen opens, so only the local size check and the
 * connection-error path run.
 */
package com.dorbelio.realplanning.fes;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.model.Login;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InvestmentsTest extends AppTestBase {

    @Test
    public void investmentsOfAMonthWithObjectiveTotalsViewAndDelete() throws Exception {
        signIn("asesor@example.com", "asesor123");
        // An investment objective for May 2021 (the objectives screen saves in the current month).
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "objectives").openConnection();
        // The request goes to the same server the app uses and carries the sign-in token in
        // x-access-token; its closures_amount of 90000 is what May's label later shows.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("x-access-token", Login.getInstance().getJwt());
        post.getOutputStream().write("{\"business_id\":2,\"closures_amount\":90000,\"date\":\"2021-05-01 00:00:00\"}".getBytes(UTF_8));
        // A 200 here makes sure the objective exists before the list screen loads.
        assertEquals(200, post.getResponseCode());

        InvestmentsActivity investments = launch(InvestmentsActivity.class, new Intent());
        RecyclerView list = investments.findViewById(R.id.recyclerview_investments);
        View objective = investments.findViewById(R.id.textView_objective);
        // Waiting for an adapter makes sure the first load has finished before new entries are
        // added.
        waitUntil(() -> list.getAdapter() != null);
        newInvestment(investments, "Luis", "1000", "777");
        newInvestment(investments, "Eva", "2500", "778");

        selectYear(investments, 2021);
        // The spinner position is the month number: 4 is April and 5 is May.
        select(investments, R.id.spinner_month, 4); // Abril: no objective, no investments
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // With no objective in April the label is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, objective.getVisibility());
        select(investments, R.id.spinner_month, 5); // Mayo 2021
        // Both the two May rows and the visible label must hold before any text is read.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && objective.getVisibility() == View.VISIBLE);
        assertEquals("Objetivo $90000", text(investments, R.id.textView_objective));
        View row = row(list, 0);
        assertEquals("Luis Paz", text(row, R.id.list_item_name));
        assertEquals("C.A: $1000", text(row, R.id.list_item_contributed_capital));
        assertEquals("Cta.Cte: 777", text(row, R.id.list_item_commissioner_account));

        // Totals from the two rows: 1000 + 2500 = 3500 over 2 contracts gives an average of 1750,
        // shown with two decimals.
        investments.findViewById(R.id.button_total).performClick();
        View totals = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Cartera Mayo 2021", text(totals, R.id.textView_title_total));
        assertEquals("$3500.00", text(totals, R.id.textView_amount_total));
        assertEquals("2", text(totals, R.id.textView_contracts_total));
        assertEquals("$1750.00", text(totals, R.id.textView_average_total));
        clickDialogButton("Volver");

        // Row 1 is Eva, so the view shows her 2500 capital and the 3 May date as 03/05/2021.
        tap(list, 1);
        InvestmentActivity view = next(investments, InvestmentActivity.class);
        assertEquals(View.GONE, view.findViewById(R.id.button_save).getVisibility());
        assertFalse(view.findViewById(R.id.edittext_contributed_capital).isEnabled());
        assertEquals("Eva", text(view, R.id.edittext_firstname));
        assertEquals("2500", text(view, R.id.edittext_contributed_capital));
        assertEquals("03/05/2021", text(view, R.id.edittext_investment_date));

        // Deleting row 0 (Luis) after "Si" leaves Eva as the only row.
        longPress(list, 0);
        clickDialogButton("Si");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Eva Paz", text(row(list, 0), R.id.list_item_name));
    }

    @Test
    public void tooLargeCapitalWarnsAndTotalWithoutAListShowsNothing() {
        signIn("asesor@example.com", "asesor123");
        // With the server stopped, the size warning can only come from the form itself: 3000000000
        // is above Integer.MAX_VALUE (2147483647).
        server.stop();
        InvestmentActivity form = launch(InvestmentActivity.class, new Intent());
        type(form, R.id.edittext_firstname, "Luis");
        type(form, R.id.edittext_contributed_capital, "3000000000");
        type(form, R.id.edittext_commissioner_account, "777");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Revisa los numeros ingresados, alguno es demasiado grande.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // No list has loaded (the server is down), so the total button has nothing to show.
        InvestmentsActivity investments = launch(InvestmentsActivity.class, new Intent());
        // Waiting for the connection-error toast makes sure the load has failed before the total
        // button is tried.
        waitUntil(() -> "No pudimos conectarnos al servidor, intenta una vez mas.".equals(ShadowToast.getTextOfLatestToast()));
        investments.findViewById(R.id.button_total).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Fills a new investment of 3 May 2021; each required field warns, in order, until filled. */
    private void newInvestment(InvestmentsActivity investments, String name, String capital, String account) {
        investments.findViewById(R.id.button_new_investment).performClick();
        InvestmentActivity form = next(investments, InvestmentActivity.class);
        // Calendar.MAY is 4, so every investment made here falls in May 2021, the month the test
        // later selects.
        pickDate(form, R.id.edittext_investment_date, 2021, Calendar.MAY, 3);
        type(form, R.id.edittext_lastname, "Paz");
        // The three arrays run in parallel: field i, the value to type in it, and the label its
        // warning names.
        int[] fields = {R.id.edittext_firstname, R.id.edittext_contributed_capital, R.id.edittext_commissioner_account};
        String[] values = {name, capital, account};
        String[] warnings = {"Nombre", "Capital Aportado", "Cuenta Comitente"};
        for (int i = 0; i < fields.length; i++) {
            // At step i only fields 0 to i-1 are filled, so the toast must name field i; if the
            // form checked in another order this assert fails.
            form.findViewById(R.id.button_save).performClick();
            assertEquals(warnings[i] + " es un campo obligatorio.", ShadowToast.getTextOfLatestToast());
            type(form, fields[i], values[i]);
        }
        // With all three fields filled, the save goes through and the form finishes.
        form.findViewById(R.id.button_save).performClick();
        waitUntil(form::isFinishing);
    }
}
