/*
 * Holds one part entry as three strings: type, data and name. It can travel through an Android
 * Parcel. createFromParcel reads the strings in the same order that writeToParcel writes them:
 * type, data, name.
 */
package cynelia.com.occasio.scream.nodes.node_members;

import android.os.Parcel;
import android.os.Parcelable;

public class DataItem implements Parcelable {
	public String type;
	public String data;
	public String name;

	DataItem(String type, String data, String name) {
		this.type = type;
		this.data = data;
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public boolean isStringType() {
		return "string".equals(type);
	}

	/**
	 * Only the types "string" and "token" pass. A null, empty or any other type fails.
	 */
	public boolean validate() {
		return "string".equals(type) || "token".equals(type);
	}

	public static Parcelable.Creator<DataItem> CREATOR = new Parcelable.Creator<DataItem>() {
		@Override
		public DataItem createFromParcel(Parcel parcel) {
			return new DataItem(parcel.readString(), parcel.readString(), parcel.readString());
		}

		@Override
		public DataItem[] newArray(int i) {
			return new DataItem[i];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(type);
		parcel.writeString(data);
		parcel.writeString(name);
	}
}
