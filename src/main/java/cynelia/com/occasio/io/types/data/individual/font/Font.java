/*
 * Parses a JSON string primitive into an ordered list of font candidates and resolves the first
 * one that yields a Typeface. CREATOR.withPrimitive reads the "priority" array and turns each
 * entry into a FontType, dropping entries it cannot parse and keeping the rest in array order.
 * resolveTypeface then walks the list in that same order. Parcelling writes and reads the same
 * list through ParcelTools.ParcelHelper.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import android.graphics.Typeface;
import android.os.Parcel;
import android.util.Log;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Font implements Type.Data {

    /**
     * Candidates in priority order, held as FontType elements; the list is empty when no entry
     * parsed.
     */
    private final List fontTypes;

    @Override
    public PrimitiveWrapper.Void getPrimitiveWrapper() {
        return new PrimitiveWrapper.Void();
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Log.e("Font", "Not yet implemented");
        return null;
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {

        @Override
        public Font with(JavaScriptValue javaScriptValue) {
            Log.e("Font", "Not yet implemented");
            return null;
        }

        @Override
        @SneakyThrows
        public Font withPrimitive(PrimitiveWrapper primitive) {
            
            // Any other wrapper is rejected before parsing; @SneakyThrows lets the exception leave
            // without a throws clause.
            if (!(primitive instanceof PrimitiveWrapper.String)) throw new IncorrectPrimitiveType();
            
            JSONArray priority;

            // A string that isn't a JSON object, or that lacks a "priority" array, becomes
            // CorruptPrimitive.
            try {
                priority = new JSONObject(((PrimitiveWrapper.String) primitive).getValue())
                        .getJSONArray("priority");
            } catch (JSONException e) {
                throw new CorruptPrimitive();
            }

            List entries = new ArrayList();

            for (int index = 0; index < priority.length(); index++) {
                FontType type;

                // A bad entry, such as a non-object element or an unknown "type", is logged and
                // skipped so the remaining fonts still load. For example,
                // [{"type":"x"},{"type":"system","class":"serif"}] keeps only the serif entry.
                try {
                    type = new FontType(priority.getJSONObject(index));
                } catch (FontType.UnknownFontType | JSONException e) {
                    Log.d("Font", "Ignoring font", e);
                    type = null;
                }
                if (type != null)
                    entries.add(type);
            }

            return new Font(entries);
        }

        @Override
        public Font createFromParcel(Parcel source) {
            return new Font(ParcelTools.ParcelHelper.readList(source, FontType.class));
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };

    private Font(List fontTypes) {
        this.fontTypes = fontTypes;
    }
    
    @Override
    public int describeContents() { return ObjectDescribers.ContentsDescriber.describe(this); }

    /**
     * Returns the first non-null Typeface in priority order, so a custom font that can't be found
     * falls through to the next entry; an empty list gives null.
     */
    public Typeface resolveTypeface() {
        for (FontType type : (List<FontType>) fontTypes) {
            Typeface typeface = type.resolveTypeface();
            if (typeface != null)
                return typeface;
        }
        
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelTools.ParcelHelper.writeList(dest, fontTypes);
    }

    // Never equal to anything, not even to itself.
    @Override
    public boolean equals(Object o) {
        return false;
    }
}
