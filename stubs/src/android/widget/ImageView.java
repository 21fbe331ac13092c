// Compile-time declaration of the stock ImageView: the members the app and its tests call, and the
// device vendor's semSetBlurMode. At run time the host's ImageView runs; build/VendorFramework.java
// adds semSetBlurMode to it with the body below.
package android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageView extends View {
    public ImageView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        throw new RuntimeException("Stub!");
    }

    public void setImageDrawable(Drawable drawable) {
        throw new RuntimeException("Stub!");
    }

    public void setImageResource(int resId) {
        throw new RuntimeException("Stub!");
    }

    public final void setColorFilter(int color) {
        throw new RuntimeException("Stub!");
    }

    public ColorFilter getColorFilter() {
        throw new RuntimeException("Stub!");
    }

    /**
     * The vendor blurs the view over the captured bitmap; the stand-in shows the bitmap as it is.
     */
    public void semSetBlurMode(int mode, float radius, int scale, Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
