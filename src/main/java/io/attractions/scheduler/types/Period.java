/*
 * Describes an amount of time as integer counts per unit Type; Type only marks units as
 * parcelable.
 */
package io.attractions.scheduler.types;

import android.os.Parcelable;

import java.util.Collection;

public interface Period<PeriodType extends Period.Type> extends Parcelable {
    Collection<PeriodType> types();

    int countOf(Type type);

    public interface Type extends Parcelable {
    }
}
