/*
 * Turns a duration in whole seconds into display text. Unit constants convert seconds into a count
 * of their unit with a factor and rounding, then fetch localized text by key through
 * BaseOccasioApplication.getData. Formatter constants decide which unit applies, or build a
 * clock-style string directly. The script entry execute picks Short or Generic from an optional
 * second argument, while the static formatTimeInterval uses Pretty and returns a plain String.
 */
package cynelia.com.occasio.scream.functions.formatting;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import registry.FunctionRegistry;

public class FormatTimeInterval implements Function {

    public static final String TYPE = "formatTimeInterval";

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

    /**
     * Compared by equals against the optional second argument to select the clock-style format.
     */
    private static final Enumeration shortEnumeration = new Enumeration("short");

    /**
     * Each factor is how many of that unit make one second; the last two constants are fixed
     * phrases whose count is dropped because they pass no tag.
     */
    private enum Unit {
        Seconds(1) {
            @Override
            public Type.Data formatTimeIntervalUnit(int seconds) {
                return getUnitText("native.formatting.timeInterval.seconds", "Seconds", seconds);
            }
        },
        Minutes(1f / 60) {
            @Override
            public Type.Data formatTimeIntervalUnit(int seconds) {
                return getUnitText("native.formatting.timeInterval.minutes", "Minutes", seconds);
            }
        },
        Hours(1f / 3600) {
            @Override
            public Type.Data formatTimeIntervalUnit(int seconds) {
                return getUnitText("native.formatting.timeInterval.hours", "Hours", seconds);
            }
        },
        Days(1f / 86400) {
            @Override
            public Type.Data formatTimeIntervalUnit(int seconds) {
                return getUnitText("native.formatting.timeInterval.days", "Days", seconds);
            }
        },
        LessThanOneMinute(1f / 60) {
            @Override
            public Type.Data formatTimeIntervalUnit(int seconds) {
                // A null tag leaves the map empty, so this text carries no number.
                return getUnitText("native.objects.mapView.routes.duration.lessThanOneMinute", null, seconds);
            }

            @Override
            protected boolean isRelevant(int rawSeconds) {
                // Overrides the whole-unit test: any interval of 30 seconds or less, including
                // zero and negatives, is relevant.
                return rawSeconds <= 30;
            }
        },
        AboutOneMinute(1f / 60) {
            @Override
            public Type.Data formatTimeIntervalUnit(int seconds) {
                return getUnitText("native.objects.mapView.routes.duration.aboutOneMinute", null, seconds);
            }

            @Override
            protected boolean isRelevant(int rawSeconds) {
                // Only consulted after LessThanOneMinute fails, so in practice it covers 31 to 90
                // seconds.
                return rawSeconds <= 90;
            }
        };

        static Type.Data formatInUnit(Unit unit, int rawInterval) {
            return unit.formatTimeInterval(rawInterval);
        }

        static Type.Data getUnitText(String key, String unitTag, int seconds) {
            return getText(key, unitTag, seconds);
        }


        private final float secondsFactor;

        Unit(float secondsFactor) {
            this.secondsFactor = secondsFactor;
        }

        /**
         * Example: Hours with 5400 s gives 1.5, which rounds half up to 2 hours.
         */
        private Type.Data formatTimeInterval(int rawIntervalSeconds) {
            long duration = Math.round(rawIntervalSeconds * secondsFactor);
            return formatTimeIntervalUnit((int)duration);
        }

        protected abstract Type.Data formatTimeIntervalUnit(int seconds);

        /**
         * Puts an entry in the map only when a tag is given, pairing the tag with Text of the
         * count and DecimalProperties of zero fraction digits, then hands the key and map to
         * getData.
         */
        private static Type.Data getText(String key, String unitTag, int seconds) {
			Map<String, Text> data = new HashMap<>();
			if (unitTag != null) {
				data.put(unitTag, new Text(Integer.toString(seconds), DecimalProperties.valueOf(seconds, 0, 0)));
			}
            return BaseOccasioApplication.getData(key, data);
        }



        protected boolean isRelevant(int rawSeconds) {
            // True once the interval reaches one whole unit before rounding; for example, 3599 s
            // is 0.9997 hours, so minutes are used and round to 60.
            return rawSeconds * secondsFactor >= 1;
        }
    }

