/*
 * Script function, registered with FunctionRegistry while active, that turns a collection of Text
 * values into one locale-formatted list string.
 */
package cynelia.com.occasio.scream.functions.formatting;

import android.icu.text.ListFormatter;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import registry.FunctionRegistry;

/**
 * Joins a collection of texts as a list in the default locale, for example "A, B and C" in
 * English.
 */
public class FormatList implements Function {
	public static final String TYPE = "formatList";

	@Override
	public void activateFunction() {
		FunctionRegistry.register(this);
	}

	@Override
	public void deactivateFunction() {
		FunctionRegistry.unregister(this);
	}

	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope varScope, IUpdatables updates) {
		// Every entry must be Text; any other type fails the cast with ClassCastException.
		ImmutableCollection<?> collection = arguments.get(0);
		// Items keep the collection's order, and each Text's string is used unchanged.
		List<String> items = new ArrayList<>();
		for (Type.Any item : collection.getValues()) {
			items.add(((Text) item).getText());
		}

		// ListFormatter.getInstance() follows the default locale at the time of the call, so the
		// joining words and separators change with it.
		return new Text(ListFormatter.getInstance().format(items));
	}
}
