/*
 * Turns a plain bitmap into a NinePatchDrawable by deriving one stretchable rectangle from scaled
 * insets and encoding it as a nine-patch chunk. createDrawable scales the insets by the crop
 * mode's factor, widens any empty stretch span to one scaled unit, and passes the bytes from
 * buildChunk to the drawable.
 */
package ui.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import crop.CropMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class NinePatchFactory
{
	public static NinePatchDrawable createDrawable(final Resources resources, final Bitmap bitmap, final CropMode cropMode, final Insets insets)
	{
		final int oneDpi = scale(cropMode, 1);
		final int left = scale(cropMode, insets.getLeft());
		final int top = scale(cropMode, insets.getTop());
		int right = bitmap.getWidth() - scale(cropMode, insets.getRight());
		// When the insets leave one scaled unit or less, e.g. scale 2, width 100, left 40, right
		// 30: left 80, right 100-60=40, 80 >= 38, so right becomes 82.
		if (left >= right - oneDpi)
		{
			Log.w("NinePatchBitmapFactory", "Nine patch does not define horizontal stretch area");
			right = left + oneDpi;
		}
		int bottom = bitmap.getHeight() - scale(cropMode, insets.getBottom());
		if (top >= bottom - oneDpi)
		{
			Log.w("NinePatchBitmapFactory", "Nine patch does not define vertical stretch area");
			bottom = top + oneDpi;
		}

		final byte[] chunk = buildChunk(left, top, right, bottom);
		// A failed check only logs; the drawable is still built with this chunk.
		if (!NinePatch.isNinePatchChunk(chunk))
			Log.w("NinePatchBitmapFactory", "Nine patch bytes not valid");
		// Padding is an empty Rect and no source name is passed.
		return new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null);
	}

	private static byte[] buildChunk(final int left, final int top, final int right, final int bottom)
	{
		// 84 bytes are 4 header bytes, seven ints up to offset 32, four div ints up to 48 and nine
		// color ints up to 84, written in native byte order.
		final ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
		buffer.put(0, (byte) 0x01); // was translated
		buffer.put(1, (byte) 0x02); // number of x divs
		buffer.put(2, (byte) 0x02); // number of y divs
		buffer.put(3, (byte) 0x09); // number of colors
		buffer.putInt(4, 0x00); // placeholder
		buffer.putInt(8, 0x00); // placeholder
		buffer.putInt(12, 0x00); // placeholder
		buffer.putInt(16, 0x00); // placeholder
		buffer.putInt(20, 0x00); // placeholder
		buffer.putInt(24, 0x00); // placeholder
		buffer.putInt(28, 0x00); // placeholder
		buffer.putInt(32, left); // x1
		buffer.putInt(36, right); // x2
		buffer.putInt(40, top); // y1
		buffer.putInt(44, bottom); // y2
		// Nine color entries, one per cell of the 3x3 grid made by two x divs and two y divs.
		buffer.putInt(48, 0x01);
		buffer.putInt(52, 0x01);
		buffer.putInt(56, 0x01);
		buffer.putInt(60, 0x01);
		buffer.putInt(64, 0x01);
		buffer.putInt(68, 0x01);
		buffer.putInt(72, 0x01);
		buffer.putInt(76, 0x01);
		buffer.putInt(80, 0x01);
		return buffer.array();
	}

	/**
	 * Used for every bound and for the one-unit minimum, so all chunk values share the same scaled
	 * units.
	 */
	private static int scale(final CropMode cropMode, final int density)
	{
		return cropMode.getScale() * density;
	}
}
