/*
 * Gives every screen shared setup: onCreate readies PreferenceServices and keeps it and the
 * package name in public fields. Subclasses open screens with navigateToNextScreen, swap fragments
 * into R.id.fragmentContainer with setFragment, and convert between yyyy-MM-dd server text and
 * display dates.
 */
package com.meldeVex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.meldeVex.utils.PreferenceServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Base of every screen: preferences, navigation, the fragment container and date formats. */
public abstract class BaseActivity extends AppCompatActivity {
    public PreferenceServices preferenceManager;
    public String videoPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so both fields are set before any subclass code that
        // follows its own super call.
        PreferenceServices.init(this);
        preferenceManager = PreferenceServices.getInstance();
        videoPackage = getPackageName();
        super.onCreate(savedInstanceState);
    }

    public abstract void getResponse(String apiType, JsonObject response);

    public void navigateToNextScreen(Context context, Class<?> activity, Bundle bundle, boolean finish) {
        Intent intent = new Intent(context, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // The new screen starts first; finish then drops this one, so Back skips it.
        if (finish) {
            finish();
        }
    }

    public void navigateToNextScreen(Context context, Class<?> activity, boolean finish) {
        navigateToNextScreen(context, activity, null, finish);
    }

    public void setFragment(Fragment fragment, String tag) {
        setFragment(fragment, tag, null);
    }

    public void setFragment(Fragment fragment, String tag, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        // replace removes whatever fragment the container held; commit runs later and throws if
        // the activity has already saved its state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag)
                .commit();
    }

    public void finishActivity() {
        finish();
    }

    /** yyyy-MM-dd to "17 Dec 2026"; anything else comes back unchanged. */
    public String formatDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // Locale.ENGLISH keeps month abbreviations in English on any device; parse ignores
            // text after the date, so a trailing time is dropped.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public String getFormattedDate(Calendar calendar) {
        // Uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }
}
