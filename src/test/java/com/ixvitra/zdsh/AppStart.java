/*
 * Runs the app's launcher activity under Robolectric with native graphics, saves what its window
 * draws as a PNG under the build folder and prints the texts found in the view tree.
 */
package com.ixvitra.zdsh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start: launches the manifest's launcher activity, draws it to target/screen.png and prints its texts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ScreenTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the manifest's launcher intent, so the test follows whatever
		// activity the manifest marks as the start.
		Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		View root = activity.getWindow().getDecorView();
		// Sized to the decor view as the start helper left it laid out, so the whole window,
		// action bar included, ends up in the image.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The folder comes from the buildDir system property and falls back to target.
		FileOutputStream out = new FileOutputStream(System.getProperty("buildDir", "target") + "/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + activity.getClass().getName() + "; on the screen:");
		for (String text : texts(root))
			System.out.println("  " + text);
	}
}
