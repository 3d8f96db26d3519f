package cynelia.com.occasio.scream.nodes;

import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.Constructible;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Base of all evaluated nodes; callers go through value, and subclasses provide evaluate.
 */
public abstract class Node {

    /**
     * Represents a serializable declaration of a node type.
     */
    public interface Definition extends Constructible<Node>, Parcelable {
        /**
         * Constructs the Node instance
         *
         * @param container Variable scope container from which to supply variable lookups to the
         *               nodes constructed by this definition
         * @return The constructed node
         */
        @Override
        Node construct(VariableScopeContainer container);
    }

    /**
     * Each UpdatingType the result depends on is added to updatables so observers can re-evaluate.
     */
    protected abstract Type.Any evaluate(IUpdatables updatables);

    public Type.Any value(IUpdatables updatables) {
        return evaluate(updatables);
    }
}
