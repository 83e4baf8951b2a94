/*
 * Exercises the monthly objectives screen. It enters a new set from the home banner, sees it on
 * the home progress bars, reopens it locked, edits it through Modify, and recovers when a save
 * loses its connection partway. The seven fields are kept in FIELDS in screen order, so values and
 * checks can be indexed together. A fresh NewObjectiveActivity with "new" set to false is launched
 * each time to read back what the server holds.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.dorbelio.realplanning.fes.standin.PlanningApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ObjectivesTest extends AppTestBase {

    /**
     * Index 2 is the closures amount and index 4 the ART quantity; the second test posts business
     * 4 and reads its value back at index 4.
     */
    static final int[] FIELDS = {R.id.edittext_initial_interviews_quantity,
            R.id.edittext_closures_quantity, R.id.edittext_closures_amount,
            R.id.edittext_referrals_quantity, R.id.edittext_art_quantity,
            R.id.edittext_patrimonial_quantity, R.id.edittext_investments_amount};

    /** Opens the objectives screen from the home banner, after it has shown the given text. */
    private NewObjectiveActivity fromBanner(PlanificacionFinancieraActivity home, String banner) {
        // The banner text shows which state the home screen found: "Carga tus objetivos" before
        // any objective and "Tus objetivos" after.
        waitUntil(() -> text(home, R.id.textview_objective).equals(banner));
        home.findViewById(R.id.relativeLayout_objectives).performClick();
        return next(home, NewObjectiveActivity.class);
    }

    @Test
    public void newObjectiveSavesFourAndModifyReplacesThem() {
        NewObjectiveActivity screen = fromBanner(signIn("asesor@example.com", "asesor123"), "Carga tus objetivos");
        assertEquals("Nuevo Objetivo", text(screen, R.id.textView_title_new_objective));

        String[] values = {"8", "4", "12000", "10", "3", "2", "50000"};
        // Every field is filled except index 6, which is left empty so the save is refused.
        for (int i = 0; i < FIELDS.length; i++) type(screen, FIELDS[i], i == 6 ? "" : values[i]);
        screen.findViewById(R.id.button_save).performClick();
        assertEquals("Es necesario que completes todos los campos.", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open with the typed values, so only field 6 needs typing
        // next.
        assertFalse(screen.isFinishing());

        type(screen, FIELDS[6], values[6]);
        screen.findViewById(R.id.button_save).performClick();
        waitUntil(screen::isFinishing);

        // The home screen now finds this month's Zurich objective and draws its bars against it.
        PlanificacionFinancieraActivity home = launch(PlanificacionFinancieraActivity.class, new Intent());
        // After the save the banner changes, and the progress maxima come from the saved
        // objective: 8 initial interviews and 10 referrals.
        NewObjectiveActivity shown = fromBanner(home, "Tus objetivos");
        assertEquals(8, ((ProgressBar) home.findViewById(R.id.progress_entrevistas_iniciales)).getMax());
        assertEquals(10, ((ProgressBar) home.findViewById(R.id.progress_referidos)).getMax());

        // Reopened: the four objectives load into their fields, locked behind Modify.
        waitUntil(() -> text(shown, FIELDS[6]).equals("50000"));
        // The title tells an existing set apart from a new one.
        assertEquals("Objetivo del mes actual", text(shown, R.id.textView_title_new_objective));
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(values[i], text(shown, FIELDS[i]));
            assertFalse(shown.findViewById(FIELDS[i]).isEnabled());
        }
        // Save stays hidden until Modify is pressed.
        assertEquals(View.GONE, shown.findViewById(R.id.button_save).getVisibility());

        shown.findViewById(R.id.button_modify).performClick();
        assertTrue(shown.findViewById(FIELDS[0]).isEnabled());
        type(shown, FIELDS[0], "9");
        type(shown, FIELDS[4], "5");
        shown.findViewById(R.id.button_save).performClick();
        // The modify button showing again marks the end of the save, and the fields lock once
        // more.
        waitUntil(() -> shown.findViewById(R.id.button_modify).getVisibility() == View.VISIBLE);
        assertFalse(((EditText) shown.findViewById(FIELDS[0])).isEnabled());

        // A fresh screen reads the replaced objectives, not the first ones.
        NewObjectiveActivity again = launch(NewObjectiveActivity.class, new Intent().putExtra("new", false));
        waitUntil(() -> text(again, FIELDS[6]).equals("50000"));
        // Only fields 0 and 4 were changed, yet field 2 still reads 12000, so the untouched values
        // were saved again with the edits.
        assertEquals("9", text(again, FIELDS[0]));
        assertEquals("5", text(again, FIELDS[4]));
        assertEquals("12000", text(again, FIELDS[2]));
    }

    @Test
    public void modifyInterruptedAfterADeleteCanBeSavedAgain() throws Exception {
        signIn("asesor@example.com", "asesor123");
        // The objectives for businesses 1 and 4 are seeded through the test base's post helper,
        // not through the screen.
        post("objectives", "{\"business_id\":1,\"initial_interview_quantity\":8,\"closures_quantity\":4,"
                + "\"closures_amount\":12000,\"referrals_quantity\":10}");
        post("objectives", "{\"business_id\":4,\"closures_quantity\":3}");
        NewObjectiveActivity screen = launch(NewObjectiveActivity.class, new Intent().putExtra("new", false));
        // Business 4's closures_quantity shows in FIELDS[4], so waiting for "3" makes sure the
        // posted objectives have loaded.
        waitUntil(() -> text(screen, FIELDS[4]).equals("3"));
        screen.findViewById(R.id.button_modify).performClick();
        type(screen, FIELDS[0], "9");
        type(screen, FIELDS[5], "2");
        type(screen, FIELDS[6], "50000");

        // The connection drops once the Zurich objective is deleted: Save comes back for a retry.
        screen.findViewById(R.id.button_save).performClick();
        // Letting the requests already sent finish before the API address changes means only the
        // later calls meet the stopped server.
        waitForAnswers();
        // A server that is started and then stopped at once leaves a URL with nothing behind it;
        // pointing fes.api.url at it makes the app's next calls fail.
        PlanningApiServer down = PlanningApiServer.start(0);
        down.stop();
        System.setProperty("fes.api.url", down.url());
        // Save must come back enabled and visible so the edit can be retried.
        waitUntil(() -> screen.findViewById(R.id.button_save).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_save).getVisibility());

        // The working address has to be restored before the retry, or the second save would fail
        // too.
        System.setProperty("fes.api.url", server.url());
        screen.findViewById(R.id.button_save).performClick();
        waitUntil(() -> screen.findViewById(R.id.button_modify).getVisibility() == View.VISIBLE);
        NewObjectiveActivity again = launch(NewObjectiveActivity.class, new Intent().putExtra("new", false));
        waitUntil(() -> text(again, FIELDS[6]).equals("50000"));
        // The retried save keeps the edit (9) and the seeded closures amount (12000).
        assertEquals("9", text(again, FIELDS[0]));
        assertEquals("12000", text(again, FIELDS[2]));
    }
}
