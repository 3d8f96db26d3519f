/*
 * Describes one named relation of an entity: the target Entity, an optional inverse relation name,
 * and whether it holds many records or a single one. It is built either from schema JSON, with the
 * target entity looked up through a Schema, or from plain values, and it is written to and read
 * back from a Parcel in a fixed field order.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import ParcelTools.ParcelHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>Relation</code> is the building block of relations in {@link Entity} that contains names of
 * related entities and if it is a one to many relation and if the relation is to another
 * {@link Entity}.
 */
public class Relation implements Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them: name, entity, inverse name,
     * then the many flag as a byte, so changing one side alone misreads the parcel.
     */
    public static final Creator<Relation> CREATOR = new Creator<Relation>() {
        @Override
        public Relation createFromParcel(final Parcel source) {
            final String relationName = source.readString();

            final Entity entity = ParcelHelper.read(source, Entity.class);
            final String invertedRelationName = source.readString();
            // Any nonzero byte counts as many; writeToParcel only writes 1 or 0.
            final boolean many = source.readByte() != 0;
            return new Relation(relationName, entity, invertedRelationName, many);
        }

        @Override
        public Relation[] newArray(final int size) {
            return new Relation[size];
        }
    };

    private final String mRelationName;
    private final boolean mMany;
    private final Entity mEntity;
    private final String mInvertedRelationName;

    public Relation(
            String relationName,
            final JSONObject json,
            final Schema database
    ) throws JSONException {
        mRelationName = relationName;

        if (json == null) {
            throw new JSONException("Json is null");
        }

        // getString throws JSONException when the "entity" key is absent; the name is then
        // resolved through the given schema.
        mEntity = database.getEntity(json.getString("entity"));
        // The null fallback leaves the inverse name null when "inverse" is missing, and Record
        // skips inverse updates on a null inverse name.
        mInvertedRelationName = json.optString("inverse", null);

        // A missing "many" key fails the whole relation instead of defaulting to single.
        if (!json.has("many")) {
            throw new JSONException("Inverted relation name key not found");
        }

        mMany = json.getBoolean("many");
    }

    public Relation(
            String relationName,
            final Entity entity,
            final String invertedRelationName,
            final boolean many
    ) {
        mRelationName = relationName;
        mEntity = entity;
        mInvertedRelationName = invertedRelationName;
        mMany = many;
    }

    public Entity getEntity() {
        return mEntity;
    }

    public String getInvertedRelationName() {
        return mInvertedRelationName;
    }

    public String getRelationName() {
        return mRelationName;
    }

    public boolean isMany() {
        return mMany;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mRelationName);

        ParcelHelper.write(dest, flags, mEntity);

        dest.writeString(mInvertedRelationName);
        dest.writeByte((byte) (mMany ? 1 : 0));
    }
}
