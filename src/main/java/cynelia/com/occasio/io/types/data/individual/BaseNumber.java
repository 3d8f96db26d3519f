/*
 * Base for number types that wrap a boxed Java number and are themselves a java.lang.Number,
 * passing every conversion to the wrapped value. Equality, hashing and all four ordering checks go
 * through doubleValue. So instances of different subclasses holding 3 and 3.0 compare and hash as
 * equal. The wrapped value also supplies the script-side value and the primitive wrapper.
 */
package cynelia.com.occasio.io.types.data.individual;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

public abstract class BaseNumber<T extends BaseNumber<T, Number>, Number extends java.lang.Number>
		extends java.lang.Number implements Type.Comparable<T>, Type.Multipliable<T>
{
	protected final Number value;


	protected BaseNumber(Number value)
	{
		this.value = value;
	}


	private int compareValues(BaseNumber other)
	{
		return Double.compare(value.doubleValue(), other.doubleValue());
	}


	@Override
	public final boolean equals(Object object)
	{
		return object instanceof BaseNumber && doubleValue() == ((BaseNumber) object).doubleValue();
	}

	@Override
	public final int hashCode()
	{
		return Double.hashCode(doubleValue());
	}


	@Override
	public final double doubleValue()
	{
		return value.doubleValue();
	}

	@Override
	public final float floatValue()
	{
		return value.floatValue();
	}

	@Override
	public final int intValue()
	{
		return value.intValue();
	}

	@Override
	public final long longValue()
	{
		return value.longValue();
	}


	@Override
	public final boolean isLessThan(T other)
	{
		// Defined as the negation of isGreaterThanOrEqualTo, so the two checks always agree with
		// each other.
		return !isGreaterThanOrEqualTo(other);
	}

	@Override
	public final boolean isLessThanOrEqualTo(T other)
	{
		return !isGreaterThan(other);
	}

	@Override
	public final boolean isGreaterThan(T other)
	{
		// Greater only when compareValues reports 1; equal values give 0, so 5 against 5 is not
		// greater.
		return compareValues(other) == 1;
	}

	@Override
	public final boolean isGreaterThanOrEqualTo(T other)
	{
		return compareValues(other) != -1;
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		// Chooses the factory overload by the wrapped value's runtime class; any other Number
		// subclass, such as Short, yields null.
		if ( this.value instanceof Integer ) {
			return JavaScriptValueFactory.create(this.value.intValue());
		} else if ( this.value instanceof Double ) {
			return JavaScriptValueFactory.create(this.value.doubleValue());
		} else if ( this.value instanceof Float ) {
			return JavaScriptValueFactory.create(this.value.floatValue());
		} else if ( this.value instanceof Long ) {
			return JavaScriptValueFactory.create(this.value.longValue());
		} else {
			return null;
		}
	}

	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}

	@Override
	public final PrimitiveWrapper.Number getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.Number(value);
	}
}
