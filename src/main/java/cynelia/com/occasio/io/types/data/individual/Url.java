/*
 * Holds a URL string with any occasio marker in its fragment removed at construction, so equality,
 * hashing, parcelling and both conversions see only the stripped value. The nested CREATOR builds
 * instances from a Parcel, a JavaScript string or a string primitive, each through the stripping
 * constructor.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

/**
 * Represents the Url type
 */
public class Url implements Type.Data {

    public String getUrl() {
        return this.url;
    }

    /**
     * Already stripped when stored; equals and hashCode treat a null value as equal to another
     * null.
     */
    private final String url;


    public Url(String s) {
        this.url = stripOccasioSuffix(s);
    }

    // Cuts off an ":occasio-" or "#occasio-" marker found in the fragment part of the url
    private String stripOccasioSuffix(String url) {
        if (url.contains("#")) {
            String[] fragmentParts = url.split("(?=#)");
            // Only the piece starting at the first '#' is inspected; a url beginning with '#' has
            // that piece at index 0.
            String subString = fragmentParts[url.startsWith("#") ? 0 : 1];
            if (subString.contains(":occasio-")) {
                return url.split(":occasio-")[0];
            } else if (subString.contains("#occasio-")) {
                String[] urlParts = url.split("#");
                return urlParts[0];
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Exposes the stripped string to JavaScript, which CREATOR.with turns back into a Url.
        return JavaScriptValueFactory.create(this.url);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(url);
    }

    /* Parcelable implementation */

    @Override
    public int describeContents() {
        return ContentsDescriber.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds the stripped string; reading it back runs the constructor again, which
        // finds no marker and leaves it unchanged.
        dest.writeString(this.url);
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Url createFromParcel(Parcel source) {
            return new Url(source.readString());
        }

        @Override
        public Url[] newArray(int size) {
            return new Url[size];
        }

        @Override
        public Url with(JavaScriptValue object) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            try {
                // A ClassCastException from asString is reported as InvalidPrimitive.
                return new Url(object.asString());
            } catch (ClassCastException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            }
        }
        @Override
        public Url withPrimitive(PrimitiveWrapper wrapper) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (wrapper instanceof PrimitiveWrapper.String) {
                String str = ((PrimitiveWrapper.String)wrapper).getValue();
                // TODO: maybe actually validate it?
                if (Uri.parse(str) == null) {
                    throw new CorruptPrimitive();
                }
                return new Url(str);
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null strings as equal, matching hashCode's 0 for null.
        return (obj instanceof Url) && TextUtils.equals(((Url)obj).url, url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

}
