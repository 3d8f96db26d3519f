/*
 * Checks how NinePatchFactory turns caps JSON, read through Insets, and a CropMode into a
 * NinePatchDrawable over a freshly built 6x6 bitmap. Native graphics mode makes draw write real
 * pixels for the first test to read back. The second test reads the factory's warnings from
 * ShadowLog instead.
 */
package ui.ninepatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import crop.CropMode;

/**
 * Image caps read from the image source's "caps" JSON become a nine-patch whose edges keep their
 * size when the image is stretched, as ImageManifest builds it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NinePatchFactoryTest {

    /** A 6x6 bitmap with a red 2-pixel border around a blue middle. */
    private static Bitmap framed() {
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 2; x < 4; x++) {
            for (int y = 2; y < 4; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    private static NinePatchDrawable drawable(String caps, CropMode mode) throws Exception {
        return NinePatchFactory.createDrawable(RuntimeEnvironment.getApplication().getResources(), framed(), mode, new Insets(new JSONObject(caps)));
    }

    @Test
    public void capsScaledByTheRatioStayUnstretched() throws Exception {
        // The test expects CropMode.Two to make each 1-pixel cap cover the whole 2-pixel red
        // border. Then only the blue columns 2 and 3 stretch, so x=5 and y=5 come out blue while
        // x=1 and x=28 stay red. A cap left at 1 pixel would stretch red source columns 1 and 4
        // into the middle instead.
        NinePatchDrawable drawable = drawable("{\"left\":1,\"top\":1,\"right\":1,\"bottom\":1}", CropMode.Two);
        Bitmap drawn = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 30, 30);
        drawable.draw(new Canvas(drawn));

        assertEquals(Color.RED, drawn.getPixel(1, 15));
        assertEquals(Color.RED, drawn.getPixel(28, 15));
        assertEquals(Color.BLUE, drawn.getPixel(5, 15));
        assertEquals(Color.BLUE, drawn.getPixel(15, 5));
        assertEquals(Color.BLUE, drawn.getPixel(24, 24));
    }

    @Test
    public void capsLeavingNoStretchAreaAreWarnedAndMissingSidesAreNone() throws Exception {
        // Clearing first keeps messages logged by earlier tests out of the check.
        ShadowLog.clear();
        // Under CropMode.None, the left and right caps of 3 use up the full width of 6, which
        // leaves no horizontal stretch area. Top and bottom are absent and are expected to count
        // as zero, so neither a vertical nor an invalid-caps warning may appear.
        drawable("{\"left\":3,\"right\":3}", CropMode.None);

        String logged = ShadowLog.getLogsForTag("NinePatchBitmapFactory").toString();
        assertTrue(logged, logged.contains("does not define horizontal stretch area"));
        assertTrue(logged, !logged.contains("vertical") && !logged.contains("not valid"));
    }
}
