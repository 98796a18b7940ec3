/*
 * Drives MainActivity end to end at xhdpi with StreamShadow in place of SoundPool, so every sound
 * is recorded by its resource id as it is played, retuned or stopped. Each test feeds in flings,
 * accelerometer samples or presses. It then calls settle() to let the sample window pass, join the
 * start and stop threads and run what they posted. Only then does it check sounds, vibration and
 * which controls are enabled. Winning a start is a random roll, so untilStarted() repeats a
 * gesture until it wins. Control mode and difficulty are chosen by writing the "settings"
 * preferences before launch().
 */
package de.ixdenix.leafblower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import de.ixdenix.leafblower.sound.StreamShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", shadows = StreamShadow.class)
public class MainActivityTest {
    /**
     * Resource ids double as stream ids in StreamShadow, so these constants also key its rates,
     * volumes and stopped records.
     */
    private static final int FLOW = R.raw.leafblower_running_flow;
    private static final int ENGINE = R.raw.leafblower_running_engine;
    private static final int SUCCESS = R.raw.leafblower_starting_success;
    private static final int FAIL = R.raw.leafblower_starting_fail;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Z axis of the last sample sent; shake() adds to it, so consecutive samples differ by exactly
     * the jump given.
     */
    private float z;

    @Before
    public void setUp() {
        // StreamShadow keeps its records in static fields, so they would outlive a test unless
        // cleared here.
        StreamShadow.clear();
        // Stand-in for the device's decoder: every sound lasts 600 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
    }

    private static ActivityController<MainActivity> launch() {
        // setup() runs create, start and resume, and on a first launch the help dialogs appear.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void store(String key, int value) {
        // commit() writes synchronously, so an activity launched right after reads the value.
        context.getSharedPreferences("settings", 0).edit().putInt(key, value).commit();
    }

