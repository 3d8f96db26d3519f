/*
 * Builds concrete values from Constructible templates against one VariableScopeContainer.
 * constructAll returns a list in the collection's iteration order. constructMap returns a new
 * HashMap with the same keys and the constructed values.
 */
package cynelia.com.occasio.utils;

import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ValueConstructor extends Object {
  public static List constructAll(VariableScopeContainer variableScope,
                                  Collection objects) {
    List result = new ArrayList(objects.size());
    for (Object object : objects) {
      // Every element must implement Constructible; any other element throws ClassCastException
      // and no list is returned.
      Constructible constructible = (Constructible) object;
      result.add(constructible.construct(variableScope));
    }
    return result;
  }

  public static Map constructMap(VariableScopeContainer variableScope,
                                 Map objectMap) {
    Map result = new HashMap();
    Iterator<Map.Entry> iterator = objectMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = iterator.next();
      Object key = entry.getKey();
      Object value = entry.getValue();
      result.put(key, ((Constructible) value).construct(variableScope));
    }

    return result;
  }
}
