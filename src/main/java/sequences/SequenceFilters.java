/*
 * Narrows a sequence lazily to the elements that are instances of a given class, and adapts the
 * result with source.
 */
package sequences;

import kotlin.sequences.SequencesKt;

/** Static helpers that filter a sequence by the class of its elements. */
abstract class SequenceFilters extends SequenceFactories {

  public static SequenceSource filterIsInstance(SequenceSource sequence, Class klass) {
    return source(SequencesKt.filterIsInstance(sequence, klass));
  }
}
