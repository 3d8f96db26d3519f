package sequences;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Static entry point for the sequences package. Each method passes its arguments unchanged to
 * SequenceOperations, SequenceBuilders, SequenceFactories or SequenceFilters and returns that
 * result as it comes back. Nothing is checked or converted here, so null, empty or single-use
 * inputs behave exactly as they do in the delegate.
 */
public abstract class SequencesKt extends SequenceOperations {

  static public SequenceSource filterNot(SequenceSource sequenceSource, Function1 f) {
    return SequenceOperations.filterNot(sequenceSource, f);
  }

  static public List toList(SequenceSource source) {
    return SequenceOperations.toList(source);
  }

  static public Set toSet(SequenceSource source) {
    return SequenceOperations.toSet(source);
  }

  /**
   * Both builder entry points take a Function2 block and differ only in what they return: a bare
   * Iterator here and a SequenceSource from sequence.
   */
  static public Iterator iterator(Function2 block) {
    return SequenceBuilders.iterator(block);
  }

  static public SequenceSource sequence(Function2 block) {
    return SequenceBuilders.sequence(block);
  }

  public static SequenceSource asSequence(Iterator $receiver) {
    return SequenceFactories.asSequence($receiver);
  }

  public static SequenceSource constrainOnce(SequenceSource $receiver) {
    return SequenceFactories.constrainOnce($receiver);
  }

  public static SequenceSource emptySequence() {
    return SequenceFactories.emptySequence();
  }

  public static SequenceSource distinct(SequenceSource $receiver) {
    return SequenceFactories.distinct($receiver);
  }

  public static SequenceSource generate(Object seed, Function1 nextFunction) {
    return SequenceFactories.generate(seed, nextFunction);
  }

  public static SequenceSource generateLazily(Function0 seedFunction, Function1 nextFunction) {
    return SequenceFactories.generateLazily(seedFunction, nextFunction);
  }

  /**
   * The varargs array goes straight through, so a call with no elements passes an empty array
   * rather than null.
   */
  public static SequenceSource sequenceOf(Object... elements) {
    return SequenceFactories.sequenceOf(elements);
  }

  /**
   * Class is raw, so the element type of the result is not checked at compile time.
   */
  public static SequenceSource filterIsInstance(SequenceSource $receiver, Class klass) {
    return SequenceFilters.filterIsInstance($receiver, klass);
  }

  public static boolean none(SequenceSource $receiver) {
    return SequenceOperations.none($receiver);
  }

  public static Iterable asIterable(SequenceSource $receiver) {
    return SequenceOperations.asIterable($receiver);
  }

  public static SequenceSource drop(SequenceSource $receiver, int n) {
    return SequenceOperations.drop($receiver, n);
  }

  /**
   * Raw Function1 and Comparator arguments are passed through unchecked; a function built for the
   * wrong element type fails only when the delegate invokes it.
   */
  public static SequenceSource filter(SequenceSource $receiver, Function1 f) {
    return SequenceOperations.filter($receiver, f);
  }

  public static SequenceSource map(SequenceSource $receiver, Function1 f) {
    return SequenceOperations.map($receiver, f);
  }

  public static SequenceSource filterNotNull(SequenceSource $receiver) {
    return SequenceOperations.filterNotNull($receiver);
  }

  /**
   * first, firstOrNull, last and maxWith return Object, so callers must cast the element
   * themselves.
   */
  static public Object first(SequenceSource source) {
    return SequenceOperations.first(source);
  }

  static public Object firstOrNull(SequenceSource source) {
    return SequenceOperations.firstOrNull(source);
  }

  /**
   * All nine arguments, including marker and something, go to the delegate in the same order;
   * nothing here supplies defaults, so callers must provide every one.
   */
  static public String joinToString(SequenceSource source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int marker, Object something) {
    return SequenceOperations.joinToString(source, separator, prefix, postfix, limit, truncated, transform, marker, something);
  }

  static public Object last(SequenceSource source) {
    return SequenceOperations.last(source);
  }

  public static SequenceSource mapNotNull(SequenceSource $receiver, Function1 f) {
    return SequenceOperations.mapNotNull($receiver, f);
  }

  public static SequenceSource onEach(SequenceSource $receiver, Function1 f) {
    return SequenceOperations.onEach($receiver, f);
  }

  /**
   * Ordering comes entirely from the supplied comparator, which is handed over without a null
   * check.
   */
  static public Object maxWith(SequenceSource $receiver, Comparator comparator) {
    return SequenceOperations.maxWith($receiver, comparator);
  }

}
