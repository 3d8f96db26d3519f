/*
 * Stateless singleton sequence with no elements. drop ignores its count and returns INSTANCE, and
 * the private constructor prevents any other instance.
 */
package sequences;

import java.util.Collections;
import java.util.Iterator;

final class EmptySequence implements SequenceSource, DroppableSequence {
  public final static EmptySequence INSTANCE = new EmptySequence();

  @Override
  public EmptySequence drop(int i) {
    return INSTANCE;
  }

  @Override
  public Iterator iterator() {
    return Collections.emptyIterator();
  }

  private EmptySequence() {}
}
