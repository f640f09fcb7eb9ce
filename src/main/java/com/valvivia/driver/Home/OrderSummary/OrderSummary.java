/*
 * Shows a driver how many orders were completed and not completed over a date range they pick,
 * with the income for each, and can export those figures to a CSV file. Each of the two date
 * pickers stores its choice as a "yyyy-MM-dd"-style string. Once both strings are set, the dates
 * and the stored driver id are posted to the summary endpoint. OnSuccess parses the reply into
 * orderSummary, fills the four text views and shows the export button unless every figure is "0".
 * Export checks the storage permission, writes the file and then offers to open it.
 */
package com.valvivia.driver.Home.OrderSummary;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valvivia.driver.R;
import com.valvivia.driver.conncetion.MyConnection;
import com.valvivia.driver.utils.DialogsUtil;
import com.valvivia.driver.utils.SharedPreferenceData;
import com.loopj.android.http.RequestParams;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click listener and as the HTTP callback, so callAPI results arrive in OnSuccess,
 * OnFailure or onConnectionFail below.
 */
public class OrderSummary extends Fragment implements View.OnClickListener, MyConnection.ResponseHttpPostInterface {
    protected LinearLayout layoutFrom;
    protected TextView dateFrom;
    protected LinearLayout layoutTo;
    protected TextView dateTo;
    protected TextView completedOrder;
    protected TextView completedOrderPrice;
    protected TextView uncompletedOrder;
    protected TextView uncompletedOrderPrice;
    Button export;
    /**
     * Set to the CSV being written, or reset to null when writing fails; the delayed runnable in
     * exportFile reads it to pick the success or failure dialog.
     */
    File filePath;
    MyConnection myConnection;
    Context mContext;
    Activity mActivity;
    /**
     * Shared by both date pickers, so whichever picker opens next starts on the date last picked
     * in either one.
     */
    Calendar calendar;
    /**
     * Both stay null until their picker is used, and callAPI runs only once both are non-empty.
     */
    String fromDate, toDate;

    /**
     * Null until the first successful response; exportFile reads it, and the export button stays
     * hidden until OnSuccess has set it.
     */
    ResponseOrderSummary orderSummary;
    View rootView;

