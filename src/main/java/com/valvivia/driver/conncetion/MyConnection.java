package com.valvivia.driver.conncetion;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Sends one request to the backend and hands the answer to the caller: a 2xx body whose "success"
 * is true to OnSuccess, any other body to OnFailure with its responseMessage, and no answer at all
 * to onConnectionFail.
 */
public class MyConnection {
    /**
     * Any method value other than POST is sent as GET.
     */
    public static final int POST = 1, GET = 2;

    public interface ResponseHttpPostInterface {
        void OnSuccess(String url, String response);

        void OnFailure(String url, String response, String message);

        void onConnectionFail(boolean connection);
    }

    /**
     * A GET that shows the progress dialog when asked to.
     */
    public void callAPI(Context context, String url, RequestParams params, ResponseHttpPostInterface callback, boolean progress) {
        callAPI(context, url, params, callback, progress, GET, false);
    }

    /**
     * method is POST (1) or GET (2); cancelable lets the user dismiss the progress dialog.
     */
    public void callAPI(Context context, String url, RequestParams params, final ResponseHttpPostInterface callback,
                        boolean progress, int method, boolean cancelable) {
        // The dialog is null when no progress was asked for, which is why dismiss checks for null.
        final KProgressHUD progressDialog = progress ? KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(cancelable)
                .show() : null;

        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                dismiss(progressDialog);
                JSONObject object = parse(response);
                if (object != null && object.optBoolean("success")) {
                    callback.OnSuccess(url, response);
                } else {
                    callback.OnFailure(url, response, message(object));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                dismiss(progressDialog);
                // A null body means the server never answered. A non-2xx answer with a body goes
                // to OnFailure like a refused request, and onConnectionFail is only ever passed
                // true.
                if (response == null) {
                    callback.onConnectionFail(true);
                } else {
                    callback.OnFailure(url, response, message(parse(response)));
                }
            }
        };

        if (method == POST) {
            // Each call uses its own client, so requests share no state.
            new AsyncHttpClient().post(context, url, params, handler);
        } else {
            new AsyncHttpClient().get(context, url, params, handler);
        }
    }

    private static JSONObject parse(String response) {
        try {
            // Catching Exception also turns a null or empty body into null rather than a crash.
            return new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    private static String message(JSONObject object) {
        // Returns null, not "", when the key is missing, so callers test for null before showing
        // it.
        return object == null ? null : object.optString("responseMessage", null);
    }

    private static void dismiss(KProgressHUD progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
