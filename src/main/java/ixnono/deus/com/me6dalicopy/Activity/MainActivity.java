/*
 * First screen of the flow: the user picks a cloud or a local server, the choice and address are
 * saved to preferences, the global base URL is set and LoginActivity is opened. The start state
 * comes from the stored isCloud flag. The two radio handlers rewrite that flag and restyle the
 * form, and OnClickContinue reads the flag back from preferences rather than from the field cached
 * at creation. When a token is already stored, onStart skips this screen and opens the drawer
 * screen directly.
 */
package ixnono.deus.com.me6dalicopy.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.Storage.GlobalStorage;
import ixnono.deus.com.me6dalicopy.Storage.UserInfo;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;
import ixnono.deus.com.me6dalicopy.Utility.HelperUtil;

public class MainActivity extends AppCompatActivity {

    RadioButton cloudRadioButton, localRadioButton;
    EditText localAddressEditText;
    TextInputLayout localAddressInputLayout;
    TextView infoButton;
    Typeface awesome;
    /**
     * Highlight color for the selected option; the unselected option is drawn gray.
     */
    final String color_enterprise = "#8e5572";
    UserInfo userInfo = UserInfo.getInstance();
    /**
     * Read when the activity object is built, so preferences must already be initialized;
     * Dali.onCreate does this before any activity exists. The value reflects only the choice
     * stored at creation time.
     */
    Boolean cloud = DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud");
    HelperUtil helperUtil = new HelperUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        // Loaded from assets so that the info TextView can draw the fa_info_circle string as an
        // icon.
        String awePath = "fonts/fontawesome-webfont.ttf";
        awesome = Typeface.createFromAsset(getAssets(), awePath);

        cloudRadioButton = (RadioButton) findViewById(R.id.set_cloud_radio_button);
        localRadioButton = (RadioButton) findViewById(R.id.set_local_radio_button);
        localAddressInputLayout = (TextInputLayout) findViewById(R.id.local_address_text_input_layout);
        localAddressEditText = (EditText) findViewById(R.id.server_address_edit_text);
        infoButton = (TextView) findViewById(R.id.info_button);

        // Style the form from the stored choice: cloud disables and hides the address field and
        // the info icon, and local enables and shows them.
        cloudRadioButton.setTextColor(cloud? Color.parseColor(color_enterprise) : Color.GRAY);
        cloudRadioButton.setChecked(cloud);
        localRadioButton.setTextColor(cloud? Color.GRAY : Color.parseColor(color_enterprise));
        localRadioButton.setChecked(!cloud);
        infoButton.setText(R.string.fa_info_circle);
        infoButton.setTypeface(awesome);
        infoButton.setTextColor(cloud? Color.GRAY : Color.WHITE);
        infoButton.setEnabled(!cloud);
        localAddressEditText.setEnabled(!cloud);
        localAddressEditText.setTextColor(cloud? Color.GRAY : Color.WHITE);

        if(cloud){
            localAddressInputLayout.clearFocus();
            localAddressInputLayout.setVisibility(View.INVISIBLE);
            infoButton.setVisibility(View.INVISIBLE);
        }else {
            localAddressInputLayout.requestFocus();
            localAddressInputLayout.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
        }

