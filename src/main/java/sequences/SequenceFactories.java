/*
 * Starting points for SequenceSource chains. Each helper asks Kotlin's SequencesKt for the
 * sequence and then adapts it with source, except the two that return a lambda or the shared empty
 * instance directly.
 */
package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

/** Static helpers that start a sequence: from an iterator, from values, or by generation. */
abstract class SequenceFactories extends SequenceBaseImpl {

  public static SequenceSource asSequence(Iterator iterator) {
    return source(SequencesKt.asSequence(iterator));
  }

  public static SequenceSource constrainOnce(SequenceSource sequence) {
    return source(SequencesKt.constrainOnce(sequence));
  }

  /**
   * Always the same shared instance, so every empty sequence made here is the same object.
   */
  public static SequenceSource emptySequence() {
    return EmptySequence.INSTANCE;
  }

  public static SequenceSource distinct(SequenceSource sequence) {
    return source(SequencesKt.distinct(sequence));
  }

  /**
   * Kotlin's generator starts with seed and stops at the first null that nextFunction returns; a
   * null seed gives no elements at all.
   */
  public static SequenceSource generate(Object seed, Function1 nextFunction) {
    return source(SequencesKt.generateSequence(seed, nextFunction));
  }

  public static SequenceSource generateLazily(Function0 seedFunction, Function1 nextFunction) {
    // The seed is asked for again on each iteration, as the Kotlin generator does.
    return () -> SequencesKt.generateSequence(seedFunction.invoke(), nextFunction).iterator();
  }

  public static SequenceSource sequenceOf(Object... elements) {
    // With no arguments the shared empty instance is returned and no Kotlin sequence is built.
    return elements.length == 0 ? emptySequence() : source(SequencesKt.sequenceOf(elements));
  }
}
