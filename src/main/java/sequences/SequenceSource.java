package sequences;

import java.util.Iterator;

public interface SequenceSource {

  /**
   * This uses a raw Iterator. EmptySequence returns the shared EmptyIterators instance on every
   * call.
   */
  public abstract Iterator iterator();

}
