/*
 * Exercises the schedules calendar screen in Robolectric: a schedule is added on a tapped day
 * through ScheduleActivity, then checked as a day marker and as a list row with its hour, texts
 * and type icon, edited and deleted. A second test requires a day tapped after a failed load to
 * show the empty view. Calendar cells are reached by laying out the window at a fixed size, taking
 * the ViewPager child scrolled into view as the month's GridView, and finding the cell whose month
 * and day match; tapDay and dot both go through that lookup.
 */
package com.dorbelio.realplanning.fes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SchedulesTest extends AppTestBase {

    @Test
    public void scheduleAddedOnATappedDayIsDottedListedEditedAndDeleted() {
        signIn("asesor@example.com", "asesor123");
        // A controller is kept so that pause and resume can make the screen load its schedules
        // again after each save.
        ActivityController<SchedulesActivity> screen = Robolectric.buildActivity(SchedulesActivity.class, new Intent()).setup();
        SchedulesActivity schedules = screen.get();
        RecyclerView list = schedules.findViewById(R.id.recyclerview_schedules);
        View empty = schedules.findViewById(R.id.empty_view);
        // Before anything is saved the empty view shows, which also marks the first load as done.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        // Day 15, or 16 when today is the 15th, is never today and always on this month's page, so
        // today can serve as a day with no schedule.
        day.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
        tapDay(schedules, day);
        schedules.findViewById(R.id.floatingActionButton_add_schedule).performClick();
        ScheduleActivity form = next(schedules, ScheduleActivity.class);
        // The form's date field is filled with the tapped day.
        assertEquals(DateFormat.format("dd/MM/yyyy", day).toString(), text(form, R.id.edittext_schedule_date));
        form.findViewById(R.id.edittext_schedule_hour).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:30 set on the picker and confirmed gives "09:30" in the list row and in the edit form.
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.button_save_schedule).performClick();
        // Without a title, the save is refused with this toast.
        assertEquals("Titulo es un campo obligatorio.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_schedule_title, "Visita");
        type(form, R.id.edittext_schedule_detail, "Cliente Paz");
        // Type position 2 shows as the blue round icon and comes back selected in the edit form.
        select(form, R.id.spinner_schedule_type, 2);
        form.findViewById(R.id.button_save_schedule).performClick();
        waitUntil(form::isFinishing);

        screen.pause().resume();
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        // Only the schedule's day gets a marker.
        assertNotNull(dot(schedules, day));
        assertNull(dot(schedules, today));
        View row = row(list, 0);
        assertEquals("09:30", text(row, R.id.list_item_hour));
        assertEquals("Visita", text(row, R.id.list_item_title));
        assertEquals("Cliente Paz", text(row, R.id.list_item_detail));
        assertEquals(R.drawable.image_round_blue, shadowOf(((ImageView) row.findViewById(R.id.imageView_type)).getDrawable()).getCreatedFromResId());

        // A day with no schedule shows the empty view; tapping the schedule's day again brings its
        // row back for the edit.
        tapDay(schedules, today);
        assertEquals(View.VISIBLE, empty.getVisibility());
        tapDay(schedules, day);
        // Clicking the title opens the same form filled with the saved schedule.
        row(list, 0).findViewById(R.id.list_item_title).performClick();
        ScheduleActivity edit = next(schedules, ScheduleActivity.class);
        assertEquals("Visita", text(edit, R.id.edittext_schedule_title));
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinner_schedule_type)).getSelectedItemPosition());
        assertEquals("09:30", text(edit, R.id.edittext_schedule_hour));
        type(edit, R.id.edittext_schedule_title, "Visita Paz");
        edit.findViewById(R.id.button_save_schedule).performClick();
        waitUntil(edit::isFinishing);

        screen.pause().resume();
        waitUntil(() -> "Visita Paz".equals(text(row(list, 0), R.id.list_item_title)));
        // The edit replaced the schedule instead of adding a second one.
        assertEquals(1, list.getAdapter().getItemCount());

        // Confirming the long-press delete empties the day and removes its marker.
        longPress(list, 0);
        clickDialogButton("Si");
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertNull(dot(schedules, day));
    }

    @Test
    public void dayTappedAfterTheLoadFailedShowsTheEmptyText() {
        signIn("asesor@example.com", "asesor123");
        // The server is stopped after sign-in, so only the schedule load fails.
        server.stop();
        SchedulesActivity schedules = Robolectric.buildActivity(SchedulesActivity.class, new Intent()).setup().get();
        waitUntil(() -> "No pudimos conectarnos al servidor, intenta una vez mas.".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping a day after that failed load still shows the empty view.
        tapDay(schedules, Calendar.getInstance());
        assertEquals(View.VISIBLE, schedules.findViewById(R.id.empty_view).getVisibility());
    }

    /** Taps the day's cell in the month page the calendar shows. */
    private static void tapDay(SchedulesActivity schedules, Calendar day) {
        GridView grid = page(schedules);
        int position = position(grid, day);
        // The item click gets the cell view, its position, and the position again as id; idling
        // the main looper runs the work the click queued.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The event marker the calendar shows in the day's cell, or null. */
    private static Object dot(SchedulesActivity schedules, Calendar day) {
        GridView grid = page(schedules);
        // dayIcon is the calendar library's id for the cell's icon; the test reads a null drawable
        // as a day without a marker.
        ImageView icon = grid.getChildAt(position(grid, day)).findViewById(com.applandeo.materialcalendarview.R.id.dayIcon);
        return icon.getDrawable();
    }

    private static GridView page(SchedulesActivity schedules) {
        View decor = schedules.getWindow().getDecorView();
        // The window is measured and laid out at 1080 by 1920 so that the pager's pages have
        // positions to compare.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ViewPager pager = find(decor, ViewPager.class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager holds pages beside the shown one, and the shown page is the child whose
            // left edge equals the pager's scroll.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no calendar page shown");
    }

    private static int position(GridView grid, Calendar day) {
        for (int i = 0; i < grid.getCount(); i++) {
            Calendar cell = Calendar.getInstance();
            cell.setTime((Date) grid.getItemAtPosition(i));
            // Matching the month as well as the day keeps a same-numbered day of a neighbouring
            // month, if the grid shows one, from being picked; the year is not compared.
            if (cell.get(Calendar.MONTH) == day.get(Calendar.MONTH) && cell.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        throw new AssertionError("day not in the calendar page");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first over children in order, returning the first match, or null when none is
        // found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
