/*
 * Terms screen that sends a GET request for the terms and conditions as soon as it is created and
 * shows a Lottie loading animation meanwhile. OnSuccess parses the reply with Gson, renders the
 * first entry's value as HTML in the text view, then stops and hides the animation. The back arrow
 * closes the screen and uses the shared back-icon animation from BasedActivity.
 */
package com.valvivia.driver.terms;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.valvivia.driver.R;
import com.valvivia.driver.conncetion.MyConnection;
import com.valvivia.driver.fundamental.BasedActivity;
import com.loopj.android.http.RequestParams;

public class Terms extends BasedActivity implements View.OnClickListener, MyConnection.ResponseHttpPostInterface {

    protected ImageView back;
    protected LottieAnimationView animationView;
    protected TextView text;


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_terms);
        initView();
        callAPIGetTerms();
    }

    private void callAPIGetTerms() {
        new MyConnection().callAPI(this, "https://driverapp.example/APIs/Driver_App/Terms_Conditions/Terms_Conditions.php", new RequestParams(), this, false, MyConnection.GET, false);
    }

    @Override
    public void onConnectionFail(boolean isFaiil) {
    }

    public void onClick(View view) {
        if (view.getId() == R.id.terms_back) {
            finish();
        }
    }

    private void initView() {
        back = findViewById(R.id.terms_back);
        back.setOnClickListener(this);
        animationView = findViewById(R.id.terms_animation_view);
        text = findViewById(R.id.terms_text);

        back.setAnimation(getBackIconAnimation());
    }

    @Override
    public void OnSuccess(String url, String result) {
        ResponseTerms responseTerms = new Gson().fromJson(result, ResponseTerms.class);

        // Any exception here, such as one from an empty list, is printed and leaves the text
        // blank. The animation below is still hidden.
        try {
            // Only the first element of the list is displayed.
            text.setText(Html.fromHtml(responseTerms.getTerms_Conditions().get(0).getValue().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);

    }

    @Override
    public void OnFailure(String url, String result, String error) {

    }
}
