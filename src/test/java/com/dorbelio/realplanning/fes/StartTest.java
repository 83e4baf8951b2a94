/*
 * Robolectric test that opening PlanificacionFinancieraActivity through the package's launch
 * intent goes on to LoginActivity, with its login button shown.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherWithoutTokenShowsLoginForm() {
        // The manifest's launcher intent starts the app the way the home screen would.
        Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorbelio.realplanning.fes");
        PlanificacionFinancieraActivity home = launch(PlanificacionFinancieraActivity.class, launch);
        LoginActivity login = next(home, LoginActivity.class);
        assertEquals(true, login.findViewById(R.id.button_login).isShown());
    }
}