        // Prefill the last local address and place the cursor after it.
        if(DaliSharedPreferences.getInstance().getStringSharedPreferences("localAddress") != null) {
            localAddressEditText.setText(DaliSharedPreferences.getInstance().getStringSharedPreferences("localAddress"));
        }
        localAddressEditText.setSelection(localAddressEditText.getText().length());
    }

    /**
     * Cloud choice: saves isCloud=true in both the UserInfo singleton and preferences, then greys
     * out, disables and hides the address input and the info icon. It is public with a single View
     * parameter, the form a layout onClick attribute needs.
     */
    public void OnClickME6(View view) {
        userInfo.setIsCloud(true);
        DaliSharedPreferences.getInstance().setBooleanSharedPreferences("isCloud", true);
        infoButton.setTextColor(Color.GRAY);
        infoButton.setEnabled(false);
        cloudRadioButton.setTextColor(Color.parseColor(color_enterprise));
        localRadioButton.setTextColor(Color.GRAY);
        localAddressEditText.setEnabled(false);
        localAddressEditText.setHintTextColor(Color.GRAY);
        localAddressEditText.setTextColor(Color.GRAY);
        localAddressInputLayout.clearFocus();
        localAddressInputLayout.setVisibility(View.INVISIBLE);
        infoButton.setVisibility(View.GONE);
        Log.d("NANADEV", "CLOUD BTN" + DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud"));
    }

    /**
     * Local choice: the mirror of OnClickME6, storing isCloud=false and enabling and showing the
     * address input and the info icon.
     */
    public void OnClickLocal(View view) {
        userInfo.setIsCloud(false);
        DaliSharedPreferences.getInstance().setBooleanSharedPreferences("isCloud", false);
        infoButton.setTextColor(Color.WHITE);
        infoButton.setEnabled(true);
        cloudRadioButton.setTextColor(Color.GRAY);
        localRadioButton.setTextColor(Color.parseColor(color_enterprise));
        localAddressEditText.setEnabled(true);
        localAddressEditText.setTextColor(Color.WHITE);
        localAddressInputLayout.requestFocus();
        localAddressInputLayout.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);
        Log.d("NANADEV", "LOCAL BTN" + DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud"));
    }

    /**
     * Shows the ip_info_button_text string in a non-cancelable dialog with a single OK button.
     */
    public void OnСlickInfoIcon(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.ip_info_button_text))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void OnClickContinue(View view) {
        String address = localAddressEditText.getText().toString();
        String urlAddress = "http://" + address + "/";
        // An empty address is an error only in local mode; in cloud mode the field is ignored.
        if (address.isEmpty() && !DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.error))
                    .setMessage(getResources().getString(R.string.local_server_address_can_not_be_empty))
                    .setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }else {
            // Cloud mode uses a fixed base URL and stores its host name as ipAddress, which the
            // drawer header shows.
            if (DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud")) {
                GlobalStorage.setMe6BaseUrl("https://cloud-service.example/");
                DaliSharedPreferences.getInstance().setStringSharedPreferences("url", "https://cloud-service.example/");
                DaliSharedPreferences.getInstance().setStringSharedPreferences("ipAddress", "cloud-service.example");
                Log.d("NANADEV", "CLOUD " + DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud") +
                        " " + GlobalStorage.ME6_BASE_URL);
            }
            else if (!DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud")){
                // Local mode saves the raw address for the next prefill, saves the built URL, and
                // saves the address again as ipAddress for the drawer header. The base URL is then
                // read back from the stored url.
                DaliSharedPreferences.getInstance().setStringSharedPreferences("localAddress", address);
                DaliSharedPreferences.getInstance().setStringSharedPreferences("url", urlAddress);
                GlobalStorage.setMe6BaseUrl(DaliSharedPreferences.getInstance().getStringSharedPreferences("url"));
                DaliSharedPreferences.getInstance().setStringSharedPreferences("ipAddress", address);
                Log.d("NANADEV", "LOCAL " + DaliSharedPreferences.getInstance().getBooleanSharedPreferences("isCloud") +
                        " " + GlobalStorage.ME6_BASE_URL);
            }
            // This screen stays in the back stack under the login screen.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slideleft, R.anim.alpha);
        }
    }

    /**
     * Back is swallowed, so the back key cannot close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A stored token means a session already exists, so the login step is skipped. Sign-out
        // removes the token, so after sign-out this check lets the user stay here.
        if (DaliSharedPreferences.getInstance().getStringSharedPreferences("token") != null) {
            Intent intent = new Intent(this, DrawerNavigationActivity.class);
            startActivity(intent);
        }
    }
}
