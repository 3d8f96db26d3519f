/*
 * Declares lookup of typed data by key, with or without a map of named Text values.
 */
package cynelia.com.occasio.scream.localization;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;

import java.util.Map;

public interface TokenizedContainer {
	Type.Data getData(String key, Map<String, Text> tokens);
	Type.Data getData(String key);
}
