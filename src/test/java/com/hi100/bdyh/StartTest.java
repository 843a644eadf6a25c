/*
 * Starts the app as the launcher would, then dumps and draws the first screen.
 */
package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hi100.bdyh.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host starts the app through its manifest. This is also the README's start
 * command: it prints the launcher screen's texts and writes a picture of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLogInScreen() throws Exception {
        // The application class named in the manifest must be the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YueJianApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.hi100.bdyh");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity screen = start(LoginActivity.class, launch);

        View root = screen.getWindow().getDecorView();
        String texts = texts(root);
        System.out.println("---- screen texts ----\n" + texts + "----");
        assertTrue(texts, texts.contains("登录"));
        assertTrue(texts, texts.contains("注册新用户"));

        // The decor view is measured and laid out by hand at 480x800 so that draw has a size.
        // NATIVE graphics makes the drawn pixels real.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is missing.
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: " + png.getAbsolutePath());
    }
}
