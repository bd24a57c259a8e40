package com.dalladex.wildanimalphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import promoserver.PromoServer;

/**
 * Starts the app (README, "Start"): serves the promo files of src/test/resources/promo on 127.0.0.1, points
 * the "promo.server" setting at them, starts the launcher activity as a launcher does, waits for the promo
 * tiles' images and writes the screen to target/home.png. Kept out of the test run by the pom.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PromoServer server = new PromoServer(new File("src/test/resources/promo"));
        System.setProperty("promo.server", server.address);
        Context context = RuntimeEnvironment.getApplication();
        // As Android does for a starting app, the manifest's providers are created (Robolectric waits to be asked).
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int i = 0; i < 150 && !tilesFilled(home); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream output = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        server.stop();
        System.out.println("Home screen: " + png.getAbsolutePath());
    }

    /** True once some promo tile has a name and every named tile app_nameN has its image app_idN. */
    private static boolean tilesFilled(Activity home) {
        boolean named = false;
        for (int n = 1; n <= 15; n++) {
            TextView name = home.findViewById(home.getResources().getIdentifier("app_name" + n, "id", home.getPackageName()));
            ImageButton image = home.findViewById(home.getResources().getIdentifier("app_id" + n, "id", home.getPackageName()));
            if (name.getText().length() > 0) {
                named = true;
                if (image.getDrawable() == null) {
                    return false;
                }
            }
        }
        return named;
    }
}
