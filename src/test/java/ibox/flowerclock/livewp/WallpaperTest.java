package ibox.flowerclock.livewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** The engine draws the clock, as the system starts the service, and follows the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;

	/** The host's part: a surface whose canvas draws on a bitmap. */
	private static class BitmapSurface extends Surface {
		/**
		 * ARGB_8888 keeps the drawn colours intact for near() to compare.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Every lock draws on the same bitmap, so the frame below always holds the latest
			// drawing.
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	private static boolean near(int rgb, int pixel) {
		// A tolerance under 8 per channel allows for antialiasing and blending.
		return Math.abs(Color.red(pixel) - Color.red(rgb)) < 8 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 8
				&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 8;
	}

	/** How many pixels are near the colour, and the sum of their offsets from the centre. */
	private static int[] find(Bitmap bitmap, int rgb) {
		int[] found = new int[3];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				if (near(rgb, bitmap.getPixel(x, y))) {
					found[0]++;
					// Offsets are summed, so found[1] / found[0] is the mean x offset; pixels at x
					// 250 and 260 give 10 + 20 = 30.
					found[1] += x - WIDTH / 2;
					found[2] += y - HEIGHT / 2;
				}
			}
		}
		return found;
	}

	private static double angleBetween(double a, double b) {
		double d = Math.abs(a - b) % 360;
		// This is the shorter way round: 350 and 10 degrees are 20 apart.
		return Math.min(d, 360 - d);
	}

	@Test
	public void engineDrawsTheClockAndFollowsTheSettings() {
		WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		BitmapSurface surface = new BitmapSurface();
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		// No window host exists in tests, so the surface and the drawing flag are set by
		// reflection before the engine draws.
		ReflectionHelpers.setField(holder, "mSurface", surface);
		holder.setSurfaceFrameSize(WIDTH, HEIGHT);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);

		// A zone where the minute lies between 15 and 45, so that a second hand turned by the
		// minute angle too is off by 90 degrees or more.
		TimeZone zone = TimeZone.getDefault();
		int utcMinute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
		TimeZone.setDefault(TimeZone.getTimeZone(utcMinute >= 15 && utcMinute < 45 ? "UTC" : "Asia/Kolkata"));
		int secondBefore = Calendar.getInstance().get(Calendar.SECOND);
		// 250 ms of looper time lets the engine's posted draw run at least once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		int secondAfter = Calendar.getInstance().get(Calendar.SECOND);
		Bitmap frame = surface.bitmap;
		// Pixel (2, 2) lies outside the dial, so it shows the background colour.
		assertTrue(near(0x4caf50, frame.getPixel(2, 2)));
		// Dial 1 at size 0: 160 dp, a disc of radius 75 px at density 1, partly under the hands.
		int dial = find(frame, 0xfff9c4)[0];
		assertTrue("" + dial, dial > 15000 && dial < 17700);
		int[] secondHand = find(frame, 0xff0000);
		// Clockwise from twelve o'clock.
		double angle = (Math.toDegrees(Math.atan2(secondHand[1], -secondHand[2])) + 360) % 360;
		// atan2(x, -y) because screen y grows downward, so a hand pointing up gives 0. Either
		// second is accepted in case the clock ticked, at 6 degrees per second.
		assertTrue(angle + " at " + secondBefore + "s", angleBetween(angle, secondBefore * 6) < 8 || angleBetween(angle, secondAfter * 6) < 8);

		Context context = RuntimeEnvironment.getApplication();
		// commit stores the change synchronously, before the looper is idled.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("background", "5")
				.putString("clock_size", "20").putBoolean("second_hand_visible", false).putInt("dial_index", 1).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertTrue(near(0x3f51b5, frame.getPixel(2, 2)));
		assertEquals(0, find(frame, 0xfff9c4)[0]);
		// Dial 2 at size 20: 220 dp, a disc of radius 103 px.
		dial = find(frame, 0xe1f5fe)[0];
		assertTrue("" + dial, dial > 26000 && dial < 33500);
		assertEquals(0, find(frame, 0xff0000)[0]);
		TimeZone.setDefault(zone);
	}
}
