/*
 * Describes a set of iBeacons by uuid, major and minor, where a null uuid or a value of -1 acts as
 * a wildcard, and tests registry beacons against it. The CREATOR builds sets from a script object,
 * from a JSON string primitive or from a parcel written by writeToParcel. The script object and
 * the JSON must carry a "type" of "ibeacon". Matching and equals both apply this set's wildcards
 * field by field, uuid first.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

import io.attractions.bluetooth.beacon.manager.Beacon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import beacons.BeaconRegistry;

public class BeaconSet
implements Type.Data,
			BeaconRegistry.BeaconObserver.BeaconFilter
{
	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data<BeaconSet>()
	{
		@Override
		public BeaconSet with(JavaScriptValue value)
			throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
		{
			// Only the "ibeacon" type is accepted; any other type falls out of the switch to
			// InvalidPrimitive.
			final String type = JavaScriptUtils.getString(value, "type");
			switch (type)
			{
			case "ibeacon":
			{
				final String uuid = JavaScriptUtils.getString(value, "uuid");
				// A missing major or minor defaults to -1, the wildcard.
				final int major = JavaScriptUtils.getProperty(value, "major", -1,
						(value_) -> value_.asNumber().intValue() ).intValue();
				final int minor = JavaScriptUtils.getProperty(value, "minor", -1,
						(value_) -> value_.asNumber().intValue() ).intValue();
				return new BeaconSet(uuid, major, minor);
			}

			}
			throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
		}

		@Override
		public BeaconSet withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive
		{
			if (!(primitive instanceof PrimitiveWrapper.String))
				throw new IncorrectPrimitiveType();

			try
			{
				final JSONObject object = new JSONObject(
						((PrimitiveWrapper.String) primitive).getValue() );

				final String type = object.optString("type");
				switch (type)
				{
				case "ibeacon":
				{
					final String uuid = object.optString("uuid");
					// Unlike the script path, a JSON set must name a uuid; optString gives an
					// empty string when it is missing, which is treated as corrupt.
					if (TextUtils.isEmpty(uuid))
						throw new CorruptPrimitive();

					final int major = object.optInt("major", -1);
					final int minor = object.optInt("minor", -1);
					return new BeaconSet(uuid, major, minor);
				}

				}
			}
			catch (JSONException e)
			{
				// Malformed JSON is only logged and then ends at IncorrectPrimitiveType, the same
				// as an unknown type.
				e.printStackTrace();
			}

			throw new IncorrectPrimitiveType();
		}

		@Override
		public BeaconSet[] newArray(int size)
		{
			return new BeaconSet[size];
		}

		@Override
		public BeaconSet createFromParcel(Parcel source)
		{
			// Reads uuid, major and minor in the order writeToParcel writes them.
			return new BeaconSet(
					source.readString(),
					source.readInt(),
					source.readInt() );
		}
	};


	private final String uuid;
	private final int major;
	private final int minor;


	public BeaconSet(String uuid, int major, int minor)
	{
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}



	/**
	 * A null uuid matches any uuid, including a null one.
	 */
	private boolean matchUuid(String otherUuidString)
	{
		if (uuid == null)
			return true;

		return TextUtils.equals(uuid, otherUuidString);
	}

	private boolean matchMajor(int otherMajor)
	{
		if (major == -1)
			return true;

		return this.major == otherMajor;
	}

	private boolean matchMinor(int otherMinor)
	{
		if (minor == -1)
			return true;

		return this.minor == otherMinor;
	}


	@Override
	public boolean matches(Beacon beacon)
	{
		// For example, a set (uuid U, 5, -1) matches any beacon with uuid U and major 5, whatever
		// its minor.
		return matchUuid(beacon.getUuid())
				&& matchMajor(beacon.getMajor())
				&& matchMinor(beacon.getMinor());
	}

	@Override
	public UUID getUuid()
	{
		// UUID.fromString throws on a null or malformed string, so this needs a set, well-formed
		// uuid.
		return UUID.fromString(uuid);
	}



	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Goes through getUuid for a set uuid; a wildcard (null) uuid is written as null.
		dest.writeString(uuid == null ? null : getUuid().toString());
		dest.writeInt(major);
		dest.writeInt(minor);
	}

	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}

	@Override
	public PrimitiveWrapper.Void getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.Void();
	}

	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		final Map<String, JavaScriptValue> properties = new HashMap<>();
		properties.put("beaconType", JavaScriptValueFactory.create("ibeacon"));
		if (uuid != null)
			properties.put("uuid", JavaScriptValueFactory.create(uuid.toString().toUpperCase() ));
		properties.put("major", JavaScriptValueFactory.create(major));
		properties.put("minor", JavaScriptValueFactory.create(minor));
		return JavaScriptEnvironment.getInstance().createValue("Beacon", properties);
	}


	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof BeaconSet))
			return false;

		final BeaconSet other = (BeaconSet) object;
		// Uses this set's wildcards against the other's fields, so a null-uuid set equals any
		// BeaconSet with matching major and minor.
		return matchUuid(other.uuid)
				&& matchMajor(other.major)
				&& matchMinor(other.minor);
	}

	@Override
	public String toString() {
		// -1 is the wildcard value, shown as "*"
		return "BeaconSet: "
			+ uuid + " "
			+ (major==-1 ? "*" : major) + " "
			+ (minor==-1 ? "*" : minor);
	}
}
