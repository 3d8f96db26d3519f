/*
 * Throws message-less unchecked exceptions when a condition fails or a value is null;
 * requireNonNull returns its argument for inline use.
 */
package util.precondition;

public abstract class Preconditions
{
	public static void checkArgument(final boolean state)
	{
		if (!state)
			throw new IllegalArgumentException();
	}

	public static Object requireNonNull(final Object object)
	{
		if (!(object != null && object.getClass() != null))
			throw new NullPointerException();

		return object;
	}
}
