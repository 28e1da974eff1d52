package com.melnonor.flexidice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared setup: Globals and DiceDb keep static singletons that outlive a Robolectric test, so each
 * test starts them afresh. Helpers answer the app's alert boxes as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void resetSingletons() throws Exception {
		reload();
	}

	/** Drops both singletons, so the next Globals.get loads everything from the database again. */
	static void reload() throws Exception {
		setStatic(Globals.class, "me", null);
		setStatic(DiceDb.class, "Singleton", null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static <T extends Activity> ActivityController<T> start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup();
	}

	/** Runs what the main looper has queued, including delayed rolls. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String latestMessage() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	/** The count shown in a row of dice to roll. */
	static String count(View row) {
		return ((TextView) row.findViewById(R.id.tvNumberOfDiceToRoll)).getText().toString();
	}

	/** Picks an item of the activity's own menu, as the action bar would. */
	static void menu(Activity a, int id) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onOptionsItemSelected(m.findItem(id));
	}

	/** Presses OK (or Cancel) on the latest box, typing text first where the box is an input box. */
	static void answer(boolean ok, String text) {
		AlertDialog dialog = latestDialog();
		if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}
}
