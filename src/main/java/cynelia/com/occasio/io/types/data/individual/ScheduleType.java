/*
 * Wraps a scheduler Schedule as a data type that is built from a JSON string primitive and carried
 * through an Android Parcel. CREATOR.withPrimitive parses the string into a JSONObject and passes
 * it to scheduleFromJson, which chooses a schedule kind from the "type" field. For the composite
 * kinds it recurses through "children" or "schedule". Date strings go through DateTimeType's
 * creator and period objects through periodFromJson. Parceling writes and reads only the wrapped
 * schedule, and equality and hashing delegate to it.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import ObjectDescribers.ContentsDescriber;

import ParcelTools.ParcelHelper;

import util.time.PeriodBuilder;

import io.attractions.scheduler.schedules.Schedule;
import io.attractions.scheduler.schedules.ScheduleIntersection;
import io.attractions.scheduler.schedules.ScheduleLimit;
import io.attractions.scheduler.schedules.SchedulePeriod;
import io.attractions.scheduler.schedules.ScheduleRange;
import io.attractions.scheduler.schedules.ScheduleUnion;
import io.attractions.scheduler.types.GenericPeriod;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleType implements Type.Data
{
	private final Schedule schedule;

	public ScheduleType(Schedule schedule)
	{
		this.schedule = schedule;
	}

	/**
	 * Package-level entry point for parsing; it adds nothing beyond scheduleFromJson.
	 */
	static Schedule fromJson(JSONObject json) throws CorruptPrimitive, IncorrectPrimitiveType
	{
		return ScheduleType.scheduleFromJson(json);
	}

	/**
	 * Sets on the builder only the keys that are present, so absent units stay unset, and a null
	 * object yields a builder built with nothing set. A key that is present but not numeric
	 * reaches the builder as 0 through optInt.
	 */
	private static GenericPeriod periodFromJson(JSONObject jsonObject)
	{
		final PeriodBuilder builder = new PeriodBuilder();

		if (jsonObject != null) {
			if (jsonObject.has("year")) {
				builder.withYear(jsonObject.optInt("year"));
			}

			if (jsonObject.has("month")) {
				builder.withMonth(jsonObject.optInt("month"));
			}

			if (jsonObject.has("day")) {
				builder.withDay(jsonObject.optInt("day"));
			}

			if (jsonObject.has("hour")) {
				builder.withHour(jsonObject.optInt("hour"));
			}

			if (jsonObject.has("minute")) {
				builder.withMinute(jsonObject.optInt("minute"));
			}

			if (jsonObject.has("second")) {
				builder.withSecond(jsonObject.optInt("second"));
			}
		}

		return builder.build();
	}

	/**
	 * The json argument must be non-null. A nested object missing from its parent arrives here as
	 * null through optJSONObject and fails on the first call.
	 */
	private static Schedule scheduleFromJson(JSONObject json) throws CorruptPrimitive, IncorrectPrimitiveType
	{
		// A missing "type" gives the empty string from optString, which matches no case and ends
		// in the default CorruptPrimitive.
		final String scheduleType = json.optString("type");

		switch (scheduleType)
		{
			case "range":
				// Any exception thrown by the DateTimeType creator for a bad start or end string
				// propagates unchanged.
				final DateTimeType start = (DateTimeType) DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(json.optString("start")));
				final DateTimeType end = (DateTimeType) DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(json.optString("end")));

				try
				{
					// Range rejects an out-of-order start and end. That error is rethrown as
					// CorruptPrimitive so callers only see the declared exception types.
					return new ScheduleRange<>(new Range<>(start, end));
				}
				catch (final RangeOrderException orderException)
				{
					throw new CorruptPrimitive(orderException);
				}
			case "period":
				// Each missing period object becomes a period with no units set, because
				// periodFromJson accepts null.
				return new SchedulePeriod<>(
					(DateTimeType) DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(json.optString("offset_date"))),
					ScheduleType.periodFromJson(json.optJSONObject("period_length")),
					ScheduleType.periodFromJson(json.optJSONObject("range_length")),
					ScheduleType.periodFromJson(json.optJSONObject("range_end"))
				);
			case "intersection":
				// The children list may be null when "children" is absent or empty.
				return new ScheduleIntersection<>(ScheduleType.childrenFromJson(json));
			case "union":
				return new ScheduleUnion<>(ScheduleType.childrenFromJson(json));
			case "limit":
				// The nested "schedule" object is parsed recursively, so any failure inside it
				// aborts the whole parse.
				final Schedule child = ScheduleType.scheduleFromJson(json.optJSONObject("schedule"));

				final String directionStr = json.optString("direction");
				final boolean direction;

				// Only "end" gives false; "start", a missing value and any unrecognised value all
				// give true.
				switch (directionStr) {
					case "start":
						direction = true;
						break;
					case "end":
						direction = false;
						break;
					default:
						direction = true;
						break;
				}

				// Missing offset and limit both default to 0.
				final int offset = json.optInt("offset", 0);
				final int limit = json.optInt("limit", 0);

				return new ScheduleLimit<>(child, direction, offset, limit);
			default:
				throw new CorruptPrimitive("WARNING: Unknown schedule type: " + scheduleType);
		}
	}

	/**
	 * Returns null rather than an empty list when the array is absent or empty. Each element is
	 * parsed recursively, in array order.
	 */
	private static List childrenFromJson(JSONObject json) throws CorruptPrimitive, IncorrectPrimitiveType
	{
		final JSONArray jsonChildren = json.optJSONArray("children");

		if (jsonChildren == null || jsonChildren.length() == 0)
		{
			return null;
		}

		final List children = new ArrayList();

		for (int i = 0; i < jsonChildren.length(); i++)
		{
			children.add(ScheduleType.scheduleFromJson(jsonChildren.optJSONObject(i)));
		}

		return children;
	}


	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		return null;
	}


	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}


	/**
	 * Only the schedule is written, and createFromParcel reads it back as Schedule.class, so the
	 * two must stay in step.
	 */
	@Override
	public void writeToParcel(final Parcel parcel, final int i)
	{
		ParcelHelper.writeParcelable(parcel, i, schedule);
	}


	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
	{
		@Override
		public ScheduleType with(final JavaScriptValue javaScriptValue)
		{
			BaseOccasioApplication.fatalError("ScheduleType", "with(JavaScriptValue javaScriptValue) not implemented");
			return null;
		}


		// Accepts only a string primitive holding JSON object text.
		@Override
		public ScheduleType withPrimitive(final PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive
		{
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}

			try {

				final JSONObject jsonObject = new JSONObject(((PrimitiveWrapper.String)primitive).getValue());

				final Schedule schedule = ScheduleType.fromJson(jsonObject);

				return new ScheduleType(schedule);

			} catch (final JSONException e) {
				// A JSONException is printed and then falls through to IncorrectPrimitiveType, so
				// malformed JSON and a non-string primitive look the same to callers.
				e.printStackTrace();
			}

			throw new IncorrectPrimitiveType();
		}


		@Override
		public ScheduleType createFromParcel(final Parcel parcel)
		{
			final Schedule schedule = (Schedule) ParcelHelper.readParcelable(parcel, Schedule.class);

			return new ScheduleType(schedule);
		}


		@Override
		public ScheduleType[] newArray(final int i)
		{
			return new ScheduleType[i];
		}
	};


	@Override
	public final PrimitiveWrapper.Void getPrimitiveWrapper()
	{
		// Returns an empty Void wrapper, not the JSON this value was parsed from.
		return new PrimitiveWrapper.Void();
	}


	@Override
	public boolean equals(Object other)
	{
		// Both equals and hashCode dereference schedule, so they assume the constructor was given
		// a non-null schedule.
		if (other instanceof ScheduleType) {
			return schedule.equals(((ScheduleType)other).schedule);
		}
		return false;
	}


	@Override
	public int hashCode()
	{
		return schedule.hashCode();
	}


	public Schedule getSchedule()
	{
		return schedule;
	}
}
