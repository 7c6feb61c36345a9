/*
 * Holds no state, and its constructor ignores the context it is given.
 */
package ibox.flowerclock.livewp.util;

import android.content.Context;

public class PreferenceHelper {

	public PreferenceHelper(Context context) {
	}
}
