/*
 * Base for text types that wrap a single string, which may be null. That string is used for
 * equality, hashing, ordering, the script-side value and the primitive wrapper.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.text.TextUtils;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import ObjectDescribers.ContentsDescriber;

public abstract class BaseText<T extends BaseText<T>>
implements Type.Comparable<T>
{
	protected final String text;

	public BaseText(String text)
	{
		this.text = text;
	}

	public final String getText()
	{
		return text;
	}

	@Override
	public boolean equals(Object object)
	{
		// TextUtils.equals treats two null texts as equal, which matches hashCode giving 0 for
		// null.
		return object instanceof BaseText && TextUtils.equals(text, ((BaseText) object).text);
	}

	@Override
	public int hashCode()
	{
		return text == null ? 0 : text.hashCode();
	}

	@Override
	public String toString()
	{
		return text;
	}


	@Override
	public boolean isGreaterThan(T other)
	{
		// Ordering is String.compareTo's lexicographic order of UTF-16 units, so "B" is less than
		// "a"; both texts must be non-null here.
		return text.compareTo(other.text) > 0;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(T other)
	{
		return text.compareTo(other.text) >= 0;
	}

	@Override
	public boolean isLessThan(T other)
	{
		return text.compareTo(other.text) < 0;
	}

	@Override
	public boolean isLessThanOrEqualTo(T other)
	{
		return text.compareTo(other.text) <= 0;
	}

	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		return JavaScriptValueFactory.create(text);
	}

	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}

	@Override
	public final PrimitiveWrapper.String getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.String(text);
	}

}
