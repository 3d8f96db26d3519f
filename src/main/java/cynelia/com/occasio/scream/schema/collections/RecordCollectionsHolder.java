/*
 * Declares an empty abstract type with no fields or methods.
 */
package cynelia.com.occasio.scream.schema.collections;

public abstract class RecordCollectionsHolder {

}
