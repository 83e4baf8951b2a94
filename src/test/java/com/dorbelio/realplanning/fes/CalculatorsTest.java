/*
 * Checks the calculators screen reached from the drawer. Egress values typed into the protection
 * and saving fields produce result texts once the latest Vrus has loaded. Zero or too-large input
 * hides those results instead. When the server cannot be reached, the screen reports a connection
 * error by toast.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CalculatorsTest extends AppTestBase {

    @Test
    public void egressesGiveProtectionRangeAndCapitalWithLatestVrus() {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_calculadores, 0);
        CalculatorsActivity calculators = next(home, CalculatorsActivity.class);
        // Typed at once, before the latest Vrus (40.0) has arrived: computed when it does.
        type(calculators, R.id.edittext_protection_egress, "1000");
        type(calculators, R.id.edittext_saving_egress, "100");
        TextView protection = calculators.findViewById(R.id.textView_protection_result);
        TextView saving = calculators.findViewById(R.id.textView_saving_result);
        waitUntil(() -> protection.getVisibility() == View.VISIBLE && saving.getVisibility() == View.VISIBLE);
        // Protection is a range from 1.5 to 3 times the egress, so 1000 gives 1500.00 and 3000.00.
        assertEquals("Necesitas un respaldo entre \nu$d 1500.00 y u$d 3000.00", protection.getText().toString());
        assertEquals("Necesitas construir un capital de \nu$d 11912.95", saving.getText().toString());

        // Zero hides both results rather than showing a zero amount.
        type(calculators, R.id.edittext_protection_egress, "0");
        type(calculators, R.id.edittext_saving_egress, "0");
        assertEquals(View.INVISIBLE, protection.getVisibility());
        assertEquals(View.INVISIBLE, saving.getVisibility());
        // Beyond the int range: hidden as well, without a crash.
        type(calculators, R.id.edittext_protection_egress, "9999999999");
        type(calculators, R.id.edittext_saving_egress, "9999999999");
        assertEquals(View.INVISIBLE, protection.getVisibility());
        assertEquals(View.INVISIBLE, saving.getVisibility());
    }

    @Test
    public void unreachableServerShowsConnectionError() {
        signIn("asesor@example.com", "asesor123");
        // Stopping the server before the screen opens makes its requests fail, and that failure is
        // what raises the toast.
        server.stop();
        launch(CalculatorsActivity.class, new Intent());
        String error = "No pudimos conectarnos al servidor, intenta una vez mas.";
        // The failure is reported asynchronously, so the test waits on the toast text.
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }
}
