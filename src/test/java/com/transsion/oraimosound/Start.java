package com.transsion.oraimosound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.earbuds.Earbuds;
import standin.server.Server;

/**
 * Starts the app in its host, Robolectric, as the launcher would: the replacement server, two
 * stand-in earbuds (one JieLi, one Bluetrum) paired and advertising, the Application of the manifest,
 * the launcher intent from the PackageManager, then the main looper for a few seconds, following
 * each activity that is started. Prints the activity on top with its visible texts (and those of a
 * dialog on it) and writes a screenshot to target/screens/start.png. Not a test: it asserts nothing.
 * Run: mvn -q test -Dtest=Start   (-Dstart.seconds=N to run the looper longer; -Dstart.tap=A,B taps
 * the views showing the texts A, then B, as a user would, running the looper after each tap)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * Static, so the server starts and app.host is set once, when this class loads.
     */
    private static final Server SERVER = TestHost.startServer();

    @Test
    public void start() throws Exception {
        System.out.println("Server:      " + SERVER.url);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher:    " + launch.getComponent().getClassName());
        // two earbuds near the phone, paired with it and advertising: one JieLi, one Bluetrum
        for (Earbuds earbuds : new Earbuds[]{TestHost.addEarbuds(340, "Buds J", true),
                TestHost.addEarbuds(330, "Buds B", true)}) {
            System.out.println("Earbuds:     " + earbuds.name + ", " + earbuds.classicAddress + ", type " + earbuds.typeNumber);
        }

        // Looper seconds run after launch and again after each tap; 5 by default.
        int seconds = Integer.getInteger("start.seconds", 5);
        Activity top = run(launch, seconds);
        // An unset property splits into one empty label, which the check below skips.
        for (String label : System.getProperty("start.tap", "").split(",")) {
            if (label.isEmpty()) continue;
            Dialog shown = ShadowDialog.getLatestDialog();
            // A showing dialog is searched first, since it covers the activity; the activity is
            // the fallback.
            View view = TestHost.find(shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : top.getWindow().getDecorView(), label);
            if (view == null) view = TestHost.find(top.getWindow().getDecorView(), label);
            System.out.println("Tap:         " + label + (view == null ? " (not found)" : ""));
            if (view != null) {
                view.performClick();
                top = follow(top, seconds);
            }
        }
        System.out.println("On top:      " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        printTexts(top.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        File png = screenshot(top, dialog != null && dialog.isShowing() ? dialog : null, "start");
        System.out.println("Screenshot:  " + png.getAbsolutePath());
    }

    /** Starts the activity of the intent, runs the main looper and follows each activity started. */
    static Activity run(Intent intent, int seconds) throws ClassNotFoundException {
        return follow(start(intent), seconds);
    }

    private static Activity follow(Activity top, int seconds) throws ClassNotFoundException {
        // Each step runs 100 ms of looper time, so 5 seconds is 50 steps; only the current top's
        // started activities are followed.
        for (int i = 0; i < seconds * 10; i++) {
            TestHost.run(100);
            Intent next = shadowOf(top).getNextStartedActivity();
            // Only explicit intents are started, and the new activity becomes top without the old
            // one finishing.
            if (next != null && next.getComponent() != null) top = start(next);
        }
        return top;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, so the views can be measured and drawn for the
        // screenshot.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        return controller.get();
    }

    static void printTexts(View view, String indent) {
        // GONE and INVISIBLE subtrees are skipped, so only what a user could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    /** Draws the activity (and a dialog over it, placed by its gravity) into a 720x1280 PNG. */
    static File screenshot(Activity activity, Dialog dialog, String name) throws Exception {
        // 360x640 dp at xhdpi (2x), matching the @Config qualifiers.
        int w = 720, h = 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(activity.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.EXACTLY, Gravity.TOP);
        if (dialog != null) {
            // Dims the activity behind the dialog (alpha 0x66, about 40 %).
            canvas.drawColor(0x66000000);
            // AT_MOST lets the dialog take its own height, so its gravity decides where it lands.
            draw(dialog.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.AT_MOST,
                    dialog.getWindow().getAttributes().gravity);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void draw(View view, Canvas canvas, int w, int h, int heightMode, int gravity) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // BOTTOM puts the view's bottom at h and TOP puts it at 0; anything else centres it. A 400
        // px dialog lands at 880 or 440.
        int top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - view.getMeasuredHeight()
                : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (h - view.getMeasuredHeight()) / 2;
        canvas.save();
        canvas.translate(0, top);
        view.draw(canvas);
        canvas.restore();
    }
}
