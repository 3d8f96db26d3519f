/*
 * Accepts appliers, and the implementation keeps them in step with the values they read.
 */
package support;

import cynelia.com.occasio.io.property.AbstractApplier;

/**
 * Takes appliers and runs them again whenever the values they read change.
 */
public interface ApplierTarget {
    void apply(AbstractApplier applier);
}
