/*
 * Tests the Project 30 screens. It opens the list from the drawer, checks the form's required
 * fields, and finds the saved entry in the list with a read-only view. It also checks the age
 * field, which picks an age-group radio button by itself. FIELDS and VALUES are parallel arrays
 * used both to fill the form and to check the view, and CHOICES lists the radio buttons ticked by
 * hand. The second test launches the form on its own, with no sign-in.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class Project30Test extends AppTestBase {

    /**
     * Index 2 is the age; typing "45" there also selects an age group, which is why radio_age_2 is
     * checked in the view though it is never ticked.
     */
    private static final int[] FIELDS = {R.id.edittext_firstname, R.id.edittext_lastname, R.id.edittext_age,
            R.id.edittext_email, R.id.edittext_phone, R.id.edittext_job, R.id.edittext_origin, R.id.edittext_zone};
    private static final String[] VALUES = {"Marta", "Lopez", "45", "marta@example.com", "1144440000",
            "Abogada", "Feria", "Palermo"};
    private static final int[] CHOICES = {R.id.radio_gender_female, R.id.radio_income_3, R.id.radio_children_yes};

    @Test
    public void newEntrySavesAppearsInTheMonthsListAndOpensReadOnly() {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_proyecto_30, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The drawer item must start Projects30Activity; the intent is checked before that
        // activity is built from it.
        assertEquals(Projects30Activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Projects30Activity> projects = Robolectric.buildActivity(Projects30Activity.class, intent).setup();
        RecyclerView list = projects.get().findViewById(R.id.recyclerview_project30);
        waitUntil(() -> list.getAdapter() != null);
        // A freshly signed-in user starts with an empty list.
        assertEquals(0, list.getAdapter().getItemCount());

        projects.get().findViewById(R.id.button_new_project30).performClick();
        Project30Activity form = next(projects.get(), Project30Activity.class);
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Nombre es un campo obligatorio.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_firstname, "Marta");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Apellido es un campo obligatorio.", ShadowToast.getTextOfLatestToast());
        // The loop types every field again, so the first name typed above is just rewritten.
        for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], VALUES[i]);
        for (int choice : CHOICES) ((RadioButton) form.findViewById(choice)).setChecked(true);
        form.findViewById(R.id.button_save).performClick();
        waitUntil(form::isFinishing);

        // Pausing and resuming the list activity is what loads the new entry.
        projects.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Marta Lopez", ((TextView) row.findViewById(R.id.list_item_name)).getText().toString());
        // The detail line carries today's date, since the test never picks one.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) row.findViewById(R.id.list_item_detail)).getText().toString());

        tap(list, 0);
        Project30Activity view = next(projects.get(), Project30Activity.class);
        assertEquals(View.GONE, view.findViewById(R.id.button_save).getVisibility());
        for (int i = 0; i < FIELDS.length; i++) {
            EditText field = view.findViewById(FIELDS[i]);
            assertEquals(VALUES[i], field.getText().toString());
            assertFalse(field.isEnabled());
        }
        // radio_age_2 comes from the age 45 typed earlier; like the hand-ticked choices it must be
        // checked and locked.
        for (int choice : new int[]{R.id.radio_age_2, CHOICES[0], CHOICES[1], CHOICES[2]}) {
            RadioButton button = view.findViewById(choice);
            assertTrue(button.isChecked());
            assertFalse(button.isEnabled());
        }
    }

    @Test
    public void ageGroupFollowsTheTypedAge() {
        Project30Activity form = launch(Project30Activity.class, new Intent());
        RadioGroup group = form.findViewById(R.id.radiogroup_age);
        // Paired with checked: 29 gives group 1, 30 and 49 group 2, and 50 through 61 group 3.
        // 99999999999 still lands in group 3, and emptying the field leaves group 2 checked.
        String[] ages = {"29", "30", "49", "50", "60", "61", "99999999999", ""};
        int[] checked = {R.id.radio_age_1, R.id.radio_age_2, R.id.radio_age_2, R.id.radio_age_3, R.id.radio_age_3,
                R.id.radio_age_3, R.id.radio_age_3, R.id.radio_age_2};
        for (int i = 0; i < ages.length; i++) {
            type(form, R.id.edittext_age, ages[i]);
            assertEquals("age " + ages[i], checked[i], group.getCheckedRadioButtonId());
            // A typed age locks the group; an emptied field frees it.
            assertEquals(ages[i].isEmpty(), group.isEnabled());
        }
        // An age beyond the int range is refused on save with a warning.
        type(form, R.id.edittext_firstname, "Marta");
        type(form, R.id.edittext_lastname, "Lopez");
        type(form, R.id.edittext_age, "99999999999");
        form.findViewById(R.id.button_save).performClick();
        // The same oversized age that only picked a group above is refused here on save, and the
        // form stays open.
        assertEquals("Edad no es un numero valido.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
