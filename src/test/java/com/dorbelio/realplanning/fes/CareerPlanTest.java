/*
 * Checks the career plan screen against closures posted straight to the server. An advisor's
 * progress counts only the current year's Zurich closures, while a leader's progress counts the
 * team's. Progress is shown as the billed total minus the category's objective, so it stays
 * negative until the objective is met.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

import org.junit.Test;

public class CareerPlanTest extends AppTestBase {

    /**
     * Taken from the device clock so that the posted closures fall in the year the plan counts.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Posts one closure dated 10 March of the given year for the signed-in user, with a fixed
     * product and client.
     */
    private void closure(int year, int business, int amount) throws Exception {
        post("closures", "{\"business_id\":" + business + ",\"product_id\":1,\"amount\":" + amount
                + ",\"date\":\"" + year + "-03-10 10:00:00\",\"person\":{\"firstname\":\"Ana\",\"lastname\":\"Paz\"}}");
    }

    private CareerPlanActivity open(PlanificacionFinancieraActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_plan, 0);
        CareerPlanActivity plan = next(home, CareerPlanActivity.class);
        // The progress text fills only after the data has loaded, so waiting on it ensures the
        // assertions below read loaded values.
        waitUntil(() -> text(plan, R.id.textView_current_progress).length() > 0);
        return plan;
    }

    @Test
    public void advisorProgressFromThisYearsZurichClosures() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        closure(YEAR, Constants.BUSINESSES_ID_ZURICH, 3000);
        closure(YEAR, Constants.BUSINESSES_ID_ZURICH, 1500);
        closure(YEAR - 1, Constants.BUSINESSES_ID_ZURICH, 9000);
        closure(YEAR, Constants.BUSINESSES_ID_SMG_LIFE, 7000);
        CareerPlanActivity plan = open(home);
        assertEquals("Asesor Inicial", text(plan, R.id.textView_plan_current));
        assertEquals("VRUSS 5000", text(plan, R.id.textView_plan_current_billing_objective));
        // Only 3000 + 1500 count, because last year's 9000 and the SMG Life 7000 are left out, so
        // 4500 - 5000 = -500.
        assertEquals("VRUSS -500", text(plan, R.id.textView_current_progress));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.cardview_plan_next).getVisibility());
        assertEquals("Asesor Senior", text(plan, R.id.textView_plan_next));
        assertEquals("VRUSS 20000", text(plan, R.id.textView_plan_next_billing_objective));
        // Against the next category the same 4500 gives 4500 - 20000 = -15500.
        assertEquals("VRUSS -15500", text(plan, R.id.textView_next_progress));
    }

    @Test
    public void leaderSumsTeamClosuresAndHasNoNextCategory() throws Exception {
        signIn("asesor@example.com", "asesor123");
        closure(YEAR, Constants.BUSINESSES_ID_ZURICH, 3000);
        signIn("asesor2@example.com", "asesor234");
        closure(YEAR, Constants.BUSINESSES_ID_ZURICH, 2000);
        CareerPlanActivity plan = open(signIn("lider@example.com", "lider123"));
        assertEquals("Asesor Master", text(plan, R.id.textView_plan_current));
        // The leader posts nothing of their own; the two advisors' 3000 + 2000 = 5000 gives -45000
        // against the Asesor Master objective.
        assertEquals("VRUSS -45000", text(plan, R.id.textView_current_progress));
        // Asesor Master has no category above it, so the next-category card is hidden.
        assertEquals(View.INVISIBLE, plan.findViewById(R.id.cardview_plan_next).getVisibility());
    }
}
