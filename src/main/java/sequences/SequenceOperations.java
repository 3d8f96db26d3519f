/*
 * Thin static bridges to SequencesKt. The lazy steps are wrapped again with source, so calls can
 * be chained on SequenceSource, while terminal operations such as toList, first or none walk the
 * sequence at once and return Kotlin's result unchanged.
 */
package sequences;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

/** Static operations over a sequence: lazy steps give a SequenceSource, terminal ones a value. */
abstract class SequenceOperations extends SequenceFilters {

  /**
   * Lazy: nothing is evaluated until the returned sequence is iterated.
   */
  static public SequenceSource filterNot(SequenceSource source, Function1 f) {
    return source(SequencesKt.filterNot(source, f));
  }

  /**
   * Eager: walks the whole sequence, so it never returns on an endless one.
   */
  static public List toList(SequenceSource source) {
    return SequencesKt.toList(source);
  }

  static public Set toSet(SequenceSource source) {
    return SequencesKt.toSet(source);
  }

  public static boolean none(SequenceSource source) {
    return SequencesKt.none(source);
  }

  public static Iterable asIterable(SequenceSource source) {
    return SequencesKt.asIterable(source);
  }

  /**
   * Kotlin rejects a negative n with IllegalArgumentException, and a larger n than the element
   * count gives an empty sequence.
   */
  public static SequenceSource drop(SequenceSource source, int n) {
    return source(SequencesKt.drop(source, n));
  }

  public static SequenceSource filter(SequenceSource source, Function1 f) {
    return source(SequencesKt.filter(source, f));
  }

  public static SequenceSource map(SequenceSource source, Function1 f) {
    return source(SequencesKt.map(source, f));
  }

  public static SequenceSource filterNotNull(SequenceSource source) {
    return source(SequencesKt.filterNotNull(source));
  }

  /**
   * Throws NoSuchElementException on an empty sequence; firstOrNull below returns null instead.
   */
  static public Object first(SequenceSource source) {
    return SequencesKt.first(source);
  }

  static public Object firstOrNull(SequenceSource source) {
    return SequencesKt.firstOrNull(source);
  }

  /**
   * Each bit of mask set stands for an argument left at its default: bit 0 the separator ", ",
   * bit 1 the prefix "", bit 2 the postfix "", bit 3 no limit, bit 4 the truncation "...", bit 5
   * no transform. The last argument is unused.
   */
  static public String joinToString(SequenceSource source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
    // Example: a mask of 49 (bits 0, 4 and 5) uses ", " and "..." with no transform, but takes
    // prefix, postfix and limit from the arguments. When bit 3 is set, limit becomes -1, which
    // Kotlin reads as no limit.
    return SequencesKt.joinToString(source,
        (mask & 1) != 0 ? ", " : separator,
        (mask & 2) != 0 ? "" : prefix,
        (mask & 4) != 0 ? "" : postfix,
        (mask & 8) != 0 ? -1 : limit,
        (mask & 16) != 0 ? "..." : truncated,
        (mask & 32) != 0 ? null : transform);
  }

  /**
   * Walks to the end and throws NoSuchElementException when there are no elements.
   */
  static public Object last(SequenceSource source) {
    return SequencesKt.last(source);
  }

  public static SequenceSource mapNotNull(SequenceSource source, Function1 f) {
    return source(SequencesKt.mapNotNull(source, f));
  }

  public static SequenceSource onEach(SequenceSource source, Function1 f) {
    return source(SequencesKt.onEach(source, f));
  }

  /**
   * Calls the OrNull variant, so an empty sequence gives null rather than an exception.
   */
  static public Object maxWith(SequenceSource source, Comparator comparator) {
    return SequencesKt.maxWithOrNull(source, comparator);
  }
}
