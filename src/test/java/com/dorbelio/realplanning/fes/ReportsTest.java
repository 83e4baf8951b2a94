/*
 * Checks the figures of each report screen against records posted to the server: small helpers
 * build the JSON members for dates, people and scores, interview, closure and referral post whole
 * records, and open reaches a report through the navigation drawer and ReportsActivity. Each test
 * then waits for the report's labels and pie charts to show values worked out by hand from those
 * records, read through text and slices. YEAR and MONTH place records inside or outside the
 * current month. Two tests hold the server object's lock while a spinner changes, so answers for
 * an earlier selection come in after a later one, and check that those late answers change
 * nothing.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each report screen, opened from ReportsActivity's card, over records saved in the stand-in. */
public class ReportsTest extends AppTestBase {

    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 that date writes with "%02d".
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /** Middle presentation scores, for interviews a report counts but does not score. */
    private static final String SCORES = "\"trust_level\":3,\"personal_presentation\":3,\"company_presentation\":3,\"adn_presentation\":3";

    /**
     * Firing the drawer's menu item directly runs the reports navigation as a tap would; each
     * screen is then the next activity its predecessor started.
     */
    private <T extends Activity> T open(PlanificacionFinancieraActivity home, int card, Class<T> type) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reports, 0);
        ReportsActivity reports = next(home, ReportsActivity.class);
        reports.findViewById(card).performClick();
        return next(reports, type);
    }

    private static String date(int year, int month) {
        // date(2021, 3) gives "date":"2021-03-10 10:00:00", a single JSON member to join into a
        // record; day 10 keeps every record well inside its month.
        return String.format("\"date\":\"%d-%02d-10 10:00:00\"", year, month);
    }

    private static String person(int gender, Integer age, String job, int jobType) {
        // A null age or job is written as JSON null, since concatenating a null Integer gives
        // "null" and quotes are added only around a present job; person(1, null, null, 1) gives
        // "age":null,"job":null.
        return "\"person\":{\"firstname\":\"Ana\",\"lastname\":\"Paz\",\"gender\":" + gender + ",\"age\":" + age
                + ",\"job\":" + (job == null ? null : "\"" + job + "\"") + ",\"job_type\":" + jobType + "}";
    }

    private void interview(String date, String person, String scores) throws Exception {
        // Braces are added here, so date, person and scores must each be bare members with no
        // braces of their own.
        post("initial_interviews", "{" + date + "," + person + "," + scores + "}");
    }

    private void closure(String date, int business, int product, String person, int amount, float commission) throws Exception {
        // business and product are written as numbers, and the commission float prints as Java
        // writes it, e.g. 300.5f as 300.5.
        post("closures", "{" + date + ",\"business_id\":" + business + ",\"product_id\":" + product + "," + person
                + ",\"amount\":" + amount + ",\"commission_amount\":" + commission + "}");
    }

    private void referral(String date, String person, Integer children) throws Exception {
        // Every referral hangs on one referrer named Rita Sol; a null children count is written as
        // "children":null, which the referrals report shows as "Sin Dato".
        post("referrals", "{" + date + ",\"concerning\":{\"person\":{\"firstname\":\"Rita\",\"lastname\":\"Sol\"}},"
                + person + ",\"children\":" + children + "}");
    }

    /** A chart's slices as "label=value" pairs, in order. */
    private static String slices(Activity activity, int id) {
        PieChart chart = activity.findViewById(id);
        if (chart.getData() == null) {
            // No chart data yet gives "", so a wait can poll until the chart fills.
            return "";
        }
        PieDataSet set = chart.getData().getDataSet();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Labels are trimmed before comparing and values are cut to int, so 2.0 reads as 2.
            out.append(i > 0 ? ", " : "").append(set.getEntryForIndex(i).getLabel().trim())
                    .append('=').append((int) set.getEntryForIndex(i).getValue());
        }
        return out.toString();
    }

    @Test
    public void objectivesReportComparesMonthCountsWithZurichObjective() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        ReportsObjectivesActivity empty = open(home, R.id.cardview_objectives, ReportsObjectivesActivity.class);
        String warning = "No se cargaron objetivos para el fecha seleccionada.";
        // Before any objective exists, the report warns with a toast and leaves the closures label
        // blank.
        waitUntil(() -> warning.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(empty, R.id.textView_cierres_progress));

        // This month's objectives, saved from the home banner's objectives screen.
        home.findViewById(R.id.relativeLayout_objectives).performClick();
        NewObjectiveActivity objectives = next(home, NewObjectiveActivity.class);
        // Typed in ObjectivesTest.FIELDS order; the results below show 4 as the interviews
        // objective, 2 as the closures one and 5 as the referrals one.
        String[] values = {"4", "2", "9000", "5", "1", "1", "1"};
        for (int i = 0; i < ObjectivesTest.FIELDS.length; i++) type(objectives, ObjectivesTest.FIELDS[i], values[i]);
        objectives.findViewById(R.id.button_save).performClick();
        waitUntil(objectives::isFinishing);

        String month = date(YEAR, MONTH);
        for (int i = 0; i < 3; i++) {
            // Three interviews fall in this month and one in the next, so the month's count is 3.
            interview(month, person(1, 30, "Docente", 1), SCORES);
        }
        // MONTH % 12 + 1 is next month, wrapping 12 to 1; the year stays YEAR, so this record is
        // always outside the current month.
        interview(date(YEAR, MONTH % 12 + 1), person(1, 30, "Docente", 1), SCORES);
        // Only the business 1 closure counts toward the closures bar; the business 5 one does not.
        closure(month, 1, 1, person(1, 30, "Docente", 1), 1000, 200f);
        closure(month, 5, 4, person(1, 30, "Docente", 1), 1000, 200f);
        referral(month, person(2, 40, "Chef", 2), 1);
        referral(month, person(2, 40, "Chef", 2), 0);

        ReportsObjectivesActivity report = open(home, R.id.cardview_objectives, ReportsObjectivesActivity.class);
        // Worked: 3 interviews of 4 gives 75.00%, 1 counted closure of 2 gives 50.00%, and 2
        // referrals of 5 gives 40.00%.
        waitUntil(() -> "75.00%".equals(text(report, R.id.textView_entrevistas_iniciales_progress))
                && "50.00%".equals(text(report, R.id.textView_cierres_progress))
                && "40.00%".equals(text(report, R.id.textView_referidos_progress)));
        ProgressBar interviews = report.findViewById(R.id.progress_entrevistas_iniciales);
        assertEquals(4, interviews.getMax());
        // The interview bar takes the objective as its maximum and the month's count as its
        // progress.
        assertEquals(3, interviews.getProgress());

        // The stand-in answers one call at a time, so holding it delays this month's answers until
        // the next month, which has no objective, is picked: they no longer fill the bars.
        ReportsObjectivesActivity late;
        synchronized (server) {
            late = open(home, R.id.cardview_objectives, ReportsObjectivesActivity.class);
            // With January at position 0, MONTH % 12 is the position of next month, wrapping
            // December to January.
            select(late, R.id.spinner_month, MONTH % 12);
        }
        waitForAnswers();
        waitUntil(() -> true);
        // Both labels stay blank: next month has no objective, and the late answers for this month
        // are not applied to it.
        assertEquals("", text(late, R.id.textView_entrevistas_iniciales_progress));
        assertEquals("", text(late, R.id.textView_referidos_progress));
    }

    @Test
    public void conversionRateOfZurichClosuresToInterviewsForMonthAndYear() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        String now = date(YEAR, MONTH);
        String other = date(YEAR, MONTH % 12 + 1);
        for (int i = 0; i < 4; i++) {
            interview(now, person(1, 30, "Docente", 1), SCORES);
        }
        interview(other, person(1, 30, "Docente", 1), SCORES);
        closure(now, 1, 1, person(1, 30, "Docente", 1), 1000, 200f);
        closure(now, 5, 4, person(1, 30, "Docente", 1), 1000, 200f);
        closure(other, 1, 2, person(1, 30, "Docente", 1), 1000, 200f);

        ReportsConversionRateActivity report = open(home, R.id.cardview_conversion_rate, ReportsConversionRateActivity.class);
        // Four interviews fall this month and five in the year, while only business 1 closures
        // count, one this month and two in the year: 1/4 gives 25.00% and 2/5 gives 40.00%.
        waitUntil(() -> "25.00%".equals(text(report, R.id.textView_month_conversion_rate))
                && "40.00%".equals(text(report, R.id.textView_year_conversion_rate)));
    }

    @Test
    public void initialInterviewsReportAveragesAndCharts() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        // Only the three 2021 interviews count once 2021 is picked; the 2020 one, with all scores
        // 1, would change every figure.
        interview(date(2021, 3), person(1, 30, "Docente", 1), "\"trust_level\":4,\"personal_presentation\":2,"
                + "\"company_presentation\":1,\"adn_presentation\":5,\"decision\":1,\"income\":30000,\"egress\":20000,"
                + "\"referrals_hot\":0,\"referrals_cold\":2,\"recognized_need\":\"Ahorro\"");
        interview(date(2021, 5), person(2, 50, "Docente", 1), "\"trust_level\":5,\"personal_presentation\":3,"
                + "\"company_presentation\":1,\"adn_presentation\":5,\"decision\":2,\"income\":70000,\"egress\":60000,"
                + "\"referrals_hot\":5,\"referrals_cold\":2,\"recognized_need\":\"Proteccion\"");
        interview(date(2021, 7), person(1, null, null, 1), "\"trust_level\":3,\"personal_presentation\":4,"
                + "\"company_presentation\":4,\"adn_presentation\":5,\"decision\":1,\"income\":200000,"
                + "\"referrals_hot\":8,\"recognized_need\":\"Ahorro\"");
        interview(date(2020, 3), person(2, 20, "Chef", 2), "\"trust_level\":1,\"personal_presentation\":1,"
                + "\"company_presentation\":1,\"adn_presentation\":1");

        ReportsInitialInterviewsActivity report = open(home, R.id.cardview_initial_interviews, ReportsInitialInterviewsActivity.class);
        selectYear(report, 2021);
        // Averages over the 2021 interviews: trust (4+5+3)/3 = 4.00, personal (2+3+4)/3 = 3.00,
        // company (1+1+4)/3 = 2.00, and ADN 5.00.
        waitUntil(() -> "4.00".equals(text(report, R.id.textView_trust_average)));
        assertEquals("3.00", text(report, R.id.textView_personal_average));
        assertEquals("2.00", text(report, R.id.textView_company_average));
        assertEquals("5.00", text(report, R.id.textView_adn_average));
        // Gender 1 counts as Hombres and 2 as Mujeres; ages 30 and 50 fall in the 25 to 36 and 46
        // to 55 bands, and the null age is "Sin Dato".
        assertEquals("Hombres=2, Mujeres=1", slices(report, R.id.chart_gender));
        assertEquals("25 a 36 Años=1, 46 a 55 Años=1, Sin Dato=1", slices(report, R.id.chart_age));
        // Decision 1 counts as Si and 2 as No.
        assertEquals("Si=2, No=1", slices(report, R.id.chart_decision));
        // Income 30000 is under 40.000, 70000 lands in the band whose upper bound is 70.000, and
        // 200000 is over 150.000; expenses 20000 and 60000 fall under 25.000 and in 50.000 to
        // 75.000, and the interview with none is "Sin Dato".
        assertEquals("Menor a 40.000=1, de 40.000 a 70.000=1, Mayores a 150.000=1", slices(report, R.id.chart_income));
        assertEquals("Menor a 25.000=1, 50.000 a 75.000=1, Sin Dato=1", slices(report, R.id.chart_egress));
        assertEquals("Docente=2, Sin Dato=1", slices(report, R.id.chart_job));
        // Hot referrals 0, 5 and 8 give "Sin referidos", "4 a 6" and "7 o más"; cold referrals 2
        // and 2 share "1 a 3", and the interview without any is "Sin Dato".
        assertEquals("Sin referidos=1, 4 a 6=1, 7 o más=1", slices(report, R.id.chart_referrals_hot));
        assertEquals("1 a 3=2, Sin Dato=1", slices(report, R.id.chart_referrals_cold));
        assertEquals("Ahorro=2, Proteccion=1", slices(report, R.id.chart_recognized_need));
    }

    @Test
    public void closuresReportAveragesAndCharts() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        closure(date(2021, 2), 1, 1, person(1, 30, "Docente", 1), 1000, 200f);
        closure(date(2021, 4), 1, 2, person(2, 60, "Chef", 2), 2000, 300.5f);
        closure(date(2021, 6), 1, 2, person(1, 40, "Docente", 1), 3000, 400f);
        closure(date(2021, 6), 5, 4, person(1, 40, "Docente", 1), 9000, 900f);
        closure(date(2020, 6), 1, 3, person(1, 40, "Docente", 1), 9000, 900f);
        closure(date(2020, 6), 1, 3, person(1, 46, "Docente", 1), 9000, 900f);
        closure(date(2020, 6), 1, 3, person(1, 56, "Docente", 1), 9000, 900f);

        ReportsClosuresActivity report = open(home, R.id.cardview_closures, ReportsClosuresActivity.class);
        selectYear(report, 2021);
        // The 2021 business 5 closure is left out, so three contracts remain: amounts
        // (1000+2000+3000)/3 = 2000.00 and commissions (200+300.5+400)/3 = 300.1666…, shown as
        // $300.17.
        waitUntil(() -> "3".equals(text(report, R.id.textView_contracts_total)));
        assertEquals("$2000.00", text(report, R.id.textView_amount_average));
        assertEquals("$300.17", text(report, R.id.textView_commission_average));
        // Product 1 is labeled Options and product 2 Invest; further down, job type 1 is
        // Dependiente and 2 Independiente.
        assertEquals("Options=1, Invest=2", slices(report, R.id.chart_product));
        assertEquals("Hombres=2, Mujeres=1", slices(report, R.id.chart_gender));
        // Ages 30, 60 and 40 give one closure each to 25 to 36, over 55 and 36 to 45.
        assertEquals("25 a 36 Años=1, 36 a 45 Años=1, Mayores de 55 Años=1", slices(report, R.id.chart_age));
        assertEquals("Dependiente=2, Independiente=1", slices(report, R.id.chart_job_type));
        assertEquals("Docente=2, Chef=1", slices(report, R.id.chart_job));

        // June's answer, held by the stand-in and then handled after February is picked, changes
        // nothing.
        synchronized (server) {
            // June 2021's only business 1 closure has amount 3000, so an applied June answer would
            // show $3000.00.
            select(report, R.id.spinner_month, 6);
        }
        waitForAnswers();
        Spinner months = report.findViewById(R.id.spinner_month);
        // Picking February by hand and running a single main-looper task reads the label before
        // February's answer lands: it still shows the earlier $2000.00, so June's late answer did
        // not replace it.
        months.setSelection(2);
        months.getOnItemSelectedListener().onItemSelected(months, null, 2, 2);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("$2000.00", text(report, R.id.textView_amount_average));
        // February 2021 holds one closure of 1000, so its average is $1000.00.
        waitUntil(() -> "$1000.00".equals(text(report, R.id.textView_amount_average)));

        // Ages 46 and 56 fall in the bands whose labels name them.
        select(report, R.id.spinner_month, 0);
        selectYear(report, 2020);
        waitUntil(() -> "3".equals(text(report, R.id.textView_contracts_total)));
        assertEquals("36 a 45 Años=1, 46 a 55 Años=1, Mayores de 55 Años=1", slices(report, R.id.chart_age));
    }

    @Test
    public void referralsReportChartsAndInterviewAverages() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        // Only the 2021 referrals feed the charts; the 2020 one falls outside the selected year.
        referral(date(2021, 3), person(1, 30, "Docente", 1), 1);
        referral(date(2021, 4), person(2, 30, "Docente", 1), 0);
        referral(date(2021, 5), person(2, 30, null, 1), null);
        referral(date(2020, 5), person(2, 30, "Chef", 1), 1);
        interview(date(2021, 3), person(1, 30, "Docente", 1), SCORES + ",\"referrals_hot\":4");
        interview(date(2021, 4), person(1, 30, "Docente", 1), SCORES + ",\"referrals_hot\":2,\"referrals_cold\":3");
        interview(date(2021, 5), person(1, 30, "Docente", 1), SCORES);

        ReportsReferralsActivity report = open(home, R.id.cardview_referrals, ReportsReferralsActivity.class);
        selectYear(report, 2021);
        waitUntil(() -> "3.00".equals(text(report, R.id.textView_referrals_hot_avg))
                && !slices(report, R.id.chart_gender).isEmpty());
        // Both averages match a divisor of 2, not 3: hot 4+2 = 6 gives 3.00 and cold 3 gives 1.50,
        // which leaves out the interview with no referral counts.
        assertEquals("1.50", text(report, R.id.textView_referrals_cold_avg));
        // Genders 1, 2, 2 give one Hombres and two Mujeres, and children 1, 0 and null give one of
        // each slice.
        assertEquals("Hombres=1, Mujeres=2", slices(report, R.id.chart_gender));
        assertEquals("Tiene Hijos=1, No Tiene Hijos=1, Sin Dato=1", slices(report, R.id.chart_children));
        assertEquals("Docente=2, Sin Dato=1", slices(report, R.id.chart_job));
    }
}
