/*
 * Lets a driver ask for a password reset by e-mail. A tap on send checks that the field is not
 * blank, then posts the trimmed address behind a non-cancelable progress dialog. The server's
 * responseMessage is shown in a dialog titled as success or as a warning.
 */
package com.valvivia.driver.forgotPassword;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.valvivia.driver.R;
import com.valvivia.driver.conncetion.MyConnection;
import com.valvivia.driver.fundamental.BasedActivity;
import com.valvivia.driver.utils.CustomTextInputLayout;
import com.valvivia.driver.utils.DialogsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the driver's e-mail to the server and shows its answer.
 */
public class ForgotPassword extends BasedActivity implements View.OnClickListener, MyConnection.ResponseHttpPostInterface {
    protected CustomTextInputLayout inputEmail;
    protected EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        inputEmail = findViewById(R.id.forgot_password_input_email);
        email = findViewById(R.id.forgot_password_email);
        findViewById(R.id.forgot_password_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clears any earlier error first, so a corrected entry stops showing the old message.
        inputEmail.setErrorEnabled(false);
        // Only blankness is checked here; whether the address is valid is left to the server's
        // answer.
        if (email.getText().toString().trim().isEmpty()) {
            inputEmail.setError(getString(R.string.error_email));
        } else {
            RequestParams params = new RequestParams();
            params.put("Email", email.getText().toString().trim());
            // POST with the progress dialog shown and not cancelable; this activity receives all
            // three callbacks.
            new MyConnection().callAPI(this, "https://driverapp.example/APIs/Driver_App/User/ForgotPassword.php", params, this, true, MyConnection.POST, false);
        }
    }

    @Override
    public void OnSuccess(String url, String response) {
        try {
            // MyConnection calls OnSuccess only for a JSON body whose success is true, so this can
            // throw only when responseMessage is absent. In that case the exception is printed and
            // no dialog appears.
            DialogsUtil.showError(mContext, getString(R.string.success), new JSONObject(response).getString("responseMessage"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnFailure(String url, String response, String message) {
        // message is null when the body was not JSON or had no responseMessage; then nothing is
        // shown.
        if (message != null && !message.isEmpty()) {
            DialogsUtil.showError(mContext, getString(R.string.warting), message);
        }
    }

    /**
     * On no answer, MyConnection has already dismissed the progress dialog and this screen shows
     * nothing.
     */
    @Override
    public void onConnectionFail(boolean connection) {
    }
}