    public OrderSummary() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment's view is recreated, so
        // views, listeners and the connection are set up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_summary, container, false);
            mActivity = getActivity();
            initView(rootView);
            myConnection = new MyConnection();
            mContext = getContext();
            calendar = Calendar.getInstance();
        }
        return rootView;
    }

    private void initView(View view) {
        dateFrom = view.findViewById(R.id.date_from);
        layoutFrom = view.findViewById(R.id.layout_from);
        layoutFrom.setOnClickListener(this);

        dateTo = view.findViewById(R.id.date_to);
        layoutTo = view.findViewById(R.id.layout_to);
        layoutTo.setOnClickListener(this);

        completedOrder = view.findViewById(R.id.completed_order);
        completedOrderPrice = view.findViewById(R.id.completed_order_price);
        uncompletedOrder = view.findViewById(R.id.uncompleted_order);
        uncompletedOrderPrice = view.findViewById(R.id.uncompleted_order_price);

        export = view.findViewById(R.id.export);
        // Hidden from the start so export cannot be clicked before OnSuccess has filled
        // orderSummary.
        export.setVisibility(View.GONE);
        export.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_from:
                openDialogFrom();
                break;
            case R.id.layout_to:
                openDialogTo();
                break;
            case R.id.export:
                // Context.checkSelfPermission exists only from API level M, so below that level
                // the export click does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermissions()) {
                        exportFile();
                    }
                }
                break;
        }
    }

    private void openDialogTo() {
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Storing the pick in the shared calendar makes it the initial date of the
                    // next dialog opened.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DATE, dayOfMonth);
                    String dateFormatted, monthFormatted;
                    // Parsing serves only to get the weekday and month abbreviations for the
                    // label; if parsing fails both become empty strings and the label is still
                    // set.
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    // DatePickerDialog months are zero-based, so one is added and a leading zero
                    // is inserted below ten; for example monthOfYear 2 gives "-03-" while
                    // monthOfYear 10 gives "-11-". The day is appended unpadded, so day 5 ends the
                    // string in "-5".
                    if ((monthOfYear + 1) >= 10) {
                        try {
                            Date date = simpleDate.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            dateFormatted = new SimpleDateFormat("EEE").format(date);
                            monthFormatted = new SimpleDateFormat("MMM").format(date);
                        } catch (ParseException e) {
                            dateFormatted = "";
                            monthFormatted = "";
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Date date = simpleDate.parse(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            dateFormatted = new SimpleDateFormat("EEE").format(date);
                            monthFormatted = new SimpleDateFormat("MMM").format(date);
                        } catch (ParseException e) {
                            dateFormatted = "";
                            monthFormatted = "";
                            e.printStackTrace();
                        }

                    }
                    // The label reads weekday, " | ", day, " th ", then month and year separated
                    // by tabs; exportFile copies this text into the CSV.
                    dateTo.setText(dateFormatted + " | " + dayOfMonth + " th " + "\t" + monthFormatted + "\t" + year);

                    if ((monthOfYear + 1) >= 10) {
                        toDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    } else {
                        toDate = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                    }
                    // Picking either date again, once both are set, sends a new request with the
                    // current pair.
                    if (toDate != null && !toDate.trim().isEmpty() &&
                            fromDate != null && !fromDate.trim().isEmpty())
                        callAPI();
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Mirrors openDialogTo but writes dateFrom and fromDate, and its label has no space before
     * "th".
     */
    private void openDialogFrom() {
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                (view, year, monthOfYear, dayOfMonth) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DATE, dayOfMonth);
                    String dateFormatted, monthFormatted;
                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    if ((monthOfYear + 1) >= 10) {
                        try {
                            Date date = simpleDate.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            dateFormatted = new SimpleDateFormat("EEE").format(date);
                            monthFormatted = new SimpleDateFormat("MMM").format(date);
                        } catch (ParseException e) {
                            dateFormatted = "";
                            monthFormatted = "";
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Date date = simpleDate.parse(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            dateFormatted = new SimpleDateFormat("EEE").format(date);
                            monthFormatted = new SimpleDateFormat("MMM").format(date);
                        } catch (ParseException e) {
                            dateFormatted = "";
                            monthFormatted = "";
                            e.printStackTrace();
                        }

                    }
                    dateFrom.setText(dateFormatted + " | " + dayOfMonth + "th " + "\t" + monthFormatted + "\t" + year);

                    if ((monthOfYear + 1) >= 10) {
                        fromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    } else {
                        fromDate = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                    }
                    if (toDate != null && !toDate.trim().isEmpty() &&
                            fromDate != null && !fromDate.trim().isEmpty())
                        callAPI();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Reached only from exportFile after a write that left filePath non-null; the positive button
     * hands the file to any app that views spreadsheets.
     */
    private void showDialogOpenFile() {
        DialogsUtil.showError(mContext, getString(R.string.success),
                getString(R.string.open_file), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // FileProvider turns the file into a content URI under this authority, and the
                // read-grant flag below lets the receiving app open it.
                Uri path = FileProvider.getUriForFile(mContext, "com.valvivia.driver.provider", filePath);
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setDataAndType(path, "application/vnd.ms-excel");
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    mActivity.startActivity(openIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("Activity", "ActivityNotFoundException");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The progress HUD and the delayed result dialog are set up before the file is written, so the
     * dialog appears no earlier than 600 ms after the click, whether the write is fast or slow.
     */
    public void exportFile() {
        KProgressHUD progressDialog = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // The file is written synchronously below on the same thread, so when this runnable runs
        // after 600 ms it either exists or its write failed and filePath is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (filePath != null) {
                    showDialogOpenFile();
                } else {
                    DialogsUtil.showError(mContext, getString(R.string.warting), getString(R.string.export_failed));
                }
            }
        }, 600);
        // Naming the file after the current millisecond gives each export a separate file in the
        // public Downloads folder.
        filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "file" + System.currentTimeMillis() + ".csv");
        try {
            filePath.createNewFile();
            CSVWriter csvWriter = new CSVWriter(new FileWriter(filePath));
            String[] header = {"From Date"
                    , "Date To"
                    , "Completed Order "
                    , "Total income Completed Order  "
                    , "Uncompleted Order "
                    , "Total income Uncompleted Order  "};
            csvWriter.writeNext(header);

            // The date columns take the label text shown on screen, not the request strings, and
            // each total has the currency string appended directly, without the tab used on
            // screen.
            String[] row = {dateFrom.getText().toString()
                    , dateTo.getText().toString()
                    , orderSummary.getCompleted().getCount()
                    , orderSummary.getCompleted().getTotal() + getString(R.string.jod)
                    , orderSummary.getUn_Completed().getCount()
                    , orderSummary.getUn_Completed().getTotal() + getString(R.string.jod)};
            csvWriter.writeNext(row);

            csvWriter.close();
        } catch (Exception e) {
            Log.e("ContentValues", e.getMessage(), e);
            // A null filePath tells the pending runnable to show the export-failed dialog in place
            // of the open-file dialog.
            filePath = null;
        }
    }

    /**
     * Sent only from the date pickers once both dates are set. The trailing flags are passed to
     * MyConnection as they stand, and the reply comes back through this fragment's callbacks.
     */
    private void callAPI() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("Date_From", fromDate);
        requestParams.put("Date_To", toDate);
        // The driver id is read from shared preferences under the key "userID".
        requestParams.put("DriverId", SharedPreferenceData.getPrefData(mContext, "userID"));
        myConnection.callAPI(mContext, "https://driverapp.example/APIs/Driver_App/Request/RequestsSummary.php", requestParams, this, true,
                MyConnection.POST, false);
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts the system
     * request and returns false, and onRequestPermissionsResult then runs the export.
     */
    boolean checkPermissions() {
        int result = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // Request code 100 ties this request to the check in onRequestPermissionsResult; asked
        // through the fragment, so that the result comes back here.
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked; both entries in the request name the same permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportFile();
            }
        }
    }

    @Override
    public void OnSuccess(String fromWhere, String response) {
        // Gson fills the fields by their exact names, so the reply must carry "Completed" and
        // "Un_Completed" objects, each with "Count" and "Total".
        orderSummary = new Gson().fromJson(response, ResponseOrderSummary.class);
        completedOrder.setText(orderSummary.getCompleted().getCount());
        completedOrderPrice.setText(orderSummary.getCompleted().getTotal() + "\t" + getString(R.string.jod));
        uncompletedOrder.setText(orderSummary.getUn_Completed().getCount());
        uncompletedOrderPrice.setText(orderSummary.getUn_Completed().getTotal() + "\t" + getString(R.string.jod));

        // All four figures are compared as strings, so only an exact "0" counts as empty; for
        // example a total of "0.00" would still show the export button.
        if (orderSummary.getCompleted().getCount().equals("0") && orderSummary.getCompleted().getTotal().equals("0") &&
                orderSummary.getUn_Completed().getCount().equals("0") && orderSummary.getUn_Completed().getTotal().equals("0"))
            export.setVisibility(View.GONE);
        else export.setVisibility(View.VISIBLE);

    }

    /**
     * A failed request changes nothing on screen, so the previous figures and export button
     * visibility remain.
     */
    @Override
    public void OnFailure(String fromWhere, String error, String message) {

    }

    @Override
    public void onConnectionFail(boolean retry) {

    }
}
