package ibox.flowerclock.livewp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Loads the app's images from assets. MainActivity creates it; the other screens and the
 * wallpaper service use the shared instance. The assets are plain images and nothing is
 * decrypted; the signature keeps the exceptions its callers catch.
 */
public class AssetBitmapLoader {

	/**
	 * The loader built most recently wins. MyApplication.onCreate sets it before any activity or
	 * service starts.
	 */
	public static AssetBitmapLoader instance;
	private final Context context;

	public AssetBitmapLoader(Context context) {
		// Keeps the application context, so the static instance holds on to no activity.
		this.context = context.getApplicationContext();
		instance = this;
	}

	public Bitmap loadBitmap(String name) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IOException {
		InputStream in = context.getAssets().open(name);
		try {
			// decodeStream returns null, not an exception, for data it cannot decode.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
