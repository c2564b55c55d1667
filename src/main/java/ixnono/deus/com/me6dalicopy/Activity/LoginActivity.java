/*
 * Collects the login and password, hands them to the shared REST query maker and waits for its
 * answer through the LoginCallback methods. The activity registers itself as the callback in
 * onCreate and detaches itself on back press. While a request runs, an overlay is shown and all
 * inputs are disabled. Both callbacks undo that; success then opens the drawer screen, and failure
 * shows the returned message in a dialog.
 */
package ixnono.deus.com.me6dalicopy.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import ixnono.deus.com.me6dalicopy.Callback.LoginCallback;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Storage.GlobalStorage;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

public class LoginActivity extends AppCompatActivity implements LoginCallback {

    EditText loginEditText, passwordEditText;
    TextInputLayout loginInputLayout, passwordInputLayout;
    Button loginButton;
    RelativeLayout blurLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        QueryMaker.getInstance().setLogincallback(this);

        loginEditText = (EditText) findViewById(R.id.nameText);
        passwordEditText = (EditText) findViewById(R.id.passText);
        blurLayout = (RelativeLayout) findViewById(R.id.blur_layout);
        loginButton = (Button) findViewById(R.id.ButtonLogin);
        // Focus goes to the button so that neither text field starts out focused.
        loginButton.requestFocus();

        // Prefill the login saved at the last attempt; the password is never restored.
        if(DaliSharedPreferences.getInstance().getStringSharedPreferences("login") != null) {
            loginEditText.setText(DaliSharedPreferences.getInstance().getStringSharedPreferences("login"));
        }
        // Put the cursor after any prefilled text; for an empty field the position is 0.
        loginEditText.setSelection(loginEditText.getText().length());
        passwordEditText.setSelection(passwordEditText.getText().length());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the keyboard from both fields before the overlay or the error dialog
                // appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginEditText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

                // The check runs on the raw text, so a field holding only spaces passes and is
                // then sent as an empty string once the spaces are stripped.
                if (!loginEditText.getText().toString().isEmpty() && !passwordEditText.getText().toString().isEmpty()) {
                    QueryMaker.getInstance().startLogin(
                            loginEditText.getText().toString().replaceAll(" ", ""),
                            passwordEditText.getText().toString().replaceAll(" ", ""));
                    // The login stored is the unstripped text. For example, "my login" is sent as
                    // "mylogin" but saved, and later prefilled, as "my login".
                    DaliSharedPreferences.getInstance().setStringSharedPreferences("login", loginEditText.getText().toString());
                    // the password is not kept; one saved before is dropped
                    DaliSharedPreferences.getInstance().removeOneValue("password");
                    Log.d("NANADEV", GlobalStorage.ME6_BASE_URL);
                    Log.d("NANADEV", DaliSharedPreferences.getInstance().getStringSharedPreferences("login"));
                    // The inputs stay locked until loginSuccess or loginFailed runs, which also
                    // blocks a second request while one is pending.
                    blurLayout.setVisibility(View.VISIBLE);
                    loginEditText.setEnabled(false);
                    passwordEditText.setEnabled(false);
                    loginButton.setEnabled(false);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle(getResources().getString(R.string.error))
                            .setMessage(getResources().getString(R.string.enter_login_and_password))
                            .setCancelable(false)
                            .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    @Override
    public void loginSuccess() {
        // Restores the idle form so it can be used again when the user comes back from the drawer
        // screen, since this activity is not finished here.
        loginButton.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
        // Clears the not-touchable window flag so the window accepts touches again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loginEditText.setEnabled(true);
        passwordEditText.setEnabled(true);
        loginButton.setEnabled(true);
        Intent intent = new Intent(this, DrawerNavigationActivity.class);
        startActivity(intent);
    }
    @Override
    public void loginFailed(String errorMessage) {
        loginButton.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
        loginEditText.setEnabled(true);
        passwordEditText.setEnabled(true);
        loginButton.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.error))
                .setMessage(errorMessage)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Unregistering before finishing keeps a late login reply from calling into a finished
        // activity.
        QueryMaker.getInstance().setLogincallback(null);
        finish();
    }
}
