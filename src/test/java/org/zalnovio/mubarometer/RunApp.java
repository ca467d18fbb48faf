package org.zalnovio.mubarometer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.zalnovio.mubarometer.pro.R;

/**
 * Starts the app as a user would: BarometerActivity with a pressure sensor, fed the reading given
 * by -Dpressure (millibars). Writes target/barometer.png of its window and prints what it shows.
 * Its name matches none of surefire's test patterns, so only -Dtest=RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        float reading = Float.parseFloat(System.getProperty("pressure", "1013.25"));
        PressureSensor sensor = new PressureSensor();
        BarometerActivity activity = Robolectric.buildActivity(BarometerActivity.class).setup().get();
        sensor.feed(reading);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/barometer.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pressure shown: "
                + ((TextView) activity.findViewById(R.id.textPressure)).getText() + " "
                + ((TextView) activity.findViewById(R.id.textPressureUnits)).getText());
        System.out.println("Window written to " + png.getAbsolutePath());
    }
}
