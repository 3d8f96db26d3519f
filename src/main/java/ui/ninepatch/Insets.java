/*
 * Reads four edge insets from a JSON object once at construction and exposes them read-only for
 * the nine-patch bounds.
 */
package ui.ninepatch;

import org.json.JSONObject;

public class Insets
{
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	public Insets(final JSONObject json)
	{
		// optInt gives 0 for a missing or non-numeric key, so an absent edge means no inset.
		this.left = json.optInt("left");
		this.top = json.optInt("top");
		this.right = json.optInt("right");
		this.bottom = json.optInt("bottom");
	}

	public int getBottom()
	{
		return this.bottom;
	}

	public int getLeft()
	{
		return this.left;
	}

	public int getRight()
	{
		return this.right;
	}

	public int getTop()
	{
		return this.top;
	}

}
