/*
 * Shows a combined sign-in screen where three text links open web pages, a toggle swaps the labels
 * between sign-in and sign-up wording, and the main button checks the mail and password before
 * posting them. The POST goes through HttpClient asynchronously. Its callback runs on an OkHttp
 * worker thread, so every toast, preference write and screen change is posted back with
 * runOnUiThread. A successful reply copies the user's fields into App.getPreferences(), where
 * DialogAccount reads them, and then replaces this screen with MainActivity.
 */
package com.app.tipsryze.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.app.tipsryze.models.BaseResponse;
import com.app.tipsryze.utils.Constants;
import com.app.tipsryze.utils.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity {
    LinearLayout login;
    EditText etMail,etPassword;
    TextView tv_terms,tvHave,tvLogin,tvAbout,tvPolicy,signSt;

    /**
     * Only the signSt listener reads or writes this, and only to switch labels. loginRequest does
     * not look at it and always sends type 1.
     */
    int status=0; // 0 == sign in, 1 == sign up

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        login = findViewById(R.id.button);
        etMail=findViewById(R.id.et_mail);
        etPassword=findViewById(R.id.et_password);
        signSt=findViewById(R.id.tv_sign);
        tvHave=findViewById(R.id.tv_have);
        tvLogin=findViewById(R.id.tv_Login);
        tvPolicy=findViewById(R.id.tv_Policy);
        tvAbout=findViewById(R.id.tv_about);
        tv_terms=findViewById(R.id.tv_terms);
        // The about and policy links take their targets from the preference keys "about" and
        // "policy", which default to empty. The terms link uses a fixed address.
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(App.getPreferences().getString("about", "")
                        ));
                startActivity(browserIntent);
            }
        });
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://app.example/view/privacy.html"
                        ));
                startActivity(browserIntent);
            }
        });
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(App.getPreferences().getString("policy", "")
                        ));
                startActivity(browserIntent);
            }
        });
        // Each tap flips status and rewrites all three labels, so the two branches must stay
        // mirror images. signSt shows the mode a tap would switch to: when status becomes 1 it
        // reads "Sign In".
        signSt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status==0){
                    status=1;
                    signSt.setText("Sign In");
                    tvHave.setText("Already have an account?");
                    tvLogin.setText("Create");
                }else {
                    status=0;
                    signSt.setText("Sign Up");
                    tvHave.setText("Don't Have an account?");
                    tvLogin.setText("Login");

                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked first, so an empty mail gets the "correct values" toast
                // rather than the format one. Only then is the regex applied, and only a matching
                // mail reaches loginRequest.
                if(etMail.getText().toString().length()>0&&etPassword.getText().toString().length()>0) {
                    if (isValid(etMail.getText().toString())){
                        loginRequest(etMail.getText().toString(), etPassword.getText().toString());
                    }else {
                        Toast.makeText(LoginActivity.this, "Your mail address is not in correct format.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(LoginActivity.this, "Make sure that you entered correct values.", Toast.LENGTH_LONG).show();

                }
            }
        });


    }

    public static boolean isValid(String email)
    {
        String emailRegex = "^[a-zA-Z0-9_+&*-]+(?:\\."+
                "[a-zA-Z0-9_+&*-]+)*@" +
                "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}$";

        Pattern pat = Pattern.compile(emailRegex);
        // Null is rejected here because matcher() cannot take a null input.
        if (email == null)
            return false;
        return pat.matcher(email).matches();
    }

    /**
     * Builds a JSON body holding the password, the mail, a fixed type of 1 and the device model
     * under "phone", and POSTs it to user/login.php. enqueue returns at once, and the result
     * arrives later in the callback on a background thread.
     */
    public void loginRequest(String mail,String password){
        HttpClient httpClient=new HttpClient();
        String endPoint="user/login.php";
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("password",password);
        jsonObject.addProperty("mail",mail);
        jsonObject.addProperty("type",1);
        jsonObject.addProperty("phone", Build.MODEL);


        RequestBody body=RequestBody.create(Constants.JSON,jsonObject.toString());
        Call call=httpClient.newCall(httpClient.execute(endPoint,body, Constants.METHOD.POST));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Connection and I/O failures end here. The message is logged and also shown in a
                // toast, which has to be posted to the UI thread.
                Log.e("","Error: "+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() consumes the body, so it is read once and kept. Any HTTP status is
                // parsed the same way, and success is decided only by the JSON's success field.
                String responseString=  response.body().string();
                Gson gson=new Gson();

                try {
                    BaseResponse baseResponse = gson.fromJson(responseString, BaseResponse.class);
                    // A reply without a success field is dropped silently, with no toast and no
                    // navigation.
                    if (baseResponse.getSuccess() != null) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the UI thread outside the surrounding try, so an
                                // exception thrown here, such as from a null getUser(), is not
                                // caught by the catch below.
                                if (baseResponse.getSuccess()) {
                                    // All user fields go through one editor and one apply(), so
                                    // they are written together. The keys sub1left to sub4left,
                                    // credit and mail are the ones DialogAccount reads.
                                    App.getPreferences().edit().putString("gglid", baseResponse.getUser().getGoogle_id()).
                                            putInt("user_id", baseResponse.getUser().getId()).
                                            putInt("credit", baseResponse.getUser().getCredit()).
                                            putInt("sub1left", baseResponse.getUser().getSub1_left()).
                                            putInt("sub2left", baseResponse.getUser().getSub2_left()).
                                            putInt("sub3left", baseResponse.getUser().getSub3_left()).
                                            putInt("isggl", baseResponse.getUser().getIs_google()).
                                            putString("lqms", baseResponse.getUser().getLoginMail()).
                                            putString("lqmw", baseResponse.getUser().getPassword()).
                                            putString("mail", baseResponse.getUser().getMail()).
                                            putInt("sub4left", baseResponse.getUser().getSub4_left()).
                                            putInt("isPaid", baseResponse.getUser().getIsPaid()).
                                            apply();

                                    // usermessage is always written, as an empty string when the
                                    // user has no message, so a message from an earlier login does
                                    // not survive.
                                    if (baseResponse.getUser().getMessage() != null) {
                                        App.getPreferences().edit().putString("usermessage", baseResponse.getUser().getMessage()).apply();

                                    } else {

                                        App.getPreferences().edit().putString("usermessage", "").apply();

                                    }
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // finish() removes the login screen, so Back from MainActivity
                                    // does not return here.
                                    finish();
                                } else {
                                    // A failed login shows the server's message. If the server
                                    // sent none, nothing is shown.
                                    if (baseResponse.getMessage() != null) {
                                        Toast.makeText(LoginActivity.this, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });

                    }
                }catch (Exception e){

                    // Reached when parsing throws, for example on a body that is not valid JSON.
                    // The generic toast is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_LONG).show();
                        }
                    });


                }


            }
        });
    }
}
