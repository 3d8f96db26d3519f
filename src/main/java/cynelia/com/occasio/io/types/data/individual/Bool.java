/*
 * Boolean data type that can be built from a script boolean, from a boolean primitive wrapper or
 * from a parcel, and converts back to each of these. Ordering follows Boolean.compare, where false
 * sorts before true.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

public class Bool
implements Type.Comparable<Bool>
{
	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Bool>()
	{

		@Override
		public Bool with(JavaScriptValue value)
				throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
		{
			// Any non-boolean script value, including a number such as 1, is rejected rather than
			// coerced.
			if (!value.isBoolean())
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();

			return new Bool(value.asBoolean());
		}

		@Override
		public Bool withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType
		{
			if (!(primitive instanceof PrimitiveWrapper.Boolean))
				throw new IncorrectPrimitiveType();

			return new Bool(((PrimitiveWrapper.Boolean) primitive).getValue());
		}

		@Override
		public Bool createFromParcel(Parcel source)
		{
			// Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
			return new Bool(source.readByte() != 0);
		}

		@Override
		public Bool[] newArray(int size)
		{
			return new Bool[size];
		}
	};


	private final boolean value;


	public Bool(boolean value)
	{
		this.value = value;
	}


	public boolean getValue()
	{
		return value;
	}


	@Override
	public boolean equals(Object object)
	{
		return object instanceof Bool && object != null
				&& value == ((Bool) object).value;
	}

	@Override
	public int hashCode()
	{
		return Boolean.hashCode(value);
	}

	@Override
	public final boolean isLessThan(Bool other)
	{
		// The less-than checks are negations of the greater-than ones, so they always agree with
		// them.
		return !isGreaterThanOrEqualTo(other);
	}

	@Override
	public final boolean isLessThanOrEqualTo(Bool other)
	{
		return !isGreaterThan(other);
	}

	@Override
	public boolean isGreaterThan(Bool other)
	{
		// Boolean.compare returns 1 only for true against false, so true is greater than false and
		// never greater than true.
		return java.lang.Boolean.compare(value, other.value) == 1;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(Bool other)
	{
		// Only false against true gives -1, so this is false in just that case.
		return java.lang.Boolean.compare(value, other.value) != -1;
	}

	@Override
	public String toString()
	{
		return java.lang.Boolean.toString(value);
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		return JavaScriptValueFactory.create(value);
	}

	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte((byte) ( getValue() ? 1 : 0));
	}

	@Override
	public final PrimitiveWrapper.Boolean getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.Boolean(value);
	}

}
