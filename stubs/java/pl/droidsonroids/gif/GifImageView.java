// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable): the library decodes GIFs
// in a native library built for Android only, which can't load here. This view shows its image
// through ImageView, which draws a GIF's first frame and any other drawable as is.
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

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
