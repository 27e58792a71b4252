/* Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifImageView), not served here (the
 * served AAR's decoder is native, Android-only): a plain ImageView; a GIF source shows as a still
 * drawable. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
