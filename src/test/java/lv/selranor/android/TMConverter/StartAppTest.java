/*
 * Finds the launcher activity through the package manager, as a launcher would, and starts it with
 * that intent. The test checks that it is the converter showing the default point's TM and UTM
 * values. It then draws the window into a PNG file and prints the file's path. Native graphics
 * mode is what lets draw produce real pixels.
 */
package lv.selranor.android.TMConverter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does, from the manifest's launcher entry, and saves a picture of
 * its screen to target/screen.png: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	@Test
	@SuppressWarnings("unchecked")
	public void launcherStartsTheConverterOnTheDefaultPoint() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry. The class is loaded by name,
		// so the test follows whatever class that entry names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();

		assertEquals(TMConverterActivity.class, main);
		assertEquals("56.951501", text(activity, R.id.LatText));
		assertEquals("506893.9949", text(activity, R.id.EastingResult));
		assertEquals("311992.9748", text(activity, R.id.NorthingResult));
		// The UTM zone, band letter, easting and northing, joined with spaces into one string.
		assertEquals("35.0 V 324443.4172 6315695.4305", text(activity, R.id.UtmZoneResult) + " "
				+ text(activity, R.id.UtmZoneDesigResult) + " " + text(activity, R.id.UtmEastingResult) + " "
				+ text(activity, R.id.UtmNorthingResult));

		View screen = activity.getWindow().getDecorView();
		// A 32-bit ARGB bitmap the size of the laid-out window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; FileOutputStream throws if the target
		// directory does not exist.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 does not change the image.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
