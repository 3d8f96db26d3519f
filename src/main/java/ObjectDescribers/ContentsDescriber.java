/*
 * describe only forwards to describeContents, which looks at the runtime type alone: null and
 * every object other than a ParcelFileDescriptor give 0, and a descriptor gives the file
 * descriptor bit.
 */
package ObjectDescribers;

import android.os.Parcelable;
import android.os.ParcelFileDescriptor;

/**
 * The contents mask that Parcelable.describeContents returns for an object.
 */
public final class ContentsDescriber {
    private ContentsDescriber() {
    }

    /**
     * Only a file descriptor needs the CONTENTS_FILE_DESCRIPTOR bit; the app's own values carry
     * none.
     */
    public static int describeContents(Object parcelable) {
        return parcelable instanceof ParcelFileDescriptor ? Parcelable.CONTENTS_FILE_DESCRIPTOR : 0;
    }

    public static int describe(Object parcelable) {
        return describeContents(parcelable);
    }
}
