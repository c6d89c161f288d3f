/*
 * Drives CompassActivity under Robolectric with fake sensors and touch events. It reads the texts,
 * the view's angles, the drag history and the bitmaps to check how readings and drags reach the
 * screen and what pause, resume and destroy do.
 */
package com.prilano.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.MotionEvent;

import compassview.CompassView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    private Sensor orientation;
    private Sensor magnetic;
    private ActivityController<CompassActivity> controller;
    private CompassActivity activity;

    @Before
    public void start() {
        // Sensors are added before the activity is built so that it finds them when it registers.
        orientation = Device.addSensor(Sensor.TYPE_ORIENTATION);
        magnetic = Device.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        controller = Robolectric.buildActivity(CompassActivity.class).create().start().resume();
        activity = controller.get();
        // Lets work posted during start-up run before each test.
        Device.run(20);
    }

    private void assertTexts(final String degrees, final String direction) {
        assertEquals(degrees, activity.degreesText.getText().toString());
        assertEquals(direction, activity.directionText.getText().toString());
    }

    /**
     * Reads a private float of the view by reflection, because degrees2 has no getter.
     */
    private static float field(final CompassView view, final String name) throws Exception {
        final Field field = CompassView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(view);
    }

    @Test
    public void headingSetsTheTextsAndTurnsTheNeedleFromTheSecondReading() {
        // 90.6 shows as 90, so the degree text drops the fraction.
        Device.send(orientation, 90.6f);
        assertTexts("90°", " E");
        assertEquals(0f, activity.compassView.degrees, 0f);
        Device.send(magnetic, 10f);
        assertTexts("90°", " E");
        Device.send(orientation, 200f);
        assertTexts("200°", " S");
        // The second orientation reading moves the needle target to 360 - 200 = 160.
        assertEquals(160f, activity.compassView.degrees, 0.001f);
    }

    @Test
    public void directionSectorsAreCentredOnEachPoint() {
        // Each point owns 45 degrees centred on it, so 22.5 is the first NE value and 337.4 is
        // still NW.
        final float[] headings = {22.4f, 22.5f, 337.4f, 350f};
        final String[] directions = {" N", " NE", " NW", " N"};
        for (int i = 0; i < headings.length; i++) {
            Device.send(orientation, headings[i]);
            assertEquals(directions[i], activity.directionText.getText().toString());
        }
    }

    @Test
    public void needleEasesTheShortWayRound() throws Exception {
        final CompassView view = activity.compassView;
        final Field current = CompassView.class.getDeclaredField("currentDegrees");
        current.setAccessible(true);
        current.setFloat(view, 10f);
        view.setDegrees(10f);
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // From 10 toward 350 the short way is back 20 degrees, and one redraw goes 8.5% of it.
        assertEquals(8.3f, current.getFloat(view), 0.001f);
    }

    private void touch(final int action, final float x, final float y) {
        // Down time, event time and meta state are 0; the event goes through the view as the
        // system would send it.
        activity.compassView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, x, y, 0));
    }

    @Test
    public void dragTurnsTheDialAndKeepsTheLastAngles() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 325f, 225f);
        // Vectors (100, 0) and (0, 100) from (225, 225) make 90 degrees, and the dial stores 360 -
        // (-90) = 450.
        touch(MotionEvent.ACTION_MOVE, 225f, 325f);
        assertEquals(90f, activity.history[9], 0.001f);
        // After one move only the last slot is filled; the earlier ones are still null.
        assertNull(activity.history[8]);
        assertEquals(450f, field(activity.compassView, "degrees2"), 0.001f);
        // No turn on the same line from (225, 225): the dial stays and the angles shift left.
        touch(MotionEvent.ACTION_MOVE, 225f, 400f);
        assertEquals(90f, activity.history[8], 0.001f);
        assertEquals(0f, activity.history[9], 0.001f);
        assertEquals(450f, field(activity.compassView, "degrees2"), 0.001f);
    }

    @Test
    public void pauseStopsTheReadingsResumeBringsThemBackDestroyRecycles() {
        // While paused, readings do not reach the texts, which stay empty because nothing was read
        // before.
        controller.pause();
        Device.send(orientation, 90f);
        assertTexts("", "");
        controller.resume();
        Device.send(orientation, 90f);
        assertTexts("90°", " E");
        controller.pause().stop().destroy();
        // destroy recycles all three bitmaps and leaves no message 1 queued on the redraw handler.
        assertTrue(activity.compassView.dialBitmap.isRecycled());
        assertTrue(activity.compassView.needleBitmap.isRecycled());
        assertTrue(activity.compassView.overlayBitmap.isRecycled());
        assertFalse(activity.redrawHandler.hasMessages(1));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void bitmapsTakeFourFifthsOfTheScreenWidth() {
        // The width 400 gives 400 × 8 / 10 = 320.
        assertEquals(320, activity.compassView.dialBitmap.getWidth());
        assertEquals(320, activity.compassView.needleBitmap.getHeight());
    }
}
