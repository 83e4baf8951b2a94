/*
 * Checks the home screen after sign-in: the objectives banner, the three progress bars, and the
 * cards and drawer items. The bars fill from this month's objective, initial interviews, closures
 * and referrals saved through the app's own API service. Those calls run synchronously with
 * execute() before the home screen is launched again, so the new screen loads the saved data. Each
 * card and drawer item must start its own screen, with the right business id where one is needed.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorbelio.realplanning.fes.api.ApiServiceFES;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.model.Closure;
import com.dorbelio.realplanning.fes.model.Concerning;
import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.dorbelio.realplanning.fes.model.Login;
import com.dorbelio.realplanning.fes.model.Objective;
import com.dorbelio.realplanning.fes.model.Person;
import com.dorbelio.realplanning.fes.model.Referral;
import com.google.android.material.navigation.NavigationView;

import java.util.Date;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void bannerAndBarsFollowThisMonthsData() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        // With no objective saved yet, the banner asks for one and the progress texts stay empty.
        assertEquals("Carga tus objetivos", text(home, R.id.textview_objective));
        assertEquals("", text(home, R.id.textView_entrevistas_iniciales_progress));

        // Saves go through the app's API service with the signed-in user's JWT, and execute()
        // waits for each one.
        ApiServiceFES api = ApiFES.getAPIService(home);
        String jwt = Login.getInstance().getJwt();
        Objective objective = new Objective();
        // A Zurich objective of 4 interviews, 2 closures and 5 referrals is the base for the
        // percentages below.
        objective.setBusinessId(Constants.BUSINESSES_ID_ZURICH);
        objective.setInitialInterviewQuantity(4);
        objective.setClosuresQuantity(2);
        objective.setReferralsQuantity(5);
        api.saveObjective(jwt, objective).execute();
        for (int i = 0; i < 3; i++) {
            InitialInterview interview = new InitialInterview();
            interview.setDate(new Date());
            interview.setPerson(new Person());
            api.saveInitialInterviews(jwt, interview).execute();
        }
        for (Integer business : new Integer[]{Constants.BUSINESSES_ID_ZURICH, Constants.BUSINESSES_ID_SMG_LIFE}) {
            Closure closure = new Closure();
            closure.setBusinessId(business);
            // The Integer unboxes for the comparison, giving product 1 for business 1 and product
            // 4 for the other business.
            closure.setProductId(business == 1 ? 1 : 4);
            closure.setAmount(1000);
            closure.setDate(new Date());
            api.saveClosure(jwt, closure).execute();
        }
        for (int i = 0; i < 2; i++) {
            Referral referral = new Referral();
            referral.setConcerning(new Concerning());
            api.saveReferral(jwt, referral).execute();
        }

        // A fresh launch is needed because the first home screen loaded before any data existed.
        PlanificacionFinancieraActivity again = launch(PlanificacionFinancieraActivity.class, new Intent());
        waitUntil(() -> text(again, R.id.textView_referidos_progress).length() > 0
                && text(again, R.id.textView_cierres_progress).length() > 0
                && text(again, R.id.textView_entrevistas_iniciales_progress).length() > 0);
        assertEquals("Tus objetivos", text(again, R.id.textview_objective));
        // 3 of 4 interviews = 75%, 1 of 2 closures = 50% because only the Zurich closure counts,
        // and 2 of 5 referrals = 40%.
        assertEquals("75.00%", text(again, R.id.textView_entrevistas_iniciales_progress));
        assertEquals("50.00%", text(again, R.id.textView_cierres_progress));
        assertEquals("40.00%", text(again, R.id.textView_referidos_progress));
        ProgressBar closures = again.findViewById(R.id.progress_cierres);
        // The closures bar uses the objective as its maximum and the counted closures as its
        // progress.
        assertEquals(2, closures.getMax());
        assertEquals(1, closures.getProgress());
    }

    @Test
    public void cardsAndDrawerOpenTheirScreens() {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Sofia Asesora", ((TextView) nav.getHeaderView(0).findViewById(R.id.textview_nav_user_name)).getText());
        assertEquals("asesor@example.com", ((TextView) nav.getHeaderView(0).findViewById(R.id.textview_nav_user_email)).getText());

        int[] cards = {R.id.cardview_entrevistas_iniciales, R.id.cardview_cierres, R.id.cardview_referidos};
        Class<?>[] cardScreens = {InitialInterviewsActivity.class, ClosuresActivity.class, ReferencesActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(cardScreens[i].getName(), opened.getComponent().getClassName());
            // Only the closures card, at index 1, passes a businesses_id, the Zurich one.
            if (i == 1) {
                assertEquals(Constants.BUSINESSES_ID_ZURICH.intValue(), opened.getIntExtra("businesses_id", 0));
            }
        }

        int[] items = {R.id.nav_plan, R.id.nav_proyecto_30, R.id.nav_art_salud, R.id.nav_smglife, R.id.nav_schedule,
                R.id.nav_patrimoniales, R.id.nav_inversiones, R.id.nav_calculadores, R.id.nav_reports};
        Class<?>[] screens = {CareerPlanActivity.class, Projects30Activity.class, ArtsActivity.class, ClosuresActivity.class,
                SchedulesActivity.class, PatrimonialsActivity.class, InvestmentsActivity.class, CalculatorsActivity.class,
                ReportsActivity.class};
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened without animation before each item, so every action runs from
            // an open drawer.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // SMG Life reuses ClosuresActivity and is told apart only by its businesses_id.
            if (items[i] == R.id.nav_smglife) {
                assertEquals(Constants.BUSINESSES_ID_SMG_LIFE.intValue(), opened.getIntExtra("businesses_id", 0));
            }
        }
        nav.getMenu().performIdentifierAction(R.id.nav_campus, 0);
        // Campus opens an ACTION_VIEW intent rather than an app screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_planificacion_financiera, 0);
        // The item for the home screen itself starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
