/*
 * Draws an analog clock live wallpaper: a full-screen background with a dial and hour, minute and
 * optional second hands, each rotated about the surface centre to the current time. onCreateEngine
 * loads and scales the bitmaps for the stored settings. The engine's drawFrame reads
 * WallpaperSettings on every frame and reloads the background or the dial set only when its index
 * or the clock size differs from the static last-seen values. While visible, frames reschedule
 * themselves through a Handler, every millisecond for a smooth second hand and every 200 ms
 * otherwise. The bitmaps are held by the service and shared with the engine.
 */
package ibox.flowerclock.livewp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import ibox.flowerclock.livewp.util.WallpaperSettings;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.NoSuchPaddingException;

public class MyWallpaperService extends WallpaperService {

	Bitmap background;
	/**
	 * The dial and the three hands are scaled to the same square, so their centres coincide when
	 * each is drawn centred on the surface.
	 */
	Bitmap dialBitmap;
	Bitmap hourHandBitmap;
	Bitmap minuteHandBitmap;
	Bitmap secondHandBitmap;
	/**
	 * Start at 0. If setting 0 is already chosen, the first frame reloads nothing and keeps the
	 * bitmaps from onCreateEngine. onSurfaceChanged sets the background index to -1 to force a
	 * reload at the new size.
	 */
	static int lastBackgroundIndex;
	/**
	 * The size and dial last drawn, both starting at 0: a stored value of 0 reuses the bitmaps
	 * from onCreateEngine, and any other value forces a reload and rescale on the first frame.
	 */
	static int lastSizeIndex;
	static int lastDialIndex;
	/**
	 * Set only in onSurfaceChanged; used to stretch the background and as both the centre and the
	 * rotation pivot for every clock layer.
	 */
	static int surfaceWidth;
	static int surfaceHeight;
	/**
	 * Static so the engine can read settings through it without holding the service.
	 */
	static Context appContext;
	WallpaperEngine engine;

	@Override
	public Engine onCreateEngine() {
		appContext = MyWallpaperService.this;
		engine = new WallpaperEngine();
		try {
			background = AssetBitmapLoader.instance.loadBitmap(engine.backgrounds[WallpaperSettings.getBackgroundIndex(appContext)]);
			dialBitmap = AssetBitmapLoader.instance.loadBitmap(engine.dials[WallpaperSettings.getDialIndex(appContext)]);
			hourHandBitmap = AssetBitmapLoader.instance.loadBitmap(engine.hourHands[WallpaperSettings.getDialIndex(appContext)]);
			minuteHandBitmap = AssetBitmapLoader.instance.loadBitmap(engine.minuteHands[WallpaperSettings.getDialIndex(appContext)]);
			secondHandBitmap = AssetBitmapLoader.instance.loadBitmap(engine.secondHands[WallpaperSettings.getDialIndex(appContext)]);

			// Example: clock size 10 gives 10*3 + 160 = 190 dp, which is 380 px at density 2.0;
			// size 0 gives 160 dp.
			int clockSizePx = dpToPx((WallpaperSettings.getClockSize(appContext) * 3) + 160);

			dialBitmap = scaleBitmap(dialBitmap, clockSizePx, clockSizePx);
			hourHandBitmap = scaleBitmap(hourHandBitmap, clockSizePx, clockSizePx);
			minuteHandBitmap = scaleBitmap(minuteHandBitmap, clockSizePx, clockSizePx);
			secondHandBitmap = scaleBitmap(secondHandBitmap, clockSizePx, clockSizePx);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return engine;
	}

	/**
	 * Scales the bitmap to the given height and width.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int scaleToHeight, int scaleToWidth) {
		// The first argument is the height and the second the width; the matrix scales each axis
		// by target over source, so a 500 by 500 bitmap with both targets at 380 is scaled by 0.76
		// on each axis.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) scaleToWidth) / width, ((float) scaleToHeight) / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}

	/**
	 * Converts dp units to device pixels.
	 */
	private int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 190 dp at density 2.625 is
		// 498.75, plus 0.5 gives 499.25, which truncates to 499.
		return (int) (dp * density + 0.5f);
	}

	private class WallpaperEngine extends Engine {

