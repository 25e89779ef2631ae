/*
 * Robolectric tests of the light-stick screen, driven only through its launch intent, its views
 * and the shadowed sensor manager. Each test first registers an accelerometer. It then starts the
 * activity with the boolean extras isBlink, isSqueaky and isBlinkFast, and polls the shown
 * drawable against the wall clock to time the blinking. Accelerometer samples go straight to the
 * listeners the activity registered. Whether the shake sound played is read from the activity's
 * sound pool, reached by reflection.
 */
package com.drasarex.blackpinklightstick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BlackpinkLightStickTest {

    /**
     * The application's sensor manager; sample() delivers events through its shadow to every
     * listener the activity has registered on it.
     */
    private SensorManager sensorManager;

    /**
     * Runs before each test, so the accelerometer already exists when the activity is built, and
     * sample() finds the same sensor by type.
     */
    @Before
    public void addAccelerometer() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * setup() moves the activity through create, start, resume and visible, so blinking and sensor
     * listening have begun when this returns.
     */
    private static ActivityController<BlackpinkLightStick> start(final Intent intent) {
        return Robolectric.buildActivity(BlackpinkLightStick.class, intent).setup();
    }

    /**
     * With no extras the activity falls back on its own defaults, which the first test expects to
     * be a slow blink on a full screen.
     */
    private static Intent withoutExtras() {
        return new Intent(RuntimeEnvironment.getApplication(), BlackpinkLightStick.class);
    }

    /**
     * These extra keys must match the ones the activity reads; MainActivityTest checks that the
     * options screen sends the same three keys.
     */
    private static Intent options(final boolean blink, final boolean squeaky, final boolean fast) {
        return withoutExtras()
                .putExtra("isBlink", blink).putExtra("isSqueaky", squeaky).putExtra("isBlinkFast", fast);
    }

    private static int shownImage(final BlackpinkLightStick activity) {
        // Idling the main looper first applies any image change that was posted to it, so the
        // check sees the current state.
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView image = activity.findViewById(R.id.imageView1);
        // Gives 0 when no drawable is set, so polling for a real resource id keeps waiting.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Waits until the light stick shows the image, and returns the time it was seen. */
    private static long waitFor(final BlackpinkLightStick activity, final int image) throws InterruptedException {
        // Fails after 3 seconds, naming the image that never appeared.
        final long deadline = System.currentTimeMillis() + 3000;
        while (shownImage(activity) != image) {
            assertTrue("no image " + image, System.currentTimeMillis() < deadline);
            // The 2 ms sleep keeps the returned time within a few milliseconds of the actual
            // change.
            Thread.sleep(2);
        }
        return System.currentTimeMillis();
    }

    /** Asserts that the light stick keeps showing the image for longer than a slow phase. */
    private static void assertSteady(final BlackpinkLightStick activity, final int image) throws InterruptedException {
        // 45 checks 10 ms apart, about 450 ms in all, and any other image fails at once.
        for (int wait = 0; wait < 450; wait += 10) {
            Thread.sleep(10);
            assertEquals(image, shownImage(activity));
        }
    }

    /** The time one blink cycle, off and on again, takes. */
    private static long blinkCycle(final BlackpinkLightStick activity) throws InterruptedException {
        // Waiting for image2 first makes the timing start at a fresh switch to image1 and not
        // partway through a phase. Example: image1 at 1000 ms, image2 at 1300, image1 at 1600
        // gives 600.
        waitFor(activity, R.drawable.image2);
        final long off = waitFor(activity, R.drawable.image1);
        waitFor(activity, R.drawable.image2);
        return waitFor(activity, R.drawable.image1) - off;
    }

    private void sample(final float x) {
        // Only the x axis varies; the other two stay at 0, so the size of a change is the
        // difference in x.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, 0, 0}).setTimestamp(System.nanoTime()).build());
    }

    /** A sample, then past the 125 ms gate a change fast enough to be a shake. */
    private void shake() throws InterruptedException {
        sample(0);
        // 130 ms is past the 125 ms gate, so the second sample is measured against the first.
        Thread.sleep(130);
        sample(100);
    }

    private static boolean soundPlayed(final BlackpinkLightStick activity) {
        // The field names "mp" and "mShortPlayer" are read by reflection, so renaming either field
        // breaks this helper.
        final SoundPoolPlayer player = ReflectionHelpers.getField(activity, "mp");
        final SoundPool pool = ReflectionHelpers.getField(player, "mShortPlayer");
        return shadowOf(pool).wasResourcePlayed(R.raw.satu);
    }

    @Test
    public void withoutExtrasItBlinksSlowlyOnAFullScreen() throws InterruptedException {
        final BlackpinkLightStick activity = start(withoutExtras()).get();
        // The window flag and the decor view's system UI bits are checked separately; both the
        // status bar and the navigation bar must be hidden.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        final int bars = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(bars, activity.getWindow().getDecorView().getSystemUiVisibility() & bars);
        final long cycle = blinkCycle(activity);
        assertTrue("slow cycle " + cycle, cycle >= 600);
    }

    @Test
    public void fastBlinksTwiceAsOftenAndNoBlinkShowsTheLightSteady() throws InterruptedException {
        // Fast mode must land between 300 and 600 ms, the lower bound of the slow cycle.
        final long cycle = blinkCycle(start(options(true, true, true)).get());
        assertTrue("fast cycle " + cycle, cycle >= 300 && cycle < 600);

        // Holding the assets holds back a thread that would load the light itself till the screen shows.
        final ActivityController<BlackpinkLightStick> controller =
                Robolectric.buildActivity(BlackpinkLightStick.class, options(false, true, false));
        // setup() runs while this test holds the asset manager's lock, and the light is waited for
        // only after the lock is released.
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            controller.setup();
        }
        final BlackpinkLightStick steady = controller.get();
        waitFor(steady, R.drawable.image2);
        // No pending layout request when image2 first shows.
        assertFalse("the steady light is not laid out", steady.findViewById(R.id.imageView1).isLayoutRequested());
        assertSteady(steady, R.drawable.image2);
    }

    @Test
    public void aShakePlaysTheSound() throws InterruptedException {
        final BlackpinkLightStick activity = start(withoutExtras()).get();
        shake();
        assertTrue(soundPlayed(activity));
    }

    @Test
    public void onlySpacedFastChangesCountAsShakesAndOnlyWithSoundOn() throws InterruptedException {
        final BlackpinkLightStick activity = start(options(true, true, false)).get();
        // Trace: 100 is counted and 0 is ignored, so 101 differs by only 1 from 100 and does not
        // shake. The final 0 differs by 101 and plays the sound.
        sample(100); // the first sample
        sample(0); // within 125 ms of the last one
        Thread.sleep(130);
        sample(101); // a small movement from the last counted sample
        assertFalse(soundPlayed(activity));
        Thread.sleep(130);
        sample(0);
        assertTrue(soundPlayed(activity));

        // The same shake with the sound extra off must leave the pool unplayed.
        final BlackpinkLightStick silent = start(options(true, false, false)).get();
        shake();
        assertFalse(soundPlayed(silent));
    }

    @Test
    public void closingTheScreenEndsTheBlinkAndTheShakeSound() throws InterruptedException {
        final ActivityController<BlackpinkLightStick> controller = start(options(true, true, true));
        waitFor(controller.get(), R.drawable.image1);
        controller.pause().stop().destroy();
        // The 250 ms pause lets any blink step already under way finish before the image must hold
        // still.
        Thread.sleep(250);
        assertSteady(controller.get(), shownImage(controller.get()));
        // The test fails if this shake throws.
        shake(); // would reach the released sound player if the listener stayed
    }
}
