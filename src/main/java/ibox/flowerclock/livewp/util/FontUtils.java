/*
 * Loads the bundled DejaVu Sans font from assets on first use and returns the same cached Typeface
 * on every later call.
 */
package ibox.flowerclock.livewp.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

	private static Typeface typeface;

	public static Typeface getTypeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
		}
		return typeface;
	}
}
