package sequences;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Abstract producer for sequence-building coroutines. Subclasses supply yieldValue and
 * yieldAllIterator, and yieldAll turns a SequenceSource into the iterator form.
 */
public abstract class SequenceBuilder {

  public abstract Object yieldAllIterator(Iterator iterator, Continuation continuation);

  public final Object yieldAll(SequenceSource elements, Continuation continuation) {
    Object result = this.yieldAllIterator(elements.iterator(), continuation);

    // The suspension marker is passed back so the caller suspends; any other result is replaced by
    // Unit.INSTANCE.
    if (result==IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return result;
    }

    return Unit.INSTANCE;
  }

  public abstract Object yieldValue(Object value, Continuation $completion);
}
