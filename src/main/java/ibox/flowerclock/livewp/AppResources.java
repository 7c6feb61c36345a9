package ibox.flowerclock.livewp;

public final class AppResources {

	/**
	 * Holds attribute arrays in the R.styleable shape, read by position.
	 */
	public static final class styleable {
		/** Index 0: the gallery item background. */
		public static final int[] MyGallery = {android.R.attr.galleryItemBackground};
	}
}
