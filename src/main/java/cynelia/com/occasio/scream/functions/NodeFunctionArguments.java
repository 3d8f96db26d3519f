/*
 * Supplies a function's arguments by evaluating argument nodes on demand. Each indexed access, and
 * each step of the iterator, calls that node's value with the stored IUpdatables. Nothing is
 * cached, so reading an index twice evaluates its node twice, and arguments a function never reads
 * are never evaluated. This is what lets And, If and Coalesce skip operands they do not need.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

public class NodeFunctionArguments implements IFunctionArguments {

    private final VariableScope variableScope;
    private final IUpdatables updatables;
    private final List<Node> nodes;

    public NodeFunctionArguments(VariableScope variableScope, IUpdatables updatables, List<Node> nodes) {
        this.variableScope = variableScope;
        this.updatables = updatables;
        this.nodes = nodes;
    }

    @Override
    @SneakyThrows
    public <T extends Type.Any> T get(int index) {
        // Same null-to-UnexpectedArgumentNull promotion as the single-value arguments, with the
        // checked exceptions thrown sneakily.
        T obj = getOptional(index);
        if (obj == null) {
            throw new UnexpectedArgumentNull(index);
        }
        return obj;
    }

    @Override
    public int getArgsCount() {
        return nodes.size();
    }

    @Override
    public <T extends Type.Any> T getOptional(int index) throws UnexpectedArgumentIndex {
        // Valid indices run from 0 to size-1; with two nodes, index 2 throws
        // UnexpectedArgumentIndex(2, 2).
        if (index < 0 || index >= nodes.size()) {
            throw new UnexpectedArgumentIndex(index, nodes.size());
        }

        return (T) nodes.get(index).value(updatables);
    }

    @Override
    public Iterator<Type.Any> iterator() {
        final Iterator<Node> iterator = nodes.iterator();

        return new Iterator<Type.Any>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Type.Any next() {
                // The iterator bypasses both the index check and the null promotion, so it can
                // yield null values.
                return iterator.next().value(updatables);
            }
        };
    }
}
