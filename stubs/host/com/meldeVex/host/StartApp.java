/*
 * The start program: the host and the sign-in, which are not part of this code. It starts the stub API
 * (stubs/server), signs in the first seed user whose user_type or user_id is -Duser (student, parent,
 * institute or teacher), launches BatchDashBoardActivity under Robolectric, chooses the options-menu entry
 * titled -Dentry if one is given, waits for the answers and prints the text that the screen shows.
 */
package com.meldeVex.host;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldeVex.R;
import com.meldeVex.batch.ui.BatchDashBoardActivity;
import com.meldeVex.stub.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        signIn(System.getProperty("user", "student"));
        Activity activity = Robolectric.buildActivity(BatchDashBoardActivity.class).setup().get();
        String entry = System.getProperty("entry");
        if (entry != null) {
            chooseMenu(activity, entry);
        }
        await(() -> false, 3000);
        System.out.println(screenText(activity.getWindow().getDecorView()));
    }

    /** Starts the stub API from its seed and stores the preferences that the sign-in leaves. */
    public static JsonObject signIn(String who) {
        StubApi.start();
        StubApi.reset();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StartApp.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (who.equals(text(user, "user_type")) || who.equals(text(user, "user_id"))) {
                TimeZone.setDefault(TimeZone.getTimeZone(text(user, "time_zone")));
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString("userid", text(user, "user_id"))
                        .putString("token", text(user, "token"))
                        .putString("user_type", text(user, "user_type"))
                        .putString("time_zone", text(user, "time_zone"))
                        .putString("institute_default_currency", text(user, "currency"))
                        .putString("parentId", text(user, "parent_id"))
                        .commit();
                return user;
            }
        }
        throw new IllegalArgumentException("No seed user " + who);
    }

    /** Chooses an entry of the dashboard's options menu by its title, as a user would. */
    public static void chooseMenu(Activity activity, String title) {
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        popup.inflate(R.menu.dashboard_menu);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.equalsIgnoreCase(String.valueOf(popup.getMenu().getItem(i).getTitle()))) {
                activity.onOptionsItemSelected(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new IllegalArgumentException("No menu entry " + title);
    }

    /** Runs the main looper, where the API's answers arrive, until done holds or millis pass. */
    public static boolean await(BooleanSupplier done, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The text of every shown TextView under view, a line each. */
    public static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
