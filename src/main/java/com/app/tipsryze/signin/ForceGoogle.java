/*
 * Runs Google Sign-In, then registers the signed-in account with the server and moves on to
 * MainActivity. A tap on the sign-in button launches the Google picker with RC_SIGN_IN.
 * onActivityResult turns the returned Intent into an account, and updateUI posts the account id,
 * email and display name, together with the stored loginMail, password and user_id, to
 * user/login.php. A successful reply is copied into shared preferences; sign-in, network and parse
 * failures show toasts instead. Each of these paths starts MainActivity with the extra dont set to
 * 1 and finishes, except a reply lacking success, which leaves this screen open.
 */
package com.app.tipsryze.signin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.app.tipsryze.activities.MainActivity;
import com.app.tipsryze.models.BaseResponse;
import com.app.tipsryze.utils.Constants;
import com.app.tipsryze.utils.HttpClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ForceGoogle extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SignInActivity";
    /**
     * Request code that ties the launched sign-in Intent to its result in onActivityResult;
     * results with any other request code are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;
    private TextView mStatusTextView;
    private GoogleSignInClient mGoogleSignInClient;
    private int force=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force);
        // Views
        mStatusTextView = findViewById(R.id.status);
        // Button listeners
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.disconnect_button).setOnClickListener(this);
        // Read from the launching Intent, defaulting to 0 when the extra is absent.
        force=getIntent().getIntExtra("force",0);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Adds nothing to the base lifecycle step; no earlier sign-in is checked when the screen
     * appears.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Any failure inside the task surfaces as an ApiException from getResult in
            // handleSignInResult.
            handleSignInResult(task);
        }
    }

    /**
     * Unwraps the completed task. A failure toasts its status code, logs it and falls through to
     * MainActivity with dont=1 without contacting the server.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // A non-null account goes on to the server request in updateUI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Toast.makeText(ForceGoogle.this,"signInResult:failed code=" + e.getStatusCode(),Toast.LENGTH_LONG).show();
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("dont",1);
            Toast.makeText(this, "You can use the app for a while. We recommend that you check your google account as soon as possible.\n", Toast.LENGTH_LONG).show();
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts the Google account picker; the outcome arrives later in onActivityResult, not as a
     * return value.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs the Google client out; nothing on screen or in preferences changes as a result.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Revokes the app's access for the Google account; like signOut, it does not navigate or touch
     * preferences.
     */
    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Sends the signed-in account to the server and routes to MainActivity based on the reply;
     * called only from handleSignInResult.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            mStatusTextView.setText(getString(R.string.signed_in_fmt, account.getDisplayName()));

            // Hides the sign-in button, so the picker cannot be launched again while the request
            // is in flight.
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);

            String name = account.getDisplayName();
            String surname = account.getFamilyName();
            name = name + " " + surname;
            HttpClient httpClient = new HttpClient();
            JsonObject jsonObject = new JsonObject();
            // The payload mixes Google fields (gglid, RealMail, name) with stored values:
            // loginMail and password from the lqms and lqmw preferences, falling back to empty
            // strings, and sqlid from user_id, falling back to 0.
            jsonObject.addProperty("gglid", account.getId());
            jsonObject.addProperty("RealMail", account.getEmail());
            jsonObject.addProperty("loginMail", App.getPreferences().getString("lqms", ""));
            jsonObject.addProperty("password", App.getPreferences().getString("lqmw", ""));
            jsonObject.addProperty("sqlid", App.getPreferences().getInt("user_id", 0));
            jsonObject.addProperty("name", account.getDisplayName());
            jsonObject.addProperty("type", 3);
            // Builds the POST through the app's HttpClient helper with a JSON body and sends it
            // asynchronously, so updateUI returns before any reply arrives.
            Call loginUser = httpClient.newCall(httpClient.execute("user/login.php", RequestBody.create(Constants.JSON, jsonObject.toString()), Constants.METHOD.POST));
            loginUser.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls both callbacks off the main thread, so every UI change and
                    // Activity start below is posted with runOnUiThread.
                    Log.e("", "Error: " + e.getMessage());
                    // Copied to a local so the Runnable can capture it.
                    String message = e.getMessage();
                    ForceGoogle.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForceGoogle.this, "Error: " + message, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ForceGoogle.this, MainActivity.class);
                            intent.putExtra("dont",1);
                            Toast.makeText(ForceGoogle.this,"You can use the app for a while. We recommend that you check your google account as soon as possible.\n",Toast.LENGTH_LONG).show();
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp enters onResponse for any HTTP status, so an error page body also
                    // reaches the Gson parse; the body can be read only once.
                    String res = response.body().string();
                    Gson gson = new Gson();
                    try {
                        // Malformed JSON makes Gson throw, which lands in the catch below and
                        // takes the error route to MainActivity.
                        BaseResponse baseResponse = gson.fromJson(res, BaseResponse.class);
                        // When success is absent the reply is dropped: no toast, no navigation,
                        // and this screen stays open.
                        if (baseResponse.getSuccess() != null) {
                            ForceGoogle.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (baseResponse.getSuccess()) {
                                        // Overwrites the preference keys with the server's user
                                        // fields, so getUser must be non-null whenever success is
                                        // true. apply updates the in-memory preferences at once
                                        // and writes to disk in the background, so MainActivity
                                        // already sees the new values.
                                        App.getPreferences()
                                                .edit()
                                                .putString("gglid", baseResponse.getUser().getGoogle_id())
                                                .putInt("user_id", baseResponse.getUser().getId())
                                                .putInt("credit", baseResponse.getUser().getCredit())
                                                .putInt("sub1left", baseResponse.getUser().getSub1_left())
                                                .putInt("sub2left", baseResponse.getUser().getSub2_left())
                                                .putInt("sub3left", baseResponse.getUser().getSub3_left())
                                                .putInt("sub4left", baseResponse.getUser().getSub4_left())
                                                .putInt("isggl", baseResponse.getUser().getIs_google())
                                                .putInt("isPaid", baseResponse.getUser().getIsPaid())
                                                .apply();
                                        // Same exit as the failure routes, dont=1 included, but
                                        // without the warning toasts.
                                        Intent intent = new Intent(ForceGoogle.this, MainActivity.class);

                                        intent.putExtra("dont",1);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // A reply with success false shows a generic error plus
                                        // the warning, then continues to MainActivity.
                                        Toast.makeText(ForceGoogle.this, "Error.", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(ForceGoogle.this, MainActivity.class);
                                        intent.putExtra("dont",1);
                                        Toast.makeText(ForceGoogle.this,"You can use the app for a while. We recommend that you check your google account as soon as possible.\n",Toast.LENGTH_LONG).show();
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parse errors are posted to the UI thread too, since this catch runs on
                        // the OkHttp callback thread.
                        ForceGoogle.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForceGoogle.this, "Error.", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ForceGoogle.this, MainActivity.class);
                                intent.putExtra("dont",1);
                                Toast.makeText(ForceGoogle.this,"You can use the app for a while. We recommend that you check your google account as soon as possible.\n",Toast.LENGTH_LONG).show();
                                startActivity(intent);
                                finish();
                            }
                        });

                    }
                }
            });
        } else {
            // A null account skips the server call and continues to MainActivity with the warning
            // toast.
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("dont",1);
            Toast.makeText(ForceGoogle.this,"You can use the app for a while. We recommend that you check your google account as soon as possible.\n",Toast.LENGTH_LONG).show();

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three buttons registered in onCreate; other view ids are ignored.
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
            case R.id.sign_out_button:
                signOut();
                break;
            case R.id.disconnect_button:
                revokeAccess();
                break;
        }
    }

}
