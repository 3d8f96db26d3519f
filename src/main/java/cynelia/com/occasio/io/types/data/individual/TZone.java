/*
 * Wraps a time-zone identifier string, kept as given and turned into a java.util.TimeZone only on
 * the first getTimeZone call. Identifiers arriving as primitives are checked against
 * TimeZone.getAvailableIDs, while those from JavaScript or a parcel are taken as they are. The
 * JavaScript form is a "TimeZone" object with an "identifier" property, which CREATOR.with reads
 * back. The primitive and parcel forms are the bare identifier.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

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

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TZone implements Type.Data
{
	private final String zoneId;
	private TimeZone timeZone;

	/**
	 * Private, so instances come only from CREATOR.
	 */
	private TZone(String id)
	{
		this.zoneId = id;
	}

	static boolean isKnownZone(String id)
	{
		return isAvailableId(id);
	}

	/**
	 * Scans the whole available-ID list on each call and needs an exact, case-sensitive match.
	 */
	private static boolean isAvailableId(String zoneId)
	{
		String[] availableIDs = TimeZone.getAvailableIDs();
		for (String id : availableIDs)
		{
			if (id != null
					&& id.equals(zoneId))
			{
				return true;
			}
		}
		return false;
	}

	public TimeZone getTimeZone()
	{
		if (this.timeZone == null)
		{
			// Cached after the first call; TimeZone.getTimeZone yields GMT for an identifier it
			// does not understand.
			this.timeZone = TimeZone.getTimeZone(this.zoneId);
		}
		return this.timeZone;
	}

	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		Map<String, JavaScriptValue> values = new HashMap<>();
		String key = "identifier";
		values.put(key, JavaScriptValueFactory.create(zoneId));
		return JavaScriptEnvironment.getInstance().createValue("TimeZone", values);
	}


	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}


	@Override
	public boolean equals(Object obj)
	{
		// Equality is by identifier string, so differently named aliases of one zone are not
		// equal.
		return obj instanceof TZone && ((TZone)obj).zoneId.equals(this.zoneId);
	}


	@Override
	public int hashCode()
	{
		// Returns 0 for a null identifier, which a parcel's readString can produce.
		return this.zoneId == null ? 0 : this.zoneId.hashCode();
	}


	@Override
	public void writeToParcel(final Parcel parcel, final int i)
	{
		parcel.writeString(this.zoneId);
	}


	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
	{
		@Override
		public TZone with(JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
		{
			try
			{
				// A missing "identifier" property gives null, which becomes InvalidPrimitive, as
				// does a value of the wrong kind.
				String zoneId = JavaScriptUtils.getString(javaScriptValue, "identifier");
				if (zoneId == null)
				{
					throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
				}
				else
				{
					return new TZone(zoneId);
				}
			}
			catch (ClassCastException classCastException)
			{
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
			}
		}


		@Override
		public TZone withPrimitive(final PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive
		{
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}

			PrimitiveWrapper.String primitiveString = (PrimitiveWrapper.String) primitive;
			// A primitive becomes a TZone only if its string appears in the available-ID list; any
			// other string ends in CorruptPrimitive.
			if (TimeZone.getTimeZone(primitiveString.getValue()) != null
					&& TZone.isKnownZone(primitiveString.getValue()))
			{
				return new TZone(primitiveString.getValue());
			}

			throw new CorruptPrimitive();
		}


		@Override
		public TZone createFromParcel(Parcel parcel)
		{
			return new TZone(parcel.readString());
		}


		@Override
		public TZone[] newArray(int i)
		{
			return new TZone[i];
		}
	};


	@Override
	public PrimitiveWrapper.String getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.String(zoneId);
	}


}
