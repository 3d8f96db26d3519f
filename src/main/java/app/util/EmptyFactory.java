/*
 * Returns Kotlin's shared empty sequence, typed as a raw Sequence.
 */
package app.util;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class EmptyFactory {

    public static final Sequence empty() {
        return SequencesKt.emptySequence();
    }
}
