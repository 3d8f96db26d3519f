/*
 * Turns a distance in whole meters into localized text in one chosen unit. A Formatter picks the
 * unit system from the default locale's country: imperial for the US and metric otherwise. Each
 * Unit converts meters with its factor, rounds the result and fetches text from
 * BaseOccasioApplication.getData under a per-unit key, with the rounded count attached. The script
 * entry execute uses the plain formatter with abbreviated keys, while the static formatDistance
 * uses the pretty formatter with full-word keys and returns a String.
 */
package cynelia.com.occasio.scream.functions.formatting;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import registry.FunctionRegistry;

public class FormatDistance implements Function {
	public static final String TYPE = "formatDistance";

	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}

	/**
	 * Each constant tries units from largest to smallest, uses the first one whose isRelevant
	 * accepts the distance, and falls back to the smallest unit.
	 */
	private enum Formatter {
		Imperial
		{
			@Override
			public Type.Data formatDistance(int distance, boolean isReference) {
				// Example: 2000 m is 1.24 miles, which is relevant and rounds to 1 mile; 100 m is
				// 0.06 miles, so feet are used and give 328 after rounding.
				if (Unit.Miles.isRelevant(distance)) {
					return Unit.formatInUnit(Unit.Miles, distance, isReference);
				} else if (Unit.Feet.isRelevant(distance)) {
					return Unit.formatInUnit(Unit.Feet, distance, isReference);
				} else {
					return Unit.formatInUnit(Unit.Inches, distance, isReference);
				}
			}
		},
		ImperialPretty
		{
			@Override
			public Type.Data formatDistance(int distance, boolean isReference) {
				// Distances of 15 m or less, including zero and negatives, get the fixed Here
				// text; anything larger goes through the plain Imperial choice.
				if (Unit.Here.isRelevant(distance)) {
					return Unit.formatInUnit(Unit.Here, distance, isReference);
				}
				return Imperial.formatDistance(distance, isReference);
			}
		},
		Metric
		{
			@Override
			public Type.Data formatDistance(int distance, boolean isReference) {
				// Example: 1500 m is 1.5 km and rounds to 2; 500 m is 0.5 km, so meters are used
				// with 500; 0 m fails both checks and becomes 0 centimeters.
				if (Unit.Kilometers.isRelevant(distance)) {
					return Unit.formatInUnit(Unit.Kilometers, distance, isReference);
				} else if (Unit.Meters.isRelevant(distance)) {
					return Unit.formatInUnit(Unit.Meters, distance, isReference);
				} else {
					return Unit.formatInUnit(Unit.Centimeters, distance, isReference);
				}
			}
		},
		MetricPretty
		{
			@Override
			public Type.Data formatDistance(int distance, boolean isReference) {
				if (Unit.Here.isRelevant(distance)) {
					return Unit.formatInUnit(Unit.Here, distance, isReference);
				}
				return Metric.formatDistance(distance, isReference);
			}
		};

		public abstract Type.Data formatDistance(int distance, boolean isReference);
	}

	/**
	 * Each constant owns two localization keys, an abbreviated one used when isReference is true
	 * and a full one otherwise, and passes its unit name as the tag for the count.
	 */
	private enum Unit {
		Inches(39.3701f)
		{
			@Override
			public Type.Data formatDistanceUnit(int distance, boolean isReference) {
				if (isReference) {
					return getUnitText("native.formatting.length.inches.abbreviation", "Inches", distance);
				}
				return getUnitText("native.formatting.length.inches", "Inches", distance);
			}
		},
		Feet(3.28084f)
		{
			@Override
			public Type.Data formatDistanceUnit(int distance, boolean isReference) {
				if (isReference) {
					return getUnitText("native.formatting.length.feet.abbreviation", "Feet", distance);
				}
				return getUnitText("native.formatting.length.feet", "Feet", distance);
			}
		},
		Miles(0.000621371f)
		{
			@Override
			public Type.Data formatDistanceUnit(int distance, boolean isReference) {
				if (isReference) {
					return getUnitText("native.formatting.length.miles.abbreviation", "Miles", distance);
				}
				return getUnitText("native.formatting.length.miles", "Miles", distance);
			}
		},
		Centimeters(100)
		{
			@Override
			public Type.Data formatDistanceUnit(int distance, boolean isReference) {
				if (isReference) {
					return getUnitText("native.formatting.length.centimeters.abbreviation", "Centimeters", distance);
				}
				return getUnitText("native.formatting.length.centimeters", "Centimeters", distance);
			}
		},
		Meters(1)
		{
			@Override
			public Type.Data formatDistanceUnit(int distance, boolean isReference) {
				if (isReference) {
					return getUnitText("native.formatting.length.meters.abbreviation", "Meters", distance);
				}
				return getUnitText("native.formatting.length.meters", "Meters", distance);
			}
		},
		Kilometers(0.001f)
		{
			@Override
			public Type.Data formatDistanceUnit(int distance, boolean isReference) {
				if (isReference) {
					return getUnitText("native.formatting.length.kilometers.abbreviation", "Kilometers", distance);
				}
				return getUnitText("native.formatting.length.kilometers", "Kilometers", distance);
			}
		},
		Here(1)
		{
			@Override
			public Type.Data formatDistanceUnit(int distance, boolean isReference) {
				// Ignores both the distance and the reference flag, so this text carries no
				// number.
				return BaseOccasioApplication.getData("native.objects.mapView.routes.distance.here");
			}

			@Override
			protected boolean isRelevant(int distanceMeters) {
				return distanceMeters <= 15;
			}
		};

		static Type.Data formatInUnit(Unit unit, int rawDistance, boolean isReference) {
			return unit.formatDistance(rawDistance, isReference);
		}

		static Type.Data getUnitText(String key, String unitTag, int distance) {
			return getText(key, unitTag, distance);
		}


		// number of this unit in one meter
		private final float metersFactor;

		Unit(float factorForOneMeter) {
			this.metersFactor = factorForOneMeter;
		}

		/**
		 * Converts meters to this unit and rounds half up; for example, Feet with 10 m gives
		 * 32.8084, which is stored as 33.
		 */
		private Type.Data formatDistance(int rawDistanceMeters, boolean isReference) {
			long distance = Math.round(rawDistanceMeters * metersFactor);
			return formatDistanceUnit((int)distance, isReference);
		}

		protected abstract Type.Data formatDistanceUnit(int distance, boolean isReference);

		/**
		 * Builds a one-entry map from the unit tag to Text holding the count's decimal string and
		 * DecimalProperties with zero fraction digits, then hands the key and map to getData.
		 */
		private static Type.Data getText(String key, String unitTag, int distance) {
			Map<String, Text> data = new HashMap<>();
			data.put(unitTag, new Text(Integer.toString(distance), DecimalProperties.valueOf(distance, 0, 0)));
			return BaseOccasioApplication.getData(key, data);
		}

		/**
		 * A unit is relevant once the distance reaches one whole unit before rounding, so 999 m is
		 * 0.999 km and falls through to meters.
		 */
		protected boolean isRelevant(int distanceMeters) {
			return distanceMeters * metersFactor >= 1;
		}
	}

	/**
	 * Used outside the script runtime: casts the pretty formatter's result to Text, gives an empty
	 * string when getData returns null, and returns null after printing the trace if either caught
	 * exception is thrown.
	 */
	public static String formatDistance(int distance) {
		try {
			// getData throws these without declaring them.
			if (false) {
				// The never-taken throw lets the catch clause below name this exception type.
				throw (IncorrectPrimitiveType) null;
			}
			if (false) {
				throw (CorruptPrimitive) null;
			}
			Text result = (Text) getFormatter(true).formatDistance(distance, false);
			return result != null ? result.getText() : "";
		} catch (IncorrectPrimitiveType | CorruptPrimitive e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Formatter getFormatter(boolean pretty) {
		Locale locale = Locale.getDefault();
		// Only the country code matters, so any language paired with country US selects imperial,
		// and a locale with no country selects metric.
		boolean isUSCountry = locale.getCountry().equals(Locale.US.getCountry());
		if (isUSCountry) {
			if (pretty) {
				return Formatter.ImperialPretty;
			}
			return Formatter.Imperial;
		}
		if (pretty) {
			return Formatter.MetricPretty;
		}
		return Formatter.Metric;
	}

	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope varScope, IUpdatables updates) {
		try {
			// getData throws these without declaring them.
			if (false) {
				throw (IncorrectPrimitiveType) null;
			}
			if (false) {
				throw (CorruptPrimitive) null;
			}
			Distance dist = (Distance) arguments.get(0);
			// Uses the plain formatter with abbreviated keys; unlike the static method, it returns
			// the getData result as is, without a cast to Text.
			final Type.Any result = getFormatter(false).formatDistance(dist.intValue(), true);
			return result;
		} catch (IncorrectPrimitiveType | CorruptPrimitive e) {
			e.printStackTrace();
		}
		return null;
	}
}
