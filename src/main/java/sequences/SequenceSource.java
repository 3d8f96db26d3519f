package sequences;

import java.util.Iterator;

public interface SequenceSource extends kotlin.sequences.Sequence {

  /**
   * This uses a raw Iterator. EmptySequence returns the shared empty iterator on every
   * call.
   */
  public abstract Iterator iterator();

}
