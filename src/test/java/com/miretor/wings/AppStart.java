package com.miretor.wings;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.miretor.wings.ui.IntroActivity;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the app under Robolectric against the stand-in server, runs it
 * until it waits for the user, prints the visible texts of that screen and saves it as PNG where
 * Robolectric's native graphics loads (x86_64; the pinned native runtime has no Arm build).
 * Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(AppStart.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            boolean nativeGraphics = arch.equals("amd64") || arch.equals("x86_64");
            System.setProperty("robolectric.graphicsMode", (nativeGraphics ? GraphicsMode.Mode.NATIVE : GraphicsMode.Mode.LEGACY).name());
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch();
        print(app.settle());
        if (app.top() instanceof IntroActivity) {
            app.click(app.top().getString(R.string.onboard_skip));
            print(app.settle());
        }
        if (System.getProperty("robolectric.graphicsMode").equals("NATIVE")) {
            View root = app.top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = AppDriver.dialogOver(app.top());
            if (dialog != null) { // the dialog's own window, over the middle of the screen
                View window = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
