/*
 * Turns Kotlin sequences into SequenceSource values, and every helper in this package returns its
 * lazy result through source. The builders run Kotlin's coroutine builders and then adapt the
 * result with source.
 */
package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Root of the static sequence helpers that SequencesKt gathers: the coroutine builders, and the
 * step that turns any Kotlin sequence into a SequenceSource.
 */
abstract class SequenceBuilders {

  /**
   * A value that is already a SequenceSource is returned as it is. Anything else is wrapped so
   * that each iteration asks the wrapped sequence for a new iterator, which keeps that sequence's
   * own rules, such as allowing only one pass.
   */
  static SequenceSource source(Sequence sequence) {
    return sequence instanceof SequenceSource ? (SequenceSource) sequence : sequence::iterator;
  }

  static public Iterator iterator(Function2 block) {
    return SequencesKt.iterator(block);
  }

  static public SequenceSource sequence(Function2 block) {
    return source(SequencesKt.sequence(block));
  }
}
