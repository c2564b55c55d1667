package ixnono.deus.com.me6dalicopy.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import ixnono.deus.com.me6dalicopy.R;

/**
 * The preferences that the app reads from the default shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // opaque, so that it covers the page below it in the same container
        view.setBackgroundColor(Color.WHITE);
    }
}
