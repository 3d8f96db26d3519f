/*
 * Parcelable pairing a button label with a dismiss-on-click flag, so dialog buttons can be passed
 * to DialogActivity inside intent extras. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package cynelia.com.occasio.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogAction implements Parcelable{

    private final String label;
    private final boolean dismissOnClick;

    /**
     * The one-argument form sets the flag to false.
     */
    public DialogAction(String label){
        this.label = label;
        dismissOnClick = false;
    }

    public DialogAction(String label, boolean dismissOnClick) {
        this.label = label;
        this.dismissOnClick = dismissOnClick;
    }

    public String getLabel() {
        return label;
    }

    public static final Creator<DialogAction> CREATOR = new Creator<DialogAction>() {
        @Override
        public DialogAction createFromParcel(Parcel in) {
            return new DialogAction(in);
        }

        @Override
        public DialogAction[] newArray(int size) {
            return new DialogAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (dismissOnClick ? 1 : 0));
    }

    protected DialogAction(Parcel in) {
        label = in.readString();
        // Any nonzero byte reads back as true.
        dismissOnClick = in.readByte() != 0;
    }
}
