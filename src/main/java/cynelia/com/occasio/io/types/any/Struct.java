/*
 * Holds a record value as a map from field name to Type.Any, read by key through subscript. It
 * converts to a JavaScript map value field by field and compares field by field. It is written to
 * and read from a Parcel as a single map through ParcelHelper.
 */
package cynelia.com.occasio.io.types.any;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

import ObjectDescribers.ContentsDescriber;

import ParcelTools.ParcelHelper;

import java.util.HashMap;
import java.util.Map;

public class Struct implements Type.Member {
  private final Map<String, Type.Any> fields;

  public Struct(final Map<String, Type.Any> vars) {
    this.fields = vars;
  }

  public Map<String, Type.Any> getFields() {
    return this.fields;
  }

  @Override
  public JavaScriptValue createJavaScriptValue() {
    final Map<String, JavaScriptValue> map = new HashMap<String, JavaScriptValue>();
    if (this.fields != null) {
      for (final Map.Entry<String, Type.Any> element : this.fields.entrySet()) {
        final String key = element.getKey();
        // A null field value still produces an entry, using the no-argument factory value; only
        // entries with a null key are left out.
        final JavaScriptValue value = (element.getValue() != null) ? element.getValue().createJavaScriptValue() : JavaScriptValueFactory.create();
        if (key != null) {
          map.put(key, value);
        }
      }
    }
    return JavaScriptValueFactory.create(map);
  }

  @Override
  public int describeContents() {
    return ContentsDescriber.describeContents(this);
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof Struct)) {
      return false;
    }
    final Struct otherStruct = (Struct) other;
    // Key sets must match first, so a field missing on one side fails even if the other side maps
    // it to null.
    if (!this.fields.keySet().equals(otherStruct.getFields().keySet())) {
      return false;
    }
    for (final Object key : this.fields.keySet()) {
      final Type.Any first = this.fields.get(key);
      final Type.Any second = otherStruct.fields.get(key);
      // Two null values count as equal, but a null against a non-null, or values whose equals
      // fails, makes the structs unequal. For example, {a: null} equals {a: null} but not {a: x}.
      if (first != null || second != null) {
        if (first == null || second == null || !first.equals(second)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public Type.Any subscript(final String key, final IUpdatables updatables) {
    // Returns null both when the field map is null and when the key is not present.
    return (this.fields == null) ? null : this.fields.get(key);
  }

  @Override
  public String toString() {
    return (this.fields == null) ? "value is null" : this.fields.toString();
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    ParcelHelper.writeMap(parcel, this.fields);
  }

  public static final Parcelable.Creator<Struct> CREATOR = new cynelia.com.occasio.io.types.Creator() {
    @Override
    public Struct createFromParcel(final Parcel parcel) {
      // readMap is given Type.Any as the element class, so the values read back have the type of
      // the map written by writeToParcel.
      return new Struct(ParcelHelper.readMap(parcel, Type.Any.class));
    }

    @Override
    public Struct[] newArray(final int size) {
      return new Struct[size];
    }
  };
}
