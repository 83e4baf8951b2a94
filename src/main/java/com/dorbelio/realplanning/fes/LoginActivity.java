/*
 * Signs the user in with email and password and stores the returned JWT for the rest of the app.
 * attemptLogin checks the fields locally, disables the button and starts UserLoginTask, whose
 * enqueued ApiFES login call reports back through a Retrofit callback. The loginTask field acts as
 * a guard: it is set when an attempt starts and cleared in each callback or on cancel, so only one
 * attempt runs at a time. A reply is accepted only if its u_role_id claim is not 1. The token is
 * then saved and PlanificacionFinancieraActivity opens.
 */
package com.dorbelio.realplanning.fes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.auth0.android.jwt.JWT;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private UserLoginTask loginTask = null;

    private EditText emailEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private TextView errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailEditText = findViewById(R.id.edittext_email);
        passwordEditText = findViewById(R.id.edittext_password);
        // Masks the typed password.
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's done action, or an enter key reported as IME_NULL, submits the
                // form just like the button.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        errorTextView = findViewById(R.id.textview_error);
    }

    private void showError(String text) {
        errorTextView.setText(text);
        errorTextView.setVisibility(View.VISIBLE);
    }

    private void hiddeError() {
        errorTextView.setVisibility(View.INVISIBLE);
    }

    private void attemptLogin() {
        // While an attempt is in flight loginTask stays set, so repeated taps are ignored until
        // its callback clears it.
        if (loginTask != null) {
            return;
        }
        hiddeError();

        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            showError(getString(R.string.error_invalid_password));
            focusView = passwordEditText;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email) || !isEmailValid(email)) {
            // The email check runs after the password check, so when both fail the email message
            // replaces the password message and the email field gets focus.
            showError(getString(R.string.error_invalid_email));
            focusView = emailEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the last form field with an error.
            focusView.requestFocus();
        } else {
            // Disable the button and kick off a background task to perform the user login attempt.
            loginButton.setEnabled(false);
            loginTask = new UserLoginTask(email, password);
            loginTask.execute((Void) null);
        }
    }

    private boolean isEmailValid(String email) {
        // Only requires an "@" anywhere in the text; "a@" passes.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // Requires more than four characters: "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }

    /**
     * Pressing back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //nothing
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Void> {

        private final String mEmail;
        private final String mPassword;
        private Boolean success = false;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // enqueue returns at once, so doInBackground ends immediately and the outcome arrives
            // later in the callback. Retrofit on Android runs that callback on the main thread,
            // which lets it touch views directly.
            ApiFES.getAPIService(LoginActivity.this).login(mEmail, mPassword).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Clears the guard and re-enables the button before branching, so every
                    // outcome allows another attempt.
                    loginTask = null;
                    loginButton.setEnabled(true);
                    if(response.isSuccessful()){
                        Log.i(TAG, "Login correcto: "+ response.body().getMessage());
                        // Comprobamos el rol del usuario
                        JWT jwt = new JWT(response.body().getJwt());
                        // Reads the role from the token's u_role_id claim, decoded locally without
                        // another server call.
                        Integer role = jwt.getClaim("u_role_id").asInt();

                        if(role.equals(1)) { // rol 1 no tiene acceso
                            showError(getString(R.string.error_invalid_role));
                        } else {
                            // Guardamos el token en SharedPreferences
                            SharedPreferences sharedPref = getSharedPreferences("fesPreferences", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("token", response.body().getJwt());
                            Log.i(TAG, "Token guardado");
                            // commit writes synchronously, so the token is stored before the next
                            // screen starts.
                            editor.commit();

                            // Ir al activity principal
                            finish();
                            Intent intent = new Intent(LoginActivity.this, PlanificacionFinancieraActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_hold, R.anim.activity_slide_down);
                        }
                    }
                    else {
                        Log.e(TAG, "Login incorrecto" + response.message());
                        // Rejected credentials and connection failures show the same error text.
                        showError(getString(R.string.error_invalid_login));
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    loginTask = null;
                    loginButton.setEnabled(true);
                    Log.e(TAG, "Login fallido: "+ t.getMessage());
                    showError(getString(R.string.error_invalid_login));
                }
            });
            return null;
        }


        @Override
        protected void onCancelled() {
            // Cancelling also clears the guard so a new attempt can start.
            loginTask = null;
        }
    }
}
