/*
 * Drives the initial-interview flow end to end through the UI. It signs in, opens the list from
 * the home card, and fills and saves an interview form. It then finds that interview in its
 * month's list, opens it read-only, adds a generic entry and deletes the first row. Each screen is
 * reached from the one before it through next, and the same RecyclerView reference is re-read
 * after every change, so the steps must run in this order. The latest toast is read after each
 * save to tell which check fired.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InitialInterviewsTest extends AppTestBase {

    /**
     * Ticks a radio button by id; the cast throws if the id names another kind of view.
     */
    private static void check(Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
    }

    /**
     * Returns -1 while the list has no adapter, so a wait for 0 rows passes only once the first
     * load has set an empty adapter, not before it.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void interviewIsSavedListedShownGenericAddedAndDeleted() {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        home.findViewById(R.id.cardview_entrevistas_iniciales).performClick();
        InitialInterviewsActivity list = next(home, InitialInterviewsActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview_initial_interviews);
        // Waiting for 0 rather than -1 makes sure the first load is done before the button's
        // visibility is read.
        waitUntil(() -> count(rows) == 0);
        // "Todos" (the whole year) offers no generic interview.
        assertEquals(View.GONE, list.findViewById(R.id.button_new_generic_initial_interview).getVisibility());

        list.findViewById(R.id.button_new_initial_interview).performClick();
        InitialInterviewActivity form = next(list, InitialInterviewActivity.class);
        // Saving an untouched form must stop at the first required field and say so in a toast.
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Nombre es un campo obligatorio.", ShadowToast.getTextOfLatestToast());

        // The month argument counts from 0 as in Calendar, so 2 is March and the date later reads
        // "10/03/2021".
        pickDate(form, R.id.edittext_e_date, 2021, 2, 10);
        type(form, R.id.edittext_firstname, "Ana");
        type(form, R.id.edittext_lastname, "Perez");
        type(form, R.id.edittext_age, "34");
        type(form, R.id.edittext_job, "Docente");
        check(form, R.id.radio_gender_female);
        ((Spinner) form.findViewById(R.id.spinner_personal_presentation)).setSelection(7);
        ((Spinner) form.findViewById(R.id.spinner_company_presentation)).setSelection(6);
        ((Spinner) form.findViewById(R.id.spinner_adn_presentation)).setSelection(7);
        check(form, R.id.radio_recognized_need_yes);
        type(form, R.id.edittext_recognized_need, "Retiro");
        check(form, R.id.radio_urgency_no);
        check(form, R.id.radio_financial_analysis_yes);
        type(form, R.id.edittext_insure, "300000");
        // An income beyond the int range is refused with a warning, and the form stays open.
        type(form, R.id.edittext_income, "99999999999");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), which trips the warning; the
        // activity must not finish, so every field typed so far is still there when 4000 replaces
        // the income.
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Revisa los numeros ingresados, alguno es demasiado grande.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        type(form, R.id.edittext_income, "4000");
        check(form, R.id.radio_agreement_yes);
        type(form, R.id.edittext_contribution, "200");
        pickDate(form, R.id.edittext_ce_date, 2021, 2, 20);
        // The date warning is checked right after the second date is picked, while the form is
        // still open.
        assertEquals(View.VISIBLE, form.findViewById(R.id.textView_date_warning).getVisibility());
        check(form, R.id.radio_referrals_yes);
        type(form, R.id.edittext_referrals_quantity_hot, "3");
        type(form, R.id.edittext_referrals_quantity_cold, "5");
        type(form, R.id.edittext_extra, "Llamar en abril");
        // The trust figure is worked out on the form from the inputs above, so the test waits for
        // it to read "7.67" before saving.
        waitUntil(() -> text(form, R.id.textView_trust).equals("7.67"));
        form.findViewById(R.id.button_save).performClick();
        // The form finishing is the sign the save went through; the list activity underneath stays
        // alive, which is why list and rows can still be used.
        waitUntil(form::isFinishing);

        // March 2021: the new interview is listed with its outcome line.
        selectYear(list, 2021);
        ((Spinner) list.findViewById(R.id.spinner_month)).setSelection(3);
        // With 2021 and position 3 (March) selected, exactly one row must appear: the interview
        // dated 10 March.
        waitUntil(() -> count(rows) == 1);
        View row = row(rows, 0);
        assertEquals("Ana Perez", text(row, R.id.list_item_name));
        assertEquals("10/03/2021", text(row, R.id.list_item_date));
        assertEquals("Hubo 3 acuerdos", text(row, R.id.list_item_agreement));

        // A tap shows it read-only, with what the stand-in kept.
        tap(rows, 0);
        // Tapping a row opens the same form activity, but in a view mode with no save button and
        // disabled fields.
        InitialInterviewActivity shown = next(list, InitialInterviewActivity.class);
        assertEquals(View.GONE, shown.findViewById(R.id.button_save).getVisibility());
        assertFalse(shown.findViewById(R.id.edittext_firstname).isEnabled());
        assertEquals("Perez", text(shown, R.id.edittext_lastname));
        assertEquals("34", text(shown, R.id.edittext_age));
        assertEquals("10/03/2021", text(shown, R.id.edittext_e_date));
        assertEquals("20/03/2021", text(shown, R.id.edittext_ce_date));
        // The stored trust value comes back exactly as it was computed before saving.
        assertEquals("7.67", text(shown, R.id.textView_trust));
        assertTrue(((RadioButton) shown.findViewById(R.id.radio_gender_female)).isChecked());
        assertTrue(((RadioButton) shown.findViewById(R.id.radio_urgency_no)).isChecked());
        assertEquals("300000", text(shown, R.id.edittext_insure));
        assertEquals("4000", text(shown, R.id.edittext_income));
        assertEquals("200", text(shown, R.id.edittext_contribution));
        assertEquals("5", text(shown, R.id.edittext_referrals_quantity_cold));
        assertEquals("Llamar en abril", text(shown, R.id.edittext_extra));

        // A past month offers the generic interview, dated the 1st.
        assertEquals(View.VISIBLE, list.findViewById(R.id.button_new_generic_initial_interview).getVisibility());
        // The generic entry is added straight from the list, with no form opened; the wait for two
        // rows confirms it was saved.
        list.findViewById(R.id.button_new_generic_initial_interview).performClick();
        waitUntil(() -> count(rows) == 2);
        assertEquals("Generico", text(row(rows, 1), R.id.list_item_name));
        assertEquals("01/03/2021", text(row(rows, 1), R.id.list_item_date));
        // A generic entry has no agreement data, so its outcome line is empty.
        assertEquals("", text(row(rows, 1), R.id.list_item_agreement));

        // Long-pressing row 0 (Ana) asks for confirmation; answering "Si" deletes her and leaves
        // the generic entry as the only row.
        longPress(rows, 0);
        clickDialogButton("Si");
        waitUntil(() -> count(rows) == 1);
        assertEquals("Generico", text(row(rows, 0), R.id.list_item_name));
    }
}
