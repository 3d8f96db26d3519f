/*
 * Holds a point in time as epoch milliseconds and orders stamps by that value alone. A Date is
 * built lazily by getDate and cached for the JavaScript value and for the ISO string returned by
 * getPrimitiveWrapper. CREATOR rebuilds stamps from a JavaScript date, from an ISO string parsed
 * by IsoDateFormatter, or from a parcel holding the single long. Comparisons, equality and hashing
 * use only the millisecond value.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.IsoDateFormatter;

import ObjectDescribers.ContentsDescriber;

import java.text.ParseException;
import java.util.Date;

public class TStamp implements Type.Comparable<TStamp>
{
	private final long time;
	/**
	 * Mutable cache; the Date passed to the constructor is stored as that same object, while time
	 * is read from it once at construction.
	 */
	private Date date;

	public TStamp(long time)
	{
		this.time = time;
	}

	public TStamp(Date date)
	{
		this.time = date.getTime();
		this.date = date;
	}

	/**
	 * Creates the Date on first use from time and reuses it after that.
	 */
	private Date getDate()
	{
		if (this.date == null)
		{
			this.date = new Date(time);
		}
		return this.date;
	}

	public long getTime()
	{
		return time;
	}


	@Override
	public boolean isGreaterThan(final TStamp other)
	{
		return this.time > other.time;
	}


	@Override
	public boolean isGreaterThanOrEqualTo(final TStamp other)
	{
		return this.time == other.time || this.time > other.time;
	}


	@Override
	public boolean isLessThan(final TStamp other)
	{
		return this.time < other.time;
	}


	@Override
	public boolean isLessThanOrEqualTo(final TStamp other)
	{
		return this.time == other.time || this.time < other.time;
	}


	/**
	 * hashCode below is consistent with this equals.
	 */
	@Override
	public boolean equals(final Object other)
	{
		// Compares only the milliseconds, so stamps built from different Date objects with the
		// same instant are equal.
		return other instanceof TStamp && other != null && ((TStamp)other).time == time;
	}


	@Override
	public int hashCode()
	{
		// Folds the high 32 bits into the low 32. For example, time 0x100000001 gives 0x100000000
		// after the xor, and the int cast leaves 0.
		return (int)(time ^ (time >>> 32));
	}


	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}


	@Override
	public void writeToParcel(final Parcel parcel, final int i)
	{
		// The parcel holds only the long, and createFromParcel reads it back into a stamp with no
		// cached Date.
		parcel.writeLong(time);
	}

	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		return JavaScriptValueFactory.create(getDate());
	}


	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
	{
		@Override
		public TStamp with(JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
		{
			// A null date and a value that cannot be read as a date both become InvalidPrimitive.
			try
			{
				Date date = javaScriptValue.asDate();

				if (date == null)
				{
					throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
				}
				else
				{
					return new TStamp(date);
				}
			}
			catch (ClassCastException exception)
			{
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
			}
		}


		@Override
		public TStamp withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive
		{
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}

			try
			{
				// A string the formatter cannot parse becomes CorruptPrimitive.
				Date date = IsoDateFormatter.getInstance().parse(((PrimitiveWrapper.String)primitive).getValue());
				return new TStamp(date);
			}
			catch (ParseException parseException)
			{
				throw new CorruptPrimitive();
			}
		}


		@Override
		public TStamp createFromParcel(Parcel parcel)
		{
			return new TStamp(parcel.readLong());
		}


		@Override
		public TStamp[] newArray(int i)
		{
			return new TStamp[i];
		}
	};


	@Override
	public PrimitiveWrapper.String getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.String(IsoDateFormatter.getInstance().formatDate(getDate()));
	}

}
