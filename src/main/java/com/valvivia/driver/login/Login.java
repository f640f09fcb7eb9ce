/*
 * Login screen that checks the user name and password, then posts them with the device's Firebase
 * messaging token through MyConnection. It handles the reply through the ResponseHttpPostInterface
 * callbacks it implements itself. On success the reply is parsed with Gson into ResponseLogin, the
 * driver's id, name, email, image and phone are saved to shared preferences, and Home replaces
 * this screen. On failure the reply body is read as JSON and its "responseMessage", if present, is
 * shown in an error dialog. The forgot-password link opens ForgotPassword on top, leaving this
 * screen in the back stack.
 */
package com.valvivia.driver.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.valvivia.driver.Home.Home;
import com.valvivia.driver.R;
import com.valvivia.driver.conncetion.MyConnection;
import com.valvivia.driver.forgotPassword.ForgotPassword;
import com.valvivia.driver.fundamental.BasedActivity;
import com.valvivia.driver.utils.CustomTextInputLayout;
import com.valvivia.driver.utils.DialogsUtil;
import com.valvivia.driver.utils.SharedPreferenceData;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BasedActivity implements MyConnection.ResponseHttpPostInterface, View.OnClickListener {
    protected Button enter;
    protected TextView forgotPassword;
    protected CustomTextInputLayout inputPassword, inputUserName;
    protected EditText password;
    protected EditText userName;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_login);
        changeStatusBarColor(Color.WHITE, this);
        initView();
    }

    @Override
    public void onConnectionFail(boolean isFaiil) {
    }

    /**
     * Runs after a successful login call; other screens can read these values back from shared
     * preferences under the keys "userID", "Name", "Email", "Image" and "Phone".
     */
    public void OnSuccess(String url, String result) {
        ResponseLogin responseLogin = new Gson().fromJson(result, ResponseLogin.class);
        SharedPreferenceData.savePrefData(mContext, "userID", responseLogin.getDriverInfo().getID());
        SharedPreferenceData.savePrefData(mContext, "Name", responseLogin.getDriverInfo().getName());
        SharedPreferenceData.savePrefData(mContext, "Email", responseLogin.getDriverInfo().getEmail());
        SharedPreferenceData.savePrefData(mContext, "Image", responseLogin.getDriverInfo().getImage());
        SharedPreferenceData.savePrefData(mContext, "Phone", responseLogin.getDriverInfo().getPhone());


        // Home starts and this screen finishes, so back from Home does not return to the login
        // form.
        startActivityWithFinished(Home.class);
    }

    @Override
    public void OnFailure(String url, String result, String error) {
        try {
            // A body that is not valid JSON ends in the catch below and shows no dialog. Valid
            // JSON without "responseMessage" also shows nothing.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("responseMessage"))
                DialogsUtil.showError(mContext, getString(R.string.warting), jsonObject.getString("responseMessage"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_enter:
                vaildateInput();
                break;
            case R.id.login_forgot_password:
                startActivityWithoutFinished(ForgotPassword.class);
                break;
        }
    }

    private void vaildateInput() {
        // Clears the errors from the previous attempt so only the current problem is displayed.
        inputPassword.setErrorEnabled(false);
        inputUserName.setErrorEnabled(false);

        // Fields are checked in order and at most one error is shown at a time; text made only of
        // spaces counts as empty.
        if (userName.getText().toString().trim().isEmpty()) {
            this.inputUserName.setError(getString(R.string.error_name));
        } else if (password.getText().toString().trim().isEmpty()) {
            inputPassword.setError(getString(R.string.error_password));
        } else {
            callAPI();
        }

    }

    private void callAPI() {
        RequestParams params = new RequestParams();

        // Both values are sent trimmed, the same way they were validated.
        params.put("Password", password.getText().toString().trim());
        params.put("Username", userName.getText().toString().trim());
        params.put("FCM_TokenId", FirebaseInstanceId.getInstance().getToken());
        new MyConnection().callAPI(this, "https://driverapp.example/APIs/Driver_App/User/Login.php", params, this, true, MyConnection.POST, false);
    }

    private void initView() {
        this.userName = findViewById(R.id.login_user_name);
        this.password = findViewById(R.id.login_password);
        this.inputUserName = findViewById(R.id.login_input_user_name);
        this.inputPassword = findViewById(R.id.login_input_password);
        this.enter = findViewById(R.id.login_enter);
        this.enter.setOnClickListener(this);
        this.forgotPassword = findViewById(R.id.login_forgot_password);
        this.forgotPassword.setOnClickListener(this);
    }
}
