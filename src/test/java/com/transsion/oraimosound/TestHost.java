package com.transsion.oraimosound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParser;
import com.transsion.oraimosound.ui.activity.LoginActivity;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.Server;

/**
 * What Start and the tests do as the app's host: start the replacement server and point the app
 * at it, and run the main looper while the app's background threads (requests, devices) work.
 */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Call before each test: SPUtils keeps the SharedPreferences of the first Application it saw in a
     * static map, so without this a test would read what an earlier test stored (a real process
     * starts with the file's contents; Robolectric gives each test empty preferences).
     */
    public static void freshPreferences() {
        try {
            Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            map.setAccessible(true);
            ((Map<?, ?>) map.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the replacement server and points the app at it (system property app.host). */
    public static Server startServer() {
        Server server = Server.start();
        System.setProperty("app.host", server.url);
        return server;
    }

    /** Sends "api.php?mod=..." to the server as a form (name, value, ...); returns the reply's status. */
    public static int post(Server server, String mod, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(server.url + "api.php?mod=" + mod).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("status").getAsInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers an account on the server, with the code the server mails. */
    public static void account(Server server, String email, String password) {
        post(server, "code::register", "email", email, "lang", "en");
        int status = post(server, "register::register", "email", email, "password", password, "repeat", password,
                "code", server.code(email));
        if (status != 200) throw new AssertionError("register " + email + ": status " + status);
    }

    /** Logs in on LoginActivity as a user would, until the main tabs are started. */
    public static void logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((PasswordEditTextLayout) login.findViewById(R.id.et_password)).getEditText().setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = awaitStarted();
        if (!next.getComponent().getClassName().equals(MainTabActivity.class.getName())) throw new AssertionError(next);
    }

    /** Runs the main looper for the given time of its clock, giving background threads real time too. */
    public static void run(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - done)));
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s of real time. */
    public static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Runs the main looper until a dialog other than the given one shows and has the given view. */
    public static Dialog awaitDialog(Dialog previous, int viewId) {
        runUntil("a dialog with view " + Integer.toHexString(viewId), () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing() && latest.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the app starts an activity; returns its intent. */
    public static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        runUntil("an activity to start",
                () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
