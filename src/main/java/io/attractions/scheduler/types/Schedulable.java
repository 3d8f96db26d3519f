/*
 * Points in time that are comparable, parcelable and also a Period, with methods deriving other
 * points from counts or periods.
 */
package io.attractions.scheduler.types;

import android.os.Parcelable;

public interface Schedulable<SchedulableType extends Schedulable<SchedulableType, PeriodType>, PeriodType extends Period.Type>
                                                        extends Comparable<SchedulableType>, Period<PeriodType>, Parcelable {

    Schedulable withCount(Type type, int i);

    Schedulable withPeriod(Period period);

    Schedulable withPeriodFrom(Period period, Schedulable to);

    public abstract class SchedulableBounds {
        /**
         * Both helpers return the second argument when the first is null or when the two compare
         * equal.
         */
        public static Schedulable max(Schedulable pRcA, Schedulable pRcB) {
            if (pRcA == null || pRcA.compareTo(pRcB) <= 0) {
                return pRcB;
            }
            return pRcA;
        }

        public static Schedulable min(Schedulable pRcA, Schedulable pRcB) {
            if (pRcA == null || pRcA.compareTo(pRcB) >= 0) {
                return pRcB;
            }
            return pRcA;
        }
    }
}