		/**
		 * A Handler built with no Looper uses the looper of the thread that creates the engine, so
		 * every drawFrame runs on that thread.
		 */
		private final Handler handler = new Handler();
		private final Runnable frameRunnable = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		/**
		 * Per-frame copies of the settings, compared against the static last-seen values to decide
		 * what to reload.
		 */
		int dialIndex = 0;
		int backgroundIndex = 0;
		int sizeIndex = 0;
		/**
		 * Fifteen backgrounds; the dial and hand lists share one index, so the stored dial index
		 * selects a matching set of four images.
		 */
		String backgrounds[] = {"bg1.jpg", "bg2.jpg", "bg3.jpg", "bg4.jpg", "bg5.jpg",
				"bg6.jpg", "bg7.jpg", "bg8.jpg", "bg9.jpg", "bg10.jpg", "bg11.jpg",
				"bg12.jpg", "bg13.jpg", "bg14.jpg", "bg15.jpg"};
		String dials[] = {"dial_1.png", "dial_2.png", "dial_3.png", "dial_4.png", "dial_5.png",
				"dial_6.png", "dial_7.png", "dial_8.png"};
		String hourHands[] = {"hhand_1.png", "hhand_2.png", "hhand_3.png", "hhand_4.png",
				"hhand_5.png", "hhand_6.png", "hhand_7.png", "hhand_8.png"};
		String minuteHands[] = {"mhand_1.png", "mhand_2.png", "mhand_3.png", "mhand_4.png",
				"mhand_5.png", "mhand_6.png", "mhand_7.png", "mhand_8.png"};
		String secondHands[] = {"shand_1.png", "shand_2.png", "shand_3.png", "shand_4.png",
				"shand_5.png", "shand_6.png", "shand_7.png", "shand_8.png"};

		private Paint paint = new Paint();
		private boolean visible = true;

		public WallpaperEngine() {
			super();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			// The first frame is queued as soon as the engine exists; until the surface has a
			// canvas, lockCanvas returns null and that frame only reschedules.
			handler.post(frameRunnable);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Removing the pending runnable on hide stops the loop; posting it on show
				// restarts the loop, since drawFrame reschedules only while visible.
				handler.post(frameRunnable);
			} else {
				handler.removeCallbacks(frameRunnable);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(frameRunnable);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// The size is stored before the background is rescaled, because drawFrame centres and
			// stretches against these values.
			surfaceWidth = width;
			surfaceHeight = height;
			// Rescales the current background for now; the next frame reloads the original asset
			// at the new size, so repeated size changes never rescale an already scaled image.
			background = Bitmap.createScaledBitmap(background, width, height, true);
			lastBackgroundIndex = -1;
			Log.i("OnsurfaceChange", "called");
			super.onSurfaceChanged(holder, format, width, height);
		}

