/*
 * Rewraps a BitmapDrawable's bitmap with other Resources, so its density comes from those
 * resources rather than from the source drawable.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded bitmap drawn with the given resources' display density, so a view background keeps the
 * image's intended size.
 */
public class ResourcesBitmapDrawable extends BitmapDrawable {
    public ResourcesBitmapDrawable(Resources resources, BitmapDrawable source) {
        super(resources, source.getBitmap());
    }
}
