/*
 * Launches the app as a user would and captures its first screen, without AppTestBase. The
 * launcher activity is found through the package manager and not named in the code. NATIVE
 * graphics mode lets drawing the decor view produce real pixels for the PNG.
 */
package com.melnonor.flexidice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: the manifest's MAIN/LAUNCHER activity is
 * brought to resumed, its title and buttons are printed, and a picture of its window is saved as
 * target/start.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; if there is no launcher activity, get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();

		System.out.println("Screen: " + activity.getTitle());
		printButtons(activity.getWindow().getDecorView());

		View root = activity.getWindow().getDecorView();
		// The size comes from the layout done by setup(). createBitmap throws if either side is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The "target" folder must already exist, because FileOutputStream does not create
		// folders.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * Walks the view tree depth first and prints each Button's text in layout order.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) System.out.println("Button: " + ((Button) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printButtons(((ViewGroup) view).getChildAt(i));
		}
	}
}