    private void addAccelerometer() {
        // Provides both the feature flag and a registered accelerometer; it must run before
        // launch() so the activity finds the sensor when it resumes.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static ShadowSensorManager sensors(MainActivity activity) {
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    private static ShadowVibrator vibrator(MainActivity activity) {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** Waits out the 500 ms sample window and the sound threads, then runs what they posted. */
    private static void settle() throws InterruptedException {
        Thread.sleep(501);
        // Only threads alive at this moment are joined, since getAllStackTraces() returns a
        // snapshot.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof StartSuccessThread || thread instanceof StartFailThread || thread instanceof StopThread)
                thread.join();
        // Advancing the main looper by 600 ms, the sound length set in setUp(), runs work posted
        // with delays up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A downward fling on the main screen at step × 100 px/s (upward for a negative step). */
    private static void fling(MainActivity activity, float step) {
        // Moves come 10 ms apart, each step pixels further, which gives step × 100 px/s: step 100
        // is 10000 px/s, step 40 is 4000, step 15 is 1500.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 400, 0));
        for (int i = 1; i <= 4; i++)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 540, 400 + step * i, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 400 + step * 5, 0));
    }

    /** Repeats a start gesture until the starter roll is won; the start itself is left running. */
    private static void untilStarted(MainActivity activity, Runnable gesture) throws InterruptedException {
        // The flag is checked before each try, so the loop stops at the first win; settling after
        // a loss lets the fail sound and the sample window finish, while a win is left unsettled.
        for (int i = 0; i < 40 && !activity.starting; i++) {
            gesture.run();
            if (!activity.starting)
                settle();
        }
        assertTrue(activity.starting);
    }

    private static void startByFling(MainActivity activity) throws InterruptedException {
        // 10000 px/s lies above the easy start limit of 6000 px/s at xhdpi.
        untilStarted(activity, () -> fling(activity, 100));
    }

    private static void press(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press and release 100 ms apart at (10, 10), inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Sends an accelerometer sample whose z axis lies jump above the last one sent. */
    private void shake(MainActivity activity, float jump) {
        z += jump;
        Sensor sensor = ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The sample reaches only the listeners registered at that moment, so none arrives while
        // the activity is paused or accelerometer control is off.
        sensors(activity).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 0, 0, z }).build());
    }

    private static void assertRunning(MainActivity activity, boolean running) {
        // Running is read off the enabled state of both the throttle and the cut-off control.
        assertEquals(running, activity.throttleSeekBar.isEnabled());
        assertEquals(running, activity.cutOffButton.isEnabled());
    }

    @Test
    public void launcherOpensMainScreenWithDisabledControlsAndHelp() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertRunning(activity, false);
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewGesture).getVisibility());
        assertEquals(context.getText(R.string.alertAcceleration),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void helpGuideChainsThreeDialogsOnFirstLaunchOnly() {
        MainActivity activity = launch().get();
        View gesture = activity.findViewById(R.id.imageViewGesture);
        int[] messages = { R.string.alertAcceleration, R.string.alertGesture, R.string.alertDifficulty };
        // Each help dialog must be modal and show the gesture picture only while the gesture text
        // is up; after its OK button is clicked the looper is idled so that the next dialog
        // appears.
        for (int message : messages) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(context.getText(message), shadowOf(dialog).getMessage());
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(message == R.string.alertGesture ? View.VISIBLE : View.GONE, gesture.getVisibility());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // Closing the first dialog starts a TranslateAnimation on the gesture picture.
            if (message == R.string.alertAcceleration)
                assertTrue(gesture.getAnimation() instanceof TranslateAnimation);
        }
        // Finishing the chain stores firstLaunch as false, so the relaunch below shows no dialog
        // at all.
        assertFalse(context.getSharedPreferences("settings", 0).getBoolean("firstLaunch", true));

        // reset() clears the latest dialog, so null proves the relaunch showed none.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void optionsMenuOpensSettingsAboutAndHelp() {
        MainActivity activity = launch().get();
        // Drops the dialog shown at launch, so the one checked below comes from the Help item.
        ShadowAlertDialog.reset();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        assertEquals(context.getText(R.string.alertAcceleration),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void fastFlingStartsEngine() throws InterruptedException {
        MainActivity activity = launch().get();
        startByFling(activity);
        settle();

        assertTrue(StreamShadow.played.indexOf(SUCCESS) < StreamShadow.played.indexOf(FLOW));
        assertTrue(StreamShadow.played.contains(ENGINE));
        assertArrayEquals(MainActivity.vibrationPattern, vibrator(activity).getPattern());
        // Repeat index 0 makes the vibration pattern loop from its start until cancelled.
        assertEquals(0, vibrator(activity).getRepeat());
        assertRunning(activity, true);
    }

    @Test
    public void flingLimitsScaleWithDifficulty() throws InterruptedException {
        MainActivity activity = launch().get();
        // Calling onFling() directly fixes the speed exactly, without any velocity measurement;
        // the two events only give a downward direction, from y 100 to y 500.
        FlingListener listener = new FlingListener(activity);
        MotionEvent top = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0);
        MotionEvent bottom = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0);

        // xhdpi doubles the speed: the easy limits 3750 and 12000 lie at 1875 and 6000 px/s.
        // Just under the start limit never starts, however often it is tried.
        float[] speeds = { 1870, 1880, 5990, 5990, 5990, 5990, 5990 };
        // 1870 lies below the 1875 px/s try limit and plays nothing; 1880 plays only the fail
        // sound; 5990, five times over, stays under the 6000 px/s start limit, so it only ever
        // fails.
        for (float speed : speeds) {
            StreamShadow.played.clear();
            listener.onFling(top, bottom, 0, speed);
            settle();
            assertEquals(speed > 1875, StreamShadow.played.contains(FAIL));
        }
        // 6010 passes the start limit, so the starter is rolled until it wins.
        untilStarted(activity, () -> listener.onFling(top, bottom, 0, 6010));
    }

    @Test
    public void slowUpwardOrDisabledFlingsDoNothing() throws InterruptedException {
        MainActivity activity = launch().get();
        // Step 15 is 1500 px/s, under the try limit, and step -100 goes upward; neither plays a
        // sound.
        fling(activity, 15);
        fling(activity, -100);
        settle();
        assertTrue(StreamShadow.played.isEmpty());

        // Step 40 is 4000 px/s, between the two limits, so only the fail sound plays.
        fling(activity, 40);
        settle();
        assertEquals(List.of(FAIL), StreamShadow.played);

        // Mode 1 is accelerometer only, so even a fast fling on the relaunched screen is ignored.
        store("controlMode", 1);
        StreamShadow.played.clear();
        activity = launch().get();
        fling(activity, 100);
        settle();
        assertTrue(StreamShadow.played.isEmpty());
    }

    @Test
    public void strongShakeStartsEngine() throws InterruptedException {
        addAccelerometer();
        MainActivity activity = launch().get();
        // Each shake raises z by 30, above the 16.5 start limit, and z keeps climbing with every
        // retry.
        untilStarted(activity, () -> shake(activity, 30));
        settle();
        assertRunning(activity, true);
        assertTrue(StreamShadow.played.contains(FLOW));
    }

    @Test
    public void shakeLimitsAndSampleWindow() throws InterruptedException {
        addAccelerometer();
        store("controlMode", 1);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        // Easy limits: above 10.5 the fail sound plays, above 16.5 the starter is rolled.
        float[] jumps = { 10.4f, 10.6f, 16.4f, 16.4f, 16.4f, 16.4f, 16.4f };
        // Every shake is settled, so samples fall more than 500 ms apart and none is dropped; 10.4
        // plays nothing, 10.6 fails, and 16.4 five times over never starts.
        for (float jump : jumps) {
            StreamShadow.played.clear();
            shake(activity, jump);
            settle();
            assertEquals(jump > 10.5f, StreamShadow.played.contains(FAIL));
        }
        untilStarted(activity, () -> shake(activity, 16.6f));
        settle();
        // Pausing unregisters the first screen's listener, so the samples below reach only the
        // next screen.
        controller.pause();

        // A sample within 500 ms of the last one taken is dropped.
        ActivityController<MainActivity> next = launch();
        // With z back at 0, the sample of 5 is taken. The jump of 25 right after it falls inside
        // the 500 ms window and is dropped. After settling, the next jump of 25 is taken and makes
        // a sound.
        StreamShadow.played.clear();
        z = 0;
        shake(next.get(), 5);
        shake(next.get(), 25);
        settle();
        assertTrue(StreamShadow.played.isEmpty());
        shake(next.get(), 25);
        settle();
        assertFalse(StreamShadow.played.isEmpty());
        next.pause();

        store("controlMode", 0);
        launch();
        // Gesture-only mode registers no accelerometer listener.
        assertTrue(sensors(activity).getListeners().isEmpty());
    }

    @Test
    public void throttleSetsRateAndVolumeOfRunningLoops() throws InterruptedException {
        MainActivity activity = launch().get();
        startByFling(activity);
        settle();

        View throttle = activity.throttleSeekBar;
        long t = SystemClock.uptimeMillis();
        // A touch at half the bar's height sets progress to half of max, so the throttle stands
        // near the middle.
        throttle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, throttle.getHeight() / 2f, 0));

        // Progress 0..max maps onto a rate of 0.5..1.5, shared by both loops; at rate 1 the flow
        // volume is e^0.5 / e ≈ 0.61 and the engine volume is 1.5 - 1 = 0.5.
        float expected = 0.5f + (float) activity.throttleSeekBar.getProgress() / activity.throttleSeekBar.getMax();
        assertEquals(1f, expected, 0.02f);
        assertEquals(expected, StreamShadow.rates.get(FLOW), 1e-6f);
        assertEquals(expected, StreamShadow.rates.get(ENGINE), 1e-6f);
        assertEquals(Math.exp(expected - 0.5f) / Math.E, StreamShadow.volumes.get(FLOW), 1e-6f);
        assertEquals(1.5f - expected, StreamShadow.volumes.get(ENGINE), 1e-6f);
    }

    @Test
    public void leverStopsRunningEngine() throws InterruptedException {
        MainActivity activity = launch().get();
        // Pressing cut-off while nothing runs plays nothing.
        press(activity.cutOffButton);
        settle();
        assertTrue(StreamShadow.played.isEmpty());

        startByFling(activity);
        settle();
        // The throttle is moved off 0 to show that stopping returns it there.
        activity.throttleSeekBar.setProgress(70);
        press(activity.cutOffButton);
        settle();

        assertTrue(StreamShadow.played.contains(R.raw.leafblower_stopping));
        assertTrue(StreamShadow.stopped.contains(FLOW) && StreamShadow.stopped.contains(ENGINE));
        assertTrue(vibrator(activity).isCancelled());
        assertRunning(activity, false);
        assertEquals(0, activity.throttleSeekBar.getProgress());

        StreamShadow.played.clear();
        // After a stop the gesture works again and plays at least the fail or the start sound.
        fling(activity, 100);
        settle();
        assertFalse(StreamShadow.played.isEmpty());
    }

    @Test
    public void leavingAndComingBack() throws InterruptedException {
        addAccelerometer();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        startByFling(activity);
        settle();

        // Pausing disables the controls and unregisters the sensor listener; resuming registers it
        // again.
        controller.pause();
        assertRunning(activity, false);
        assertTrue(sensors(activity).getListeners().isEmpty());
        controller.resume();
        assertFalse(sensors(activity).getListeners().isEmpty());
        controller.pause().stop();
        // Stopping the activity also stops both loops and the vibration.
        assertTrue(StreamShadow.stopped.contains(FLOW) && StreamShadow.stopped.contains(ENGINE));
        assertTrue(vibrator(activity).isCancelled());

        // Leaving while the starter sound plays: the running loops never start.
        controller = launch();
        activity = controller.get();
        StreamShadow.played.clear();
        startByFling(activity);
        // Pausing before settle() catches the start while its success sound still plays; the flow
        // loop then never starts, and starting is false again once resumed.
        controller.pause();
        settle();
        assertFalse(StreamShadow.played.contains(FLOW));
        controller.resume();
        assertFalse(activity.starting);
    }
}
