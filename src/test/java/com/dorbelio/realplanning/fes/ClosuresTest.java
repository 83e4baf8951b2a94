/*
 * Exercises the closures screens for both businesses against the server the tests run against. The
 * form's shown commission is followed as product, term and the user's category change, and what is
 * stored for the user and their leader is checked. The tests also cover the monthly list, the
 * totals dialog, PDF attachment and deletion. Commissions in the comments are rate x amount x Vrus
 * 40, and stored() reads back what the server kept so the leader's share can be checked. Forms and
 * lists load asynchronously, so each step waits on an adapter or a text before asserting.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbelio.realplanning.fes.model.Login;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClosuresTest extends AppTestBase {

    @Test
    public void zurichClosureOfAnAdvisorSavesListsTotalsAttachesAndDeletes() throws Exception {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        home.findViewById(R.id.cardview_cierres).performClick();
        // Built through a controller rather than next(...) so that pause().resume() can later
        // bring the list back and reload it after the form has saved.
        ActivityController<ClosuresActivity> controller = Robolectric.buildActivity(ClosuresActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ClosuresActivity closures = controller.get();
        assertEquals("Cierres Zurich", text(closures, R.id.textView_title_closure));
        // Opened from the home card, the Zurich closures hide the drawer's menu button.
        assertEquals(View.GONE, closures.findViewById(R.id.imageview_menu).getVisibility());

        closures.findViewById(R.id.button_new_closure).performClick();
        ClosureActivity form = next(closures, ClosureActivity.class);
        AppCompatSpinner products = form.findViewById(R.id.spinner_products);
        waitUntil(() -> products.getAdapter() != null);
        // The Zurich business offers three products: position 0 is the one without a term,
        // position 1 is Invest and position 2 is Easy Life, as the later steps show.
        assertEquals(3, products.getAdapter().getCount());
        // Month 2 is March in Calendar's zero-based months, which matches the March list and the
        // Cartera Marzo 2021 title below.
        pickDate(form, R.id.edittext_closure_date, 2021, 2, 15);
        type(form, R.id.edittext_amount, "1000");
        type(form, R.id.edittext_firstname, "Ana");
        type(form, R.id.edittext_lastname, "Perez");
        // Options (no term), category 1: 20% of 1000 x Vrus 40
        waitUntil(() -> text(form, R.id.textview_commission_amount).equals("$8000.00"));
        assertEquals(View.GONE, form.findViewById(R.id.linearLayout_term).getVisibility());
        // Choosing Invest shows the term spinner, and position 7 holds term 12, as the read-only
        // view confirms.
        products.setSelection(1);
        waitUntil(() -> form.findViewById(R.id.linearLayout_term).getVisibility() == View.VISIBLE);
        ((AppCompatSpinner) form.findViewById(R.id.spinner_term)).setSelection(7);
        // Invest, term 12, category 1: 13.5% of 1000 x 40
        waitUntil(() -> text(form, R.id.textview_commission_amount).equals("$5400.00"));
        form.findViewById(R.id.button_save).performClick();
        waitUntil(form::isFinishing);
        // The leader (users/2, category 3: 18.5%) gets the gap: 5% of 1000 x 40
        assertEquals(5400f, stored().get("commission_amount").getAsFloat(), 0.01f);
        // 2000 = (18.5 - 13.5)% of 1000 x 40, while the user's own stored commission stays at
        // 5400.
        assertEquals(2000f, stored().get("leader_commission_amount").getAsFloat(), 0.01f);

        controller.pause().resume();
        selectYear(closures, 2021);
        ((AppCompatSpinner) closures.findViewById(R.id.spinner_month)).setSelection(3);
        RecyclerView list = closures.findViewById(R.id.recyclerview_closures);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Ana Perez", text(row, R.id.list_item_name));
        assertEquals("Invest", text(row, R.id.list_item_product));
        assertEquals("1000", text(row, R.id.list_item_amount));
        assertEquals("$5400.00 Bruto", text(row, R.id.list_item_comission_amount));

        row.findViewById(R.id.list_item_name).performClick();
        ClosureActivity view = next(closures, ClosureActivity.class);
        AppCompatSpinner viewProducts = view.findViewById(R.id.spinner_products);
        waitUntil(() -> viewProducts.getAdapter() != null);
        // The view reselects the saved product (Invest, position 1) and term, and hides save
        // because it is read-only.
        assertEquals(1, viewProducts.getSelectedItemPosition());
        assertEquals("12", ((AppCompatSpinner) view.findViewById(R.id.spinner_term)).getSelectedItem());
        assertEquals(View.GONE, view.findViewById(R.id.button_save).getVisibility());

        closures.findViewById(R.id.button_total).performClick();
        Dialog totals = ShadowDialog.getLatestDialog();
        assertEquals("Cartera Marzo 2021", text(totals, R.id.textView_title_total));
        // One contract of 1000 gives total 1000.00, average 1000.00 / 1 = 1000.00 and commission
        // 5400.00, joined into one string.
        assertEquals("$1000.00 1 $1000.00 $5400.00", text(totals, R.id.textView_amount_total) + " "
                + text(totals, R.id.textView_contracts_total) + " " + text(totals, R.id.textView_average_total)
                + " " + text(totals, R.id.textView_commission_amount_total));
        totals.dismiss();

        // 3 MB is over the 2 MB limit that the toast names.
        attachPdf(closures, row, R.id.list_item_download, new byte[3 * 1024 * 1024]);
        assertEquals("El archivo seleccionado es muy grande, debe pesar menos de 2mb.", ShadowToast.getTextOfLatestToast());
        byte[] pdf = "%PDF-1.4 cierre".getBytes();
        attachPdf(closures, row, R.id.list_item_download, pdf);
        // The upload is only known to be done once the list is rebound and its first row is a
        // different view object.
        waitUntil(() -> row(list, 0) != row);
        // The copy measured for the size check is left neither in shared storage nor in the cache.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp").exists());
        assertFalse(new File(closures.getCacheDir(), "temp").exists());
        row(list, 0).findViewById(R.id.list_item_download).performClick();
        // The started intent carries the viewer intent under EXTRA_INTENT, as a chooser intent
        // does.
        Intent viewer = shadowOf(closures).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The viewer gets a content URI it may read, not a file URI.
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file name joins the product, the first and last name, and today's date as yyyyMMdd.
        assertEquals("Invest-AnaPerez-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".pdf", viewer.getData().getLastPathSegment());
        // Reading through the content resolver must return exactly the uploaded bytes.
        assertArrayEquals(pdf, closures.getContentResolver().openInputStream(viewer.getData()).readAllBytes());

        // A long press followed by Si deletes the closure and leaves the list empty.
        longPress(list, 0);
        clickDialogButton("Si");
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void leaderEarnsOwnCategoryCommissionAndNoShare() {
        signIn("lider@example.com", "lider123");
        ClosureActivity form = launch(ClosureActivity.class, new Intent().putExtra("businesses_id", 1));
        type(form, R.id.edittext_amount, "1000");
        type(form, R.id.edittext_firstname, "Juan");
        // Options, category 3: 30% of 1000 x 40
        waitUntil(() -> text(form, R.id.textview_commission_amount).equals("$12000.00"));
        form.findViewById(R.id.button_save).performClick();
        waitUntil(form::isFinishing);
        assertEquals(12000f, stored().get("commission_amount").getAsFloat(), 0.01f);
        // The leader's own closure stores no leader share at all: the field is absent, not zero.
        assertNull(stored().get("leader_commission_amount"));
    }

    @Test
    public void smgLifeClosureNeedsNameAndAmountAndHasNoCommission() {
        PlanificacionFinancieraActivity home = signIn("asesor@example.com", "asesor123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_smglife, 0);
        ActivityController<ClosuresActivity> controller = Robolectric.buildActivity(ClosuresActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ClosuresActivity closures = controller.get();
        assertEquals("Cierres SMG Life", text(closures, R.id.textView_title_closure));
        assertEquals(View.VISIBLE, closures.findViewById(R.id.imageview_menu).getVisibility());
        closures.findViewById(R.id.button_new_closure).performClick();
        ClosureActivity form = next(closures, ClosureActivity.class);
        AppCompatSpinner products = form.findViewById(R.id.spinner_products);
        waitUntil(() -> products.getAdapter() != null);
        // SMG Life closures show no commission at all.
        assertEquals(View.GONE, form.findViewById(R.id.textview_commission_amount).getVisibility());
        products.setSelection(1);
        // Save checks Nombre before Monto, and each toast appears while the form stays open.
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Nombre es un campo obligatorio.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_firstname, "Eva");
        // Emptied on purpose so that the next save reports the missing amount.
        type(form, R.id.edittext_amount, "");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Monto es un campo obligatorio.", ShadowToast.getTextOfLatestToast());
        // Numbers beyond the int range are refused, and the form stays open.
        type(form, R.id.edittext_amount, "99999999999");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Monto no es un numero valido.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_amount, "500");
        // Age may be empty but not out of range: 99999999999 is refused, and an empty age saves.
        type(form, R.id.edittext_age, "99999999999");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Edad no es un numero valido.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        type(form, R.id.edittext_age, "");
        form.findViewById(R.id.button_save).performClick();
        waitUntil(form::isFinishing);

        // Saved with the form's default date (today), it shows at the preselected current year.
        controller.pause().resume();
        RecyclerView list = closures.findViewById(R.id.recyclerview_closures);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Position 1 of the SMG Life products is SMG Retiro, and the view reselects it.
        assertEquals("SMG Retiro", text(row(list, 0), R.id.list_item_product));
        row(list, 0).findViewById(R.id.list_item_name).performClick();
        AppCompatSpinner viewProducts = next(closures, ClosureActivity.class).findViewById(R.id.spinner_products);
        waitUntil(() -> viewProducts.getAdapter() != null);
        assertEquals(1, viewProducts.getSelectedItemPosition());
        closures.findViewById(R.id.button_total).performClick();
        Dialog totals = ShadowDialog.getLatestDialog();
        assertEquals("$500.00", text(totals, R.id.textView_amount_total));
        // The totals keep the amount but hide the commission line for SMG Life.
        assertEquals(View.GONE, totals.findViewById(R.id.textView_commission_amount_total).getVisibility());
    }

    @Test
    public void withoutARateForTheUsersCategoryNeitherUserNorLeaderEarns() {
        signIn("asesor2@example.com", "asesor234");
        ClosureActivity form = launch(ClosureActivity.class, new Intent().putExtra("businesses_id", 1));
        type(form, R.id.edittext_amount, "1000");
        type(form, R.id.edittext_firstname, "Eva");
        AppCompatSpinner products = form.findViewById(R.id.spinner_products);
        waitUntil(() -> products.getAdapter() != null);
        // Position 2 is Easy Life, and its term spinner starts at 5.
        products.setSelection(2);
        // Easy Life, term 5, category 2: 10% of 1000 x 40
        waitUntil(() -> text(form, R.id.textview_commission_amount).equals("$4000.00"));
        // The seed has an Easy Life rate at 15 years for the leader's category 3, none for category 2.
        ((AppCompatSpinner) form.findViewById(R.id.spinner_term)).setSelection(10);
        // When no rate matches the user's category, the form shows $0.00 rather than an error.
        waitUntil(() -> text(form, R.id.textview_commission_amount).equals("$0.00"));
        form.findViewById(R.id.button_save).performClick();
        waitUntil(form::isFinishing);
        assertEquals(0f, stored().get("commission_amount").getAsFloat(), 0.01f);
        // Without a rate for the user's category the leader's share is also zero, even though a
        // rate exists for the leader's category.
        assertEquals(0f, stored().get("leader_commission_amount").getAsFloat(), 0.01f);
    }

    @Test
    public void savedCommissionStaysInItsViewAndOnItsOwnRow() throws Exception {
        signIn("asesor@example.com", "asesor123");
        // Both closures are dated 10 March of the current year, so they show in the preselected
        // current year.
        String rest = ",\"date\":\"" + Calendar.getInstance().get(Calendar.YEAR) + "-03-10 10:00:00\",\"person\":{\"firstname\":\"Ana\"}}";
        // Saved with an earlier Vrus, and one saved before its commission could be computed.
        post("closures", "{\"business_id\":1,\"product_id\":2,\"term\":12,\"amount\":1000,\"commission_amount\":1234.5" + rest);
        post("closures", "{\"business_id\":1,\"product_id\":1,\"amount\":500" + rest);
        ClosuresActivity closures = launch(ClosuresActivity.class, new Intent().putExtra("businesses_id", 1));
        RecyclerView list = closures.findViewById(R.id.recyclerview_closures);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        // The stored 1234.5 is shown as saved, formatted to two decimals, not recomputed.
        assertEquals("$1234.50 Bruto", text(row, R.id.list_item_comission_amount));
        row.findViewById(R.id.list_item_name).performClick();
        ClosureActivity view = next(closures, ClosureActivity.class);
        waitUntil(() -> ((AppCompatSpinner) view.findViewById(R.id.spinner_products)).getAdapter() != null);
        assertEquals("$1234.50", text(view, R.id.textview_commission_amount));
        // The row recycled for the closure without a commission drops the other's.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("", text(row, R.id.list_item_comission_amount));
    }

    @Test
    public void totalBeforeAnyListShowsNothing() {
        signIn("asesor@example.com", "asesor123");
        // With the server stopped the list never loads, so there is nothing to total.
        server.stop();
        ClosuresActivity closures = launch(ClosuresActivity.class, new Intent().putExtra("businesses_id", 1));
        waitUntil(() -> true);
        // The total button then repeats the connection error instead of opening a dialog.
        closures.findViewById(R.id.button_total).performClick();
        assertEquals("No pudimos conectarnos al servidor, intenta una vez mas.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The user's one closure as the stand-in stores it. */
    private JsonObject stored() {
        try {
            // A GET on closures with the session's JWT in x-access-token returns the signed-in
            // user's closures under a closures array.
            URLConnection http = new URL(server.url() + "closures").openConnection();
            http.setRequestProperty("x-access-token", Login.getInstance().getJwt());
            JsonElement out = JsonParser.parseString(new String(http.getInputStream().readAllBytes()));
            // Only the first element is read, and each test that calls this has saved one closure.
            return out.getAsJsonObject().getAsJsonArray("closures").get(0).getAsJsonObject();
        } catch (Exception e) {
            // Wrapped as unchecked so that tests without a throws clause can call this inside
            // assertions.
            throw new RuntimeException(e);
        }
    }
}