    private enum Formatter {
        Generic {
            @Override
            public Type.Data format(int rawIntervalSeconds) {
                // Largest unit first: 129600 s is 1.5 days and shows 2 days, 89 s is 1.48 minutes
                // and shows 1 minute, and anything under 60 s falls back to seconds unchanged.
                if (Unit.Days.isRelevant(rawIntervalSeconds)) {
                    return Unit.formatInUnit(Unit.Days, rawIntervalSeconds);
                } else if (Unit.Hours.isRelevant(rawIntervalSeconds)) {
                    return Unit.formatInUnit(Unit.Hours, rawIntervalSeconds);
                } else if (Unit.Minutes.isRelevant(rawIntervalSeconds)) {
                    return Unit.formatInUnit(Unit.Minutes, rawIntervalSeconds);
                } else {
                    return Unit.formatInUnit(Unit.Seconds, rawIntervalSeconds);
                }
            }
        },
        Pretty {
            @Override
            public Type.Data format(int rawIntervalSeconds) {
                // Example: 20 s gives the less-than-a-minute phrase, 60 s gives the
                // about-one-minute phrase, and 91 s goes to Generic as 1.52 minutes, rounded to 2.
                if (Unit.LessThanOneMinute.isRelevant(rawIntervalSeconds)){
                    return Unit.formatInUnit(Unit.LessThanOneMinute, rawIntervalSeconds);
                } else if (Unit.AboutOneMinute.isRelevant(rawIntervalSeconds)) {
                    return Unit.formatInUnit(Unit.AboutOneMinute, rawIntervalSeconds);
                }
                return Formatter.Generic.format(rawIntervalSeconds);
            }
        },
        Short {
            @Override
            public Type.Data format(int rawIntervalSeconds) {
                // Splits the total with integer division and remainder; for example, 3725 s is 1
                // h, 2 min and 5 s.
                int timeHours = rawIntervalSeconds / 3600;
                int timeMinutes = (rawIntervalSeconds % 3600) / 60;
                int timeSeconds = rawIntervalSeconds % 60;
                // Hours appear only when at least one full hour exists: 3725 s gives 01:02:05 and
                // 125 s gives 02:05, while hours above 99 print in full width, such as 100:00:00.
                if (timeHours > 0) {
                    // Locale.ROOT keeps the digits ASCII whatever the default locale is.
                    final String result = String.format(
                            Locale.ROOT,
                            "%02d:%02d:%02d",
                            timeHours, timeMinutes, timeSeconds
                    );
                    return new Text(result);
                } else {
                    final String result = String.format(
                            Locale.ROOT,
                            "%02d:%02d",
                            timeMinutes, timeSeconds
                    );
                    return new Text(result);
                }
            }
        };

        public abstract Type.Data format(int rawIntervalInSeconds);
    }

    public static String formatTimeInterval(int rawInterval) {
        try {
            // getData throws these without declaring them.
            if (false) {
                // The never-taken throw lets the catch clause below name this exception type.
                throw (IncorrectPrimitiveType) null;
            }
            if (false) {
                throw (CorruptPrimitive) null;
            }
            Text result = (Text) Formatter.Pretty.format(rawInterval);
            return result != null ? result.getText() : "";
        } catch (IncorrectPrimitiveType | CorruptPrimitive e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope varScope, IUpdatables updates) throws UnexpectedArgumentIndex {
        try {
            // getData throws these without declaring them.
            if (false) {
                throw (IncorrectPrimitiveType) null;
            }
            if (false) {
                throw (CorruptPrimitive) null;
            }
            final Type.Any format = arguments.getOptional(1);
            // Only the short enumeration selects the clock format; any other second argument gives
            // the Generic unit text, never the Pretty phrases.
            if (shortEnumeration.equals(format)) {
                return Formatter.Short.format(((TimeInterval) arguments.get(0)).intValue());
            } else {
                return Formatter.Generic.format(((TimeInterval) arguments.get(0)).intValue());
            }
        } catch (IncorrectPrimitiveType | CorruptPrimitive e) {
            e.printStackTrace();
        }
        return null;
    }
}
