/*
 * Subclasses supply computeNext. hasNext calls it at most once per element and caches the result,
 * and next() hands that result out and clears the flag so the following hasNext computes afresh.
 * over() adapts a list to the same contract.
 */
package IteratorTools;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.Schedulable;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator over the ranges that computeNext yields, one look-ahead at a time. computeNext returns
 * null at the end; next() then returns null too instead of throwing.
 */
public abstract class AbstractRangeIterator<SchedulableType extends Schedulable> implements Iterator<Range<SchedulableType>> {
    private Range<SchedulableType> next;
    private boolean computed;

    protected abstract Range<SchedulableType> computeNext();

    /**
     * The ranges of a list in order, ending as every range iterator ends.
     */
    public static <S extends Schedulable> AbstractRangeIterator<S> over(final List<Range<S>> ranges) {
        final Iterator<Range<S>> iterator = ranges.iterator();
        return new AbstractRangeIterator<S>() {
            @Override
            protected Range<S> computeNext() {
                // A null entry in the list also ends the iteration, because null is the end
                // marker.
                return iterator.hasNext() ? iterator.next() : null;
            }
        };
    }

    @Override
    public boolean hasNext() {
        if (!this.computed) {
            this.next = computeNext();
            this.computed = true;
        }
        return this.next != null;
    }

    @Override
    public Range<SchedulableType> next() {
        hasNext();
        // For example, hasNext(), hasNext(), next() calls computeNext once, and the next hasNext
        // calls it again.
        this.computed = false;
        return this.next;
    }
}
