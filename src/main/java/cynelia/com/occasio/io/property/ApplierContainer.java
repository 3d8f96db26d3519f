/*
 * Owns the observers created by applier registrations, so all of them can be torn down together.
 */
package cynelia.com.occasio.io.property;

import support.ApplierTarget;
import support.Clearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplierContainer implements ApplierTarget {
    /**
     * Every entry is a Clearable observer created by one of the apply methods.
     */
    private final List appliers = new ArrayList();

    /**
     * Clears each observer before dropping it, so its update-manager subscriptions are removed and
     * not merely forgotten.
     */
    public void clearAppliers() {
        final Iterator it = appliers.iterator();
        while(it.hasNext()) {
            ((Clearable) it.next()).clear();
        }
        appliers.clear();
    }

    /**
     * Creating the observer applies the current value right away.
     */
    public void apply(AnyProperty prop, SingleApplier applier) {
        appliers.add(new SingleApplier.SingleApplierObserver(applier, prop));
    }

    @Override
    public void apply(AbstractApplier applier) {
        appliers.add(new AbstractApplier.AbstractApplierObserver(applier));
    }
}
