/*
 * Implements Period as a map from unit Type to Integer count. For parcelling, each map entry
 * becomes an Entry holding one type and its count, and the entries go out as a typed list. CREATOR
 * reads that list back and rebuilds a HashMap from it. Equality and hashing rest only on the map's
 * contents.
 */
package io.attractions.scheduler.types;

import android.os.Parcel;
import android.os.Parcelable;

import ParcelTools.ParcelHelper;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericPeriod<PeriodType extends Period.Type> implements Period<PeriodType>, Parcelable {
    public static final Creator<GenericPeriod> CREATOR = new Creator<GenericPeriod>() {
        public GenericPeriod createFromParcel(Parcel source) {
            Map counts = new HashMap();
            // If the same type appears twice in the parcel, the later entry's count replaces the
            // earlier one.
            for (Entry entry : source.createTypedArrayList(Entry.CREATOR)) {
                counts.put(Entry.typeOf(entry), Entry.countOf(entry));
            }
            return new GenericPeriod(counts);
        }

        public GenericPeriod[] newArray(int size) {
            return new GenericPeriod[size];
        }
    };
    /**
     * Keys are Type and values Integer; the map is kept as passed, so the caller's map is shared.
     */
    private final Map counts;

    /**
     * Parcel-only carrier for one type and count pair; the static accessors give the outer class
     * its private fields.
     */
    private static class Entry<PeriodType extends Period.Type> implements Parcelable {
        public static final Creator<Entry<?>> CREATOR = new Creator<Entry<?>>() {
            public Entry createFromParcel(Parcel source) {
                return new Entry((Type) ParcelHelper.readParcelable(source, Type.class), source.readInt());
            }

            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
        private final Type type;
        private final int count;

        static Type typeOf(Entry pGenericPeriodEntry) {
            return pGenericPeriodEntry.type;
        }

        static int countOf(Entry pGenericPeriodEntry) {
            return pGenericPeriodEntry.count;
        }

        private Entry(Type type, int count) {
            this.type = type;
            this.count = count;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel pParcel, int pInt) {
            // Type is written before count, the order createFromParcel reads them back.
            ParcelHelper.writeParcelable(pParcel, pInt, this.type);
            pParcel.writeInt(this.count);
        }
    }

    public GenericPeriod(Map counts) {
        this.counts = counts;
    }

    public boolean equals(Object pAnObject) {
        if (this == pAnObject) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a GenericPeriod.
        if (pAnObject == null || getClass() != pAnObject.getClass()) {
            return false;
        }
        return this.counts.equals(((GenericPeriod) pAnObject).counts);
    }

    public int hashCode() {
        return Objects.hash(this.counts);
    }

    public Collection types() {
        // Returns the map's key set view, which reflects later changes to the map.
        return this.counts.keySet();
    }

    public int countOf(Type pType) {
        // A type with no entry makes get return null, and unboxing it throws NullPointerException
        // instead of returning zero.
        return ((Integer) this.counts.get(pType)).intValue();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel pParcel, int pInt) {
        List entries = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.counts.entrySet()) {
            entries.add(new Entry((Type) entry.getKey(), ((Integer) entry.getValue()).intValue()));
        }
        pParcel.writeTypedList(entries);
    }
}