		private void drawFrame() {
			dialIndex = WallpaperSettings.getDialIndex(appContext);
			backgroundIndex = WallpaperSettings.getBackgroundIndex(appContext);
			sizeIndex = WallpaperSettings.getClockSize(appContext);
			// The background is reloaded from its asset and stretched to the surface;
			// lastBackgroundIndex changes only after a successful load, so a failed load is
			// retried on the next frame.
			if (lastBackgroundIndex != backgroundIndex) {
				try {
					background = Bitmap.createScaledBitmap(AssetBitmapLoader.instance.loadBitmap(engine.backgrounds[WallpaperSettings.getBackgroundIndex(appContext)]), surfaceWidth, surfaceHeight, true);
					lastBackgroundIndex = backgroundIndex;
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					Calendar mCalendar = Calendar.getInstance();
					// Calendar.HOUR runs from 0 to 11, so 12 o'clock also gives 0 degrees.
					int hours = mCalendar.get(Calendar.HOUR);
					int minutes = mCalendar.get(Calendar.MINUTE);
					int seconds = mCalendar.get(Calendar.SECOND);
					int milliSeconds = mCalendar.get(Calendar.MILLISECOND);
					// The opaque background is drawn first and covers the previous frame's hands.
					c.drawBitmap(background, 0, 0, paint);
					// A new dial index or clock size reloads all four images and rescales them
					// together; the last-seen values are updated only after all four succeed.
					if (lastDialIndex != dialIndex || lastSizeIndex != sizeIndex) {
						try {
							dialBitmap = AssetBitmapLoader.instance.loadBitmap(engine.dials[WallpaperSettings.getDialIndex(appContext)]);
							hourHandBitmap = AssetBitmapLoader.instance.loadBitmap(engine.hourHands[WallpaperSettings.getDialIndex(appContext)]);
							minuteHandBitmap = AssetBitmapLoader.instance.loadBitmap(engine.minuteHands[WallpaperSettings.getDialIndex(appContext)]);
							secondHandBitmap = AssetBitmapLoader.instance.loadBitmap(engine.secondHands[WallpaperSettings.getDialIndex(appContext)]);

							int clockSizePx = dpToPx((WallpaperSettings.getClockSize(appContext) * 3) + 160);

							dialBitmap = scaleBitmap(dialBitmap, clockSizePx, clockSizePx);
							hourHandBitmap = scaleBitmap(hourHandBitmap, clockSizePx, clockSizePx);
							minuteHandBitmap = scaleBitmap(minuteHandBitmap, clockSizePx, clockSizePx);
							secondHandBitmap = scaleBitmap(secondHandBitmap, clockSizePx, clockSizePx);

							lastDialIndex = dialIndex;
							lastSizeIndex = sizeIndex;
						} catch (InvalidKeyException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (NoSuchPaddingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Each layer is centred by offsetting half its width and height from the
					// surface centre.
					c.drawBitmap(dialBitmap, (surfaceWidth / 2) - (dialBitmap.getWidth() / 2), (surfaceHeight / 2) - (dialBitmap.getHeight() / 2), paint);
					// The hour hand turns 30 degrees per hour plus half a degree per minute, with
					// integer division: 3:40 gives 40/2 + 3*30 = 110 degrees.
					int hourFinalDegree = (minutes / 2) + (hours * 30);
					c.rotate(hourFinalDegree, surfaceWidth / 2, surfaceHeight / 2);
					c.drawBitmap(hourHandBitmap, (surfaceWidth / 2) - (hourHandBitmap.getWidth() / 2), (surfaceHeight / 2) - (hourHandBitmap.getHeight() / 2), paint);
					int minuteFinalDegree = (seconds / 10) + (minutes * 6);
					// Canvas rotations add up, so the hour angle is subtracted first: at 3:40:25
					// the minute angle is 25/10 + 40*6 = 242, so the canvas turns a further 132,
					// for 242 in total.
					c.rotate(minuteFinalDegree - hourFinalDegree, surfaceWidth / 2, surfaceHeight / 2);
					c.drawBitmap(minuteHandBitmap, (surfaceWidth / 2) - (minuteHandBitmap.getWidth() / 2), (surfaceHeight / 2) - (minuteHandBitmap.getHeight() / 2), paint);
					if (WallpaperSettings.isSecondHandVisible(appContext)) {
						// Smooth mode adds the milliseconds: at 25.5 s the hand sits at 0.5*6 +
						// 25*6 = 153 degrees, reached by turning 153 - 242 = -89 from the minute
						// angle.
						if (WallpaperSettings.isSmoothSecondHand(appContext)) {
							// As for the minute hand, the minute angle is taken away first to
							// leave the second hand at its own absolute angle.
							c.rotate((((float) milliSeconds / 1000) * 6f) + (seconds * 6) - minuteFinalDegree, surfaceWidth / 2, surfaceHeight / 2);
							c.drawBitmap(secondHandBitmap, (surfaceWidth / 2) - (secondHandBitmap.getWidth() / 2), (surfaceHeight / 2) - (secondHandBitmap.getHeight() / 2), paint);
						} else {
							// Ticking mode moves 6 degrees per whole second.
							c.rotate((seconds * 6) - minuteFinalDegree, surfaceWidth / 2, surfaceHeight / 2);
							c.drawBitmap(secondHandBitmap, (surfaceWidth / 2) - (secondHandBitmap.getWidth() / 2), (surfaceHeight / 2) - (secondHandBitmap.getHeight() / 2), paint);
						}
					}
				}
			} finally {
				// An IllegalArgumentException while posting is swallowed, so that frame is lost
				// but scheduling below still runs.
				if (c != null)
					try {
						holder.unlockCanvasAndPost(c);
					} catch (IllegalArgumentException e) {
					}
			}

			// Any pending frame is cleared before a new one is posted, so at most one is queued
			// even when onVisibilityChanged has also posted.
			handler.removeCallbacks(frameRunnable);
			// When the wallpaper is hidden, no frame is queued, so the loop stops until
			// onVisibilityChanged posts again.
			if (visible) {
				if (WallpaperSettings.isSmoothSecondHand(appContext)) {
					handler.postDelayed(frameRunnable, 1);
				} else {
					handler.postDelayed(frameRunnable, 200);
				}
			}

		}

	}
}
