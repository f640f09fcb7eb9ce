/*
 * Robolectric tests of the order summary screen for seed driver 7. Picking a from date and a to
 * date fetches the range's completed and uncompleted counts and totals. Export writes them as a
 * two-row CSV to Downloads, then offers to open it through the app's file provider. Other checks:
 * an empty range hides export, a failed write shows a message instead of the file, and without
 * storage permission export asks first and writes only after a grant. Each test gets a fresh
 * backend and its own temporary storage root.
 */
package com.valvivia.driver.Home.OrderSummary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.opencsv.CSVReader;
import com.valvivia.driver.Backend;
import com.valvivia.driver.Home.Home;
import com.valvivia.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderSummaryTest {
    private Home home;
    private OrderSummary summary;
    private File downloads;

    @Before
    public void openSummary() throws Exception {
        Backend.start();
        home = Backend.home("7");
        summary = (OrderSummary) Backend.open(home, R.id.menu_order_summary);
        // Downloads inside the external storage root, as on a device
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // The public Downloads folder then resolves under that temporary root, where each test
        // looks for exports.
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Created up front so the listing and the failed-write setup both find it.
        downloads.mkdirs();
    }

    private String text(int id) {
        return ((TextView) summary.getView().findViewById(id)).getText().toString();
    }

    /**
     * month is zero-based as in DatePickerDialog, so 2 is March.
     */
    private void pick(int layout, int year, int month, int day) {
        summary.getView().findViewById(layout).performClick();
        // The click opens the picker, taken here as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button runs the picker's date callback; idling then lets the screen update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickRange(int fromDay, int toDay, int year) {
        // Both days fall in month 2, March, of the given year.
        pick(R.id.layout_from, year, 2, fromDay);
        // nothing is asked before both dates are set
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        pick(R.id.layout_to, year, 2, toDay);
        // The completed count stays empty until the server's answer for the range is shown.
        Backend.await(() -> !text(R.id.completed_order).isEmpty());
    }

    private File[] exports() {
        // listFiles returns null when Downloads is missing or unreadable, which counts as no
        // exports.
        File[] files = downloads.listFiles((dir, name) -> name.endsWith(".csv"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void bothDatesFetchTheRangesCountsAndTotals() {
        pickRange(1, 4, 2024);
        // Each chosen date is shown with its weekday, day, month name and year.
        assertEquals("Fri | 1th \tMar\t2024", text(R.id.date_from));
        assertEquals("Mon | 4 th \tMar\t2024", text(R.id.date_to));
        // For this range the backend reports 6 completed orders worth 59.00 and 6 uncompleted
        // worth 49.75. Amounts show two decimals, a tab and the currency.
        assertEquals("6", text(R.id.completed_order));
        assertEquals("59.00\t JOD", text(R.id.completed_order_price));
        assertEquals("6", text(R.id.uncompleted_order));
        assertEquals("49.75\t JOD", text(R.id.uncompleted_order_price));
        // With orders in the range, export is offered.
        assertEquals(View.VISIBLE, summary.getView().findViewById(R.id.export).getVisibility());
    }

    @Test
    public void aRangeWithNoOrdersHidesExport() {
        // A range with no orders gives a zero count, and export stays hidden.
        pickRange(1, 31, 2025);
        assertEquals("0", text(R.id.completed_order));
        assertEquals(View.GONE, summary.getView().findViewById(R.id.export).getVisibility());
    }

    @Test
    public void exportWritesTheCsvAndOffersToOpenIt() throws Exception {
        // Granting the permission up front lets export write at once, with no request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickRange(1, 4, 2024);
        summary.getView().findViewById(R.id.export).performClick();
        // One click writes exactly one CSV file.
        assertEquals(1, exports().length);
        try (CSVReader reader = new CSVReader(new FileReader(exports()[0]))) {
            List<String[]> rows = reader.readAll();
            // One header row and one data row; in the CSV the amounts have a space, not a tab,
            // before the currency.
            assertEquals(2, rows.size());
            assertEquals("From Date", rows.get(0)[0]);
            assertArrayEquals(new String[]{"Fri | 1th \tMar\t2024", "Mon | 4 th \tMar\t2024", "6", "59.00 JOD", "6", "49.75 JOD"}, rows.get(1));
        }
        // Advances the main looper's clock so a dialog posted with a delay is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        MaterialDialog open = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.open_file), open.getContentView().getText().toString());
        open.getActionButton(DialogAction.POSITIVE).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is offered through a content URI from the app's file provider under its
        // downloads path, not as a file path.
        assertEquals("content://com.valvivia.driver.provider/downloads/" + exports()[0].getName(), view.getDataString());
    }

    @Test
    public void aFailedWriteShowsAnErrorInsteadOfTheFile() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickRange(1, 4, 2024);
        // Downloads on a file system where even root can't create files
        downloads.delete();
        // The empty Downloads folder was deleted just before, so the link can take its exact path,
        // which the screen resolves as usual.
        Files.createSymbolicLink(downloads.toPath(), Path.of("/proc"));
        summary.getView().findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The failure message takes the place of the open-file dialog.
        assertEquals(home.getString(R.string.export_failed),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    /**
     * Answers the permission request the way the system does, through the activity's result.
     */
    private void answerPermission(int grant) {
        // Robolectric records the permission request as an activity started for result; its extra
        // lists the permissions asked.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Every asked permission gets the same answer.
        int[] results = new int[asked.length];
        Arrays.fill(results, grant);
        // Delivers the answer as that activity's result, which routes it to the screen's
        // permission callback.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void withoutPermissionExportAsksAndOnlyAGrantWrites() {
        pickRange(1, 4, 2024);
        View export = summary.getView().findViewById(R.id.export);

        // Without permission the click only asks; nothing is written before an answer.
        export.performClick();
        assertEquals(0, exports().length);
        // A denial leaves no file.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(0, exports().length);

        export.performClick();
        // The grant is applied to the app before answering, so a permission check made after the
        // callback sees it held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // After the grant the pending export runs and writes one file.
        assertEquals(1, exports().length);
    }
}
