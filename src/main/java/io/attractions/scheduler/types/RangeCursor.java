/*
 * Describes a direction and a window for walking ranges: anchor is where the walk begins, and
 * limit, when set, is where it stops. Forward cursors run from anchor up to limit, and backward
 * ones run down to it. covers tests whether a range touches the window, and clip trims it to the
 * window. endsBefore tests whether a range lies behind the anchor, and reverseFrom flips the
 * direction.
 */
package io.attractions.scheduler.types;

public class RangeCursor<SchedulableType extends Schedulable<SchedulableType, PeriodType>, PeriodType extends Period.Type> {
    private boolean forward;
    private Schedulable anchor;
    /**
     * Null means the window is open in the cursor's direction.
     */
    private Schedulable limit;

    public RangeCursor(Schedulable anchor, Schedulable limit, boolean forward) {
        this.anchor = anchor;
        this.limit = limit; // <-- where to stop
        this.forward = forward;
    }

    public boolean isForward() {
        return this.forward;
    }

    public Range clip(Range pRangeRc) {
        if (!covers(pRangeRc)) {
            return null;
        }

        if (this.forward) {
            // SchedulableBounds treats a null first argument as absent, so with no limit the range
            // keeps its own end. Example: anchor 4, limit 10 and range [2,6] give [4,6].
            Schedulable newStart = Schedulable.SchedulableBounds.max(this.anchor, pRangeRc.getStart());
            Schedulable newEnd = Schedulable.SchedulableBounds.min(this.limit, pRangeRc.getEnd());
            try {
                return new Range(newStart, newEnd);
            } catch (RangeOrderException e) {
                throw new RuntimeException(e);
            }
        }
        // Backward, limit is the lower bound and anchor the upper.
        Schedulable newStart = Schedulable.SchedulableBounds.max(this.limit, pRangeRc.getStart());
        Schedulable newEnd = Schedulable.SchedulableBounds.min(this.anchor, pRangeRc.getEnd());
        try {
            return new Range(newStart, newEnd);
        } catch (RangeOrderException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean endsBefore(Range pRangeRc) {
        if (this.forward) {
            // Forward example with anchor 5: [2,5] is behind it, while [5,5] is not because its
            // start is not before 5.
            return pRangeRc.getEnd().compareTo(this.anchor) <= 0 && pRangeRc.getStart().compareTo(this.anchor) < 0;
        } else {
            return pRangeRc.getStart().compareTo(this.anchor) >= 0 && pRangeRc.getEnd().compareTo(this.anchor) > 0;
        }
    }

    public boolean covers(Range pRangeRc) {
        if (this.forward) {
            if (this.limit != null) {
                try {
                    // Forward cursors need anchor no later than limit, or building this range
                    // throws.
                    return new Range(this.anchor, this.limit).includes(pRangeRc);
                } catch (RangeOrderException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // The start test catches a zero-length range sitting at the anchor, whose end is
                // not past it.
                return pRangeRc.getEnd().compareTo(this.anchor) > 0 || pRangeRc.getStart().compareTo(this.anchor) == 0;
            }
        } else if (this.limit != null) {
            try {
                return new Range(this.limit, this.anchor).includes(pRangeRc);
            } catch (RangeOrderException e) {
                throw new RuntimeException(e);
            }
        } else {
            return pRangeRc.getStart().compareTo(this.anchor) < 0;
        }
    }

    public SchedulableType getAnchor() {
        return (SchedulableType) this.anchor;
    }

    public RangeCursor reverse() {
        return reverseFrom(null);
    }

    public RangeCursor reverseFrom(Schedulable from) {
        Schedulable delimiter;
        // The new anchor is limit, or from when there is no limit; the old anchor becomes the new
        // limit and the direction flips.
        if (limit != null) {
            delimiter = limit;
        } else if (from != null) {
            delimiter = from;
        } else {
            // no point to start the reversed cursor from
            return null;
        }
        return new RangeCursor(delimiter, anchor, !forward);
    }

    @Override
    public String toString() {
        return String.format("[%s, %s]", this.anchor, this.limit);
    }

    public RangeCursor(Schedulable anchor, Schedulable limit) {
        this(anchor, limit, true);
    }

    public RangeCursor(Schedulable anchor, boolean forward) {
        this(anchor, null, forward);
    }

    public RangeCursor(Range rangeType, boolean forward) {
        this.forward = forward;
        // Backward, the range's end becomes anchor and its start the limit, so the walk begins at
        // the end.
        if (forward) {
            this.anchor = rangeType.getStart();
            this.limit = rangeType.getEnd();
        } else {
            this.anchor = rangeType.getEnd();
            this.limit = rangeType.getStart();
        }
    }
}
