package de.ixdenix.leafblower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.VerticalSeekBar;

import de.ixdenix.leafblower.sound.SoundEffect;
import de.ixdenix.leafblower.widget.StopPushButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity {
	/** Vibrations-Muster für Starten und Abschalten des Motors. */
	public static final long[] vibrationPattern = { 25, 5, 10 };
	/** Die DPI-Auflösung des Bildschirms. */
	int densityDpi;
	/** Benutzereinstellungen. */
	private SharedPreferences pref;
	/** Erkennt die Wischen-Geste des Nutzers. */
	private GestureDetector gestureDetector;
	/** Mit Finger/Maus bedienbarer Gasregler. */
	VerticalSeekBar throttleSeekBar;
	/** Mit Finger/Maus bedienbarer Abschaltknopf. */
	StopPushButton cutOffButton;
	/** ImageView zur Anzeige der Gesten-Animation. */
	private ImageView gestureImage;
	/** Animation der Wischen-Geste. */
	private TranslateAnimation gestureAnimation;
	/** Pool für alle Sounds. */
	private SoundPool soundPool;
	/** Vibrations-Interface. */
	Vibrator vibrator;
	/** {@link SensorManager} für Beschleunigungs-Erkennung. */
	private SensorManager sensorManager;
	/** Sensor für Beschleunigungs-Erkennung. */
	private Sensor accelerometer;
	/** {@link AccelerometerListener} für Beschleunigungsdaten. */
	private AccelerometerListener accelerometerListener;
	/** Hintergrund-Gebläse des Motorsounds. */
	SoundEffect runningFlowSound;
	/** Hintergrund-Motor des Motorsounds. */
	SoundEffect runningEngineSound;
	/** Anlasserton für erfolgreichen Start. */
	SoundEffect startSuccessSound;
	/** Anlasserton für fehlgeschlagenen Start. */
	SoundEffect startFailSound;
	/** Abschalt-Ton für Motor. */
	SoundEffect stopSound;
	/** Liste aller Sounds. */
	private List<SoundEffect> sounds = new ArrayList<>();
	/** True, wenn keine Animation im Hintergrund der UI läuft. */
	boolean ready = true;
	/** Ist true, wenn der Motor gestartet wird. */
	boolean starting;
	/** True, wenn die App nicht mehr geöffnet ist. */
	boolean paused;

	/**
	 * Liest den Wert für die Anlasserschwierigkeit aus den Einstellungen und
	 * gibt entsprechenden Schwierigkeitsfaktor zurück.
	 *
	 * @return Der Faktor. 0.75f = Leicht; 1.0f = Mittel; 1.2f = Schwer;
	 */
	final float getStarterFactor() {
		// Encoding written by SettingsActivity: 0 easy, 1 normal, any other value hard. A missing
		// key counts as easy.
		int difficulty = pref.getInt("starterDifficulty", 0);

		if (difficulty == 0)
			return 0.75f;
		else if (difficulty == 1)
			return 1f;
		else
			return 1.2f;
	}

	/**
	 * Liest den aktuellen Gaswert aus.
	 *
	 * @return Ein float-Gaswert im Bereich 0.5 bis 1.5.
	 */
	final float getThrottle() {
		// The float cast keeps progress/max from being integer division. Example: progress 50 of
		// max 100 gives 0.5 + 0.5 = 1.0.
		return 0.5f + (float) throttleSeekBar.getProgress()
				/ throttleSeekBar.getMax();
	}

	/**
	 * Lädt Benutzereinstellungen aus der SharedPreference-Datei.
	 */
	private void loadPreferences() {
		// The file name must match the one SettingsActivity writes to.
		pref = getSharedPreferences("settings", MODE_PRIVATE);
	}

	/**
	 * Erzeugt alle benötigten Sounds und fügt sie der Liste sounds hinzu.
	 */
	private void initSounds() {
		// Volume keys then control the same stream the sound pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// At most 3 simultaneous streams: the two running loops plus one starter or stop sound.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

		// The running sounds are created with the current throttle value. The one-shot sounds
		// below pass false, 1 and 1 instead.
		runningFlowSound = new SoundEffect(R.raw.leafblower_running_flow, this,
				soundPool, true, getThrottle(), 1);
		sounds.add(runningFlowSound);

		runningEngineSound = new SoundEffect(R.raw.leafblower_running_engine,
				this, soundPool, true, getThrottle(), 1);
		sounds.add(runningEngineSound);

		startSuccessSound = new SoundEffect(R.raw.leafblower_starting_success,
				this, soundPool, false, 1, 1);
		sounds.add(startSuccessSound);

		startFailSound = new SoundEffect(R.raw.leafblower_starting_fail, this,
				soundPool, false, 1, 1);
		sounds.add(startFailSound);

		stopSound = new SoundEffect(R.raw.leafblower_stopping, this, soundPool,
				false, 1, 1);
		sounds.add(stopSound);
	}

	/**
	 * Überprüft, ob Gesten-Erkennung laut Einstellungen aktiviert ist.
	 *
	 * @return True, wenn Gesten aktiviert sind.
	 */
	private boolean isGestureControlEnabled() {
		// controlMode 0 = gesture, 1 = acceleration, 2 = both. Gestures are active for 0 and 2.
		// With no stored value the default is 2 if an accelerometer exists, else 0.
		return (pref.getInt("controlMode",
				SettingsActivity.isAccelerometerAvailable(this) ? 2 : 0) != 1);
	}

	/**
	 * Überprüft, ob Beschleunigungssensor laut Einstellungen aktiviert ist.
	 *
	 * @return True, wenn Beschleunigungssteuerung aktiviert ist.
	 */
	private boolean isAccelerationControlEnabled() {
		// Acceleration control is active for modes 1 and 2, with the same default as gesture
		// control.
		return (pref.getInt("controlMode",
				SettingsActivity.isAccelerometerAvailable(this) ? 2 : 0) != 0);
	}

	/**
	 * Ruft SensorManager auf, um den Beschleunigsungssensor zu aktivieren und
	 * Daten an einen {@link AccelerometerListener} zu übergeben.
	 */
	private void registerAccelerometer() {
		// Nur wenn die Beschleunigungssteuerung in den Einstellungen aktiviert
		// ist...
		if (isAccelerationControlEnabled()) {
			// Wenn Sensor und Listener noch nicht initialisiert wurden, dann
			// hole den Beschleunigungssensor und instanziiere einen Listener
			if (accelerometer == null) {
				// Created once and reused on later resumes, so the listener keeps its last reading
				// and timestamp.
				accelerometer = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				accelerometerListener = new AccelerometerListener(this);
			}
			// Registriere den Listener
			sensorManager.registerListener(accelerometerListener, accelerometer,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Zeigt dem Nutzer in einer Anleitung, wie die Steuerung benutzt wird.
	 */
	private void showAccelerationHelp() {
		// First of three chained help dialogs: acceleration, gesture, difficulty. None is
		// cancelable, so the user must press through to the end.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().getAttributes().alpha = 0.85f;
		alertDialog.setCancelable(false);
		alertDialog.setMessage(getText(R.string.alertAcceleration));

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.next),
				new GestureHelpListener(this));
		alertDialog.show();
	}

	/**
	 * Startet die Gesten-Animation.
	 */
	final void showGestureAnimation() {
		// Moves the image 800 px downward once per second and repeats until hideGestureAnimation()
		// cancels it.
		gestureAnimation = new TranslateAnimation(0, 0, 0, 800);
		gestureAnimation.setDuration(1000l);
		gestureAnimation.setRepeatCount(Animation.INFINITE);

		Bitmap gesture = BitmapFactory.decodeResource(getResources(),
				R.drawable.gesture);
		gestureImage.setImageBitmap(gesture);

		gestureImage.setVisibility(View.VISIBLE);
		gestureImage.startAnimation(gestureAnimation);
	}

	/**
	 * Beendet und versteckt die Gesten-Animation.
	 */
	final void hideGestureAnimation() {
		// Null if the gesture step of the help was never reached.
		if (gestureAnimation != null)
			gestureAnimation.cancel();
		gestureImage.setVisibility(View.GONE);
		gestureImage.setImageBitmap(null);
	}

	/**
	 * Startet den Motor, indem der Erfolgs-Startsound und das Vibrieren
	 * aktiviert werden.
	 */
	final void startEngine() {
		// ready is false while a start, fail or stop thread runs, so gestures during a sound are
		// ignored. starting blocks further start gestures in both listeners.
		if (ready) {
			new StartSuccessThread(this).start();
			starting = true;
		}
	}

	/**
	 * Spielt den Fehlschlag-Startsound ab.
	 */
	final void playStartFail() {
		if (ready) {
			new StartFailThread(this).start();
		}
	}

	/**
	 * Stoppt den Motor, indem der Abschalt-Sound und das Vibrieren aktiviert
	 * werden.
	 */
	final void stopEngine() {
		// Stopping is only possible once a start has begun and no other sound thread is running.
		if (ready && starting) {
			new StopThread(this).start();
			// Abschaltknopf und Gasregler zu diesem Zeitpunkt deaktivieren
			disableCutOffButton();
			disableThrottle();
		}
	}

	/**
	 * Aktiviert den Abschaltknopf. Genauere Erklärung in der Deklaration von
	 * {@link EnableCutOffTask}.
	 */
	final void enableCutOffButton() {
		// Posted to the UI thread because the worker threads call this.
		runOnUiThread(new EnableCutOffTask(this));
	}

	/**
	 * Deaktiviert den Abschaltknopf. Genauere Erklärung in der Deklaration von
	 * {@link DisableCutOffTask}.
	 */
	private void disableCutOffButton() {
		runOnUiThread(new DisableCutOffTask(this));
	}

	/**
	 * Aktiviert den Gasregler. Genauere Erklärung in der Deklaration von
	 * {@link EnableThrottleTask}.
	 */
	final void enableThrottle() {
		runOnUiThread(new EnableThrottleTask(this));
	}

	/**
	 * Deaktiviert den Gasregler. Genauere Erklärung in der Deklaration von
	 * {@link DisableThrottleTask}.
	 */
	private void disableThrottle() {
		runOnUiThread(new DisableThrottleTask(this));
	}

	/**
	 * Öffnet die Einstellungen-Aktivität.
	 */
	private void openSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/**
	 * Öffnet die Über-Aktivität.
	 */
	private void openAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/**
	 * Wird aufgerufen, um zu berechnen, ob der Start des Motors fehlschlägt.
	 *
	 * @return True, wenn der Start fehlschlägt.
	 */
	final boolean rollStarterFailure() {
		// Wahrscheinlichkeit abhängig von der Anlasserschwierigkeit
		return ((getStarterFactor() + Math.random()) > 1.5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Used by FlingListener to scale fling velocity.
		densityDpi = getResources().getDisplayMetrics().densityDpi;

		gestureDetector = new GestureDetector(this, new FlingListener(this));

		throttleSeekBar = findViewById(R.id.verticalSeekBarThrottle);
		throttleSeekBar.setOnSeekBarChangeListener(new ThrottleSeekListener(
				this));

		cutOffButton = findViewById(R.id.stopPushButtonCutOff);
		cutOffButton.setOnClickListener(new StopClickListener(this));

		gestureImage = findViewById(R.id.imageViewGesture);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The controls stay disabled until a start succeeds.
		disableCutOffButton();
		disableThrottle();

		// Must run before registerAccelerometer() and the firstLaunch check, both of which read
		// pref.
		loadPreferences();
		initSounds();
		registerAccelerometer();

		// Bei erstem Start der Anwendung/Installation wird ein AlertDialog
		// angezeigt
		if (pref.getBoolean("firstLaunch", true)) {
			// The flag is cleared right away, so the help shows once even if the app is left
			// mid-dialog. The help menu entry can reopen it.
			showAccelerationHelp();

			// Erstem Start nach Anzeigen des Dialogs beenden
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("firstLaunch", false);
			edit.apply();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			openSettings();
			break;
		case R.id.menu_about:
			openAbout();
			break;
		case R.id.menu_help:
			showAccelerationHelp();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// StartSuccessThread checks this after its sleep and skips starting the running loops
		// while paused.
		paused = true;

		// Leaving the screen disables the cut-off button and resets the throttle to 0.
		disableCutOffButton();
		disableThrottle();

		// Beschleunigungssensor deaktivieren
		if (isAccelerationControlEnabled())
			sensorManager.unregisterListener(accelerometerListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isAccelerationControlEnabled())
			registerAccelerometer();

		paused = false;
		// Clears a start interrupted by leaving, so new start gestures are accepted.
		starting = false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops every sound, including the looping ones, and the looping vibration once the
		// activity is no longer visible.
		for (Iterator<SoundEffect> iterator = sounds.iterator(); iterator
				.hasNext();) {
			iterator.next().stop();
		}

		vibrator.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		soundPool.release();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Nur wenn Gesten-Steuerung aktiviert ist...
		return (isGestureControlEnabled() && gestureDetector.onTouchEvent(ev));
	}
}
