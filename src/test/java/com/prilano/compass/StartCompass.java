/*
 * Starts the app's activity under Robolectric with fake orientation and magnetic sensors and feeds
 * it a list of headings. It then prints the degree and direction texts and any showing alert
 * message, and renders the window to target/screen.png. The sensors are added before the activity
 * is built. Each heading is followed by Device.run(20), so output is read only after every heading
 * has been sent.
 */
package com.prilano.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import com.prilano.compass2.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here; not part of the test run.
 * mvn -B test -Dtest=StartCompass [-Dheadings=90,200] [-Dactivity=com.aldedex.CompassActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCompass {
    @Test
    public void start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Sensor orientation = Device.addSensor(Sensor.TYPE_ORIENTATION);
        Device.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // As the launcher does, or as `am start -n` does with a named activity.
        final String name = System.getProperty("activity", "");
        // With no activity property the package's launch intent is used; otherwise the named class
        // is set as the component within the app's own package.
        final Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        final Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(type, intent).create().start().resume().get();
        Device.run(20);
        // Headings default to 90,200. Each is trimmed, so "90, 200" also parses, while a
        // non-number throws NumberFormatException.
        for (final String heading : System.getProperty("headings", "90,200").split(",")) {
            Device.send(orientation, Float.parseFloat(heading.trim()));
            Device.run(20);
        }
        System.out.println("started " + type.getName());
        System.out.println("degrees: " + ((TextView) activity.findViewById(R.id.degrees)).getText());
        System.out.println("direction: " + ((TextView) activity.findViewById(R.id.direction)).getText());
        // The shown-dialog list can still hold dismissed dialogs, so isShowing filters them out.
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        // With no real screen to size the window, the decor view is measured and laid out at
        // exactly CompassActivity's stored width and height before drawing.
        final View screen = activity.getWindow().getDecorView();
        final int width = CompassActivity.screenWidth;
        final int height = CompassActivity.screenHeight;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and is overwritten on each run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
