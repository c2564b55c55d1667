/*
 * Hosts the main signed-in screen: a navigation drawer whose header shows the stored login and
 * host, with two page items and a sticky sign-out item. Clicks are dispatched by item identifier.
 * The objects page goes into the flFragment container through the support fragment manager and the
 * settings page through the platform one, so switching to the objects page first removes the
 * settings fragment the other manager placed there. Back needs two presses within two seconds to
 * close the app, while the sign-out item asks for confirmation, wipes the session state and
 * returns to MainActivity.
 */
package ixnono.deus.com.me6dalicopy.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import ixnono.deus.com.me6dalicopy.Fragments.ObjectsAndScenariosFragment;
import ixnono.deus.com.me6dalicopy.Fragments.SettingsFragment;
import ixnono.deus.com.me6dalicopy.R;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Storage.Structure;
import ixnono.deus.com.me6dalicopy.Storage.UserInfo;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

public class DrawerNavigationActivity extends AppCompatActivity {

    /**
     * Set by the first back press and cleared by a delayed task two seconds later; while it is
     * true, the next back press exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("vdvsv");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both values come from preferences: the login is written by LoginActivity on each attempt
        // and the host is written by MainActivity when the server is chosen.
        String login = DaliSharedPreferences.getInstance().getStringSharedPreferences("login");
        String url = DaliSharedPreferences.getInstance().getStringSharedPreferences("ipAddress");
        AccountHeader header = new AccountHeaderBuilder()
                .withActivity(this)
                .addProfiles(new ProfileDrawerItem()
                                    .withName(login)
                                    .withEmail("host: " + url))
                .withSelectionListEnabledForSingleProfile(false)
                .withProfileImagesVisible(false)
                .build();

        final Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(header)
                .withActionBarDrawerToggle(true)
                .withToolbar(toolbar)
                .withStickyFooterShadow(false)
                .addStickyDrawerItems(
                        new PrimaryDrawerItem()
                                .withIdentifier(0)
                                .withName(getResources().getString(R.string.exit))
                                .withIcon(FontAwesome.Icon.faw_sign_out)
                )
                .addDrawerItems(
                        new PrimaryDrawerItem()
                                .withIdentifier(1)
                                .withName(getResources().getString(R.string.objects_and_scenarios))
                                .withIcon(FontAwesome.Icon.faw_building),
                        new PrimaryDrawerItem()
                                .withIdentifier(5)
                                .withName(getResources().getString(R.string.settings_title))
                                .withIcon(FontAwesome.Icon.faw_cog)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Dispatch on the identifiers set above (0 sign-out, 1 objects page, 5
                        // settings); any other identifier does nothing.
                        switch ((int)drawerItem.getIdentifier()){
                            case 0:
                                onBackPressedInMenu();
                                break;
                            case 1:
                                toolbar.setTitle(getResources().getString(R.string.objects_and_scenarios));
                                // the settings page is held by the other fragment manager
                                android.app.Fragment settings = getFragmentManager().findFragmentById(R.id.flFragment);
                                // Without this removal the platform-managed settings fragment
                                // would stay in the same container under the new one, because the
                                // support manager's replace only swaps fragments that it holds
                                // itself.
                                if (settings != null) getFragmentManager().beginTransaction().remove(settings).commit();
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.flFragment, new ObjectsAndScenariosFragment())
                                        .commit();
                                break;
                            case 5:
                                toolbar.setTitle(getResources().getString(R.string.settings_title));
                                getFragmentManager().beginTransaction().replace(R.id.flFragment, new SettingsFragment()).commit();
                                break;
                        }
                        // Returning false leaves the click unconsumed, so the drawer goes on with
                        // its default handling after the page switch.
                        return false;
                    }
                })
                .build();

        // Selecting identifier 1 also fires the click listener, so the objects page is loaded and
        // titled when the screen opens.
        result.setSelection(1);

        // The listener does nothing and returns false, so toolbar navigation clicks keep the
        // drawer's default behavior.
        result.setOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
            @Override
            public boolean onNavigationClickListener(View clickedView) {

                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On a second press inside the window, finishAffinity finishes this activity and those
        // beneath it with the same affinity, and then the process is ended.
        if(doubleBackToExitPressedOnce){
            finishAffinity();
            System.exit(0);
        }else{
            // For example, a press at 0 ms sets the flag and shows the hint. A press at 1500 ms
            // then exits, while a press at 2500 ms finds the flag cleared and only sets it again.
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);

        }
    }

    /**
     * Shows a non-cancelable confirmation naming the current login. The button labeled "no" only
     * dismisses it, and the one labeled "yes" ends the session.
     */
    public void onBackPressedInMenu(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                DaliSharedPreferences.getInstance().getStringSharedPreferences("login")
                        + "\n\n" +
                getResources().getString(R.string.want_to_sign_out))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Removing the token matters: MainActivity.onStart forwards to this screen
                        // whenever a token is stored, so leaving it in place would send the user
                        // straight back here.
                        DaliSharedPreferences.getInstance().removeOneValue("token");
                        DaliSharedPreferences.getInstance().removeOneValue("userId");
                        UserInfo.getInstance().setIsLogIn(false);
                        UserInfo.getInstance().setApiKey(null);
                        Structure.getInstance().userWasLogout();
                        // Detaching the login callback stops a later login reply from reaching an
                        // activity that is gone.
                        QueryMaker.getInstance().setLogincallback(null);
                        Intent intent = new Intent(DrawerNavigationActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing here keeps this screen out of the back stack after sign-out.
                        finish();
                        Runtime.getRuntime().gc();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
