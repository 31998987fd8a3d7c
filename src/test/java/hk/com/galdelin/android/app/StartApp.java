package hk.com.galdelin.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ApiServer;

/**
 * The README's start command, run only by it (its name is outside surefire's default includes).
 * It starts the replacement API server on 127.0.0.1, points the app at it and starts the app's
 * launcher under Robolectric, as a tap on the app's icon does. Then it prints the texts the screen
 * shows and saves a picture of the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer.start(Integer.getInteger(ApiServer.PORT_PROPERTY, 0));
        System.setProperty(AppHost.API_ROOT_PROPERTY, ApiServer.rootUrl());
        System.out.println("API server: " + ApiServer.rootUrl());

        Activity screen = AppHost.launch();
        AppHost.runStartedServices();
        Intent next;
        while ((next = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // a system screen (the permission request), which stays unanswered here
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = AppHost.bringUp(Robolectric.buildActivity(type, next));
            AppHost.runStartedServices();
        }
        AppHost.waitFor(() -> true);

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("basedir", "."), "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        ApiServer.stop();
    }

    /** Prints the text of every text view on screen under view, buttons in brackets. */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println(view instanceof Button ? "  [" + shown + "]" : "  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
