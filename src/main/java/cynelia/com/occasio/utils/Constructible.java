/*
 * Builds a T from a variable scope, as ValueConstructor does for each element.
 */
package cynelia.com.occasio.utils;

import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public interface Constructible<T> {
  T construct(VariableScopeContainer variableScope);
}
