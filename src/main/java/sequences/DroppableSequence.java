/*
 * Adds drop(int) to SequenceSource, returning another SequenceSource.
 */
package sequences;

public interface DroppableSequence extends SequenceSource {

  public abstract SequenceSource drop(int i);

}
