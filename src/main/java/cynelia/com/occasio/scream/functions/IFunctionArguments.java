/*
 * Indexed, iterable view of a function's argument values, with getArgsCount giving their number;
 * getOptional is the variant that declares UnexpectedArgumentIndex.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;

public interface IFunctionArguments extends Iterable<Type.Any> {
    <T extends Type.Any> T get(int index);
    <T extends Type.Any> T getOptional(int index) throws UnexpectedArgumentIndex;

    int getArgsCount();
}
