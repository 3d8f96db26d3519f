/*
 * Builds a tree of localized value nodes from parsed JSON and renders it as text or as typed data.
 * init dispatches on the JSON shape: arrays become Array nodes that concatenate their children,
 * objects with "forms" become Cardinal nodes that pick a child by plurality, other objects become
 * Token nodes, and anything else becomes a fixed Basic value. The same Creator.Data is passed down
 * to every child. Token and Cardinal read the caller's map by name. Typed subclasses turn their
 * rendered string into data through that Creator.Data, and a no-argument get renders against an
 * empty map.
 */
package cynelia.com.occasio.scream.localization;

import android.content.res.Resources;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseText;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class Tokenized {
	/**
	 * A "forms" object is tested before the plain token case, and Cardinal also reads "token", so
	 * it needs both keys. A Java null obj falls through to Basic.
	 */
	public static Tokenized init(Creator.Data type, Object obj) throws JSONException, InvalidPrimitive, IncorrectPrimitiveType, CorruptPrimitive {
		if (obj instanceof JSONArray) {
			return new Array(type, (JSONArray) obj);
		}
		else if (obj instanceof JSONObject) {
			final JSONObject jObj = (JSONObject) obj;
			if (jObj.has("forms")) {
				return new Cardinal(type, jObj);
			}
			return new Token(type, jObj);
		}
		return new Basic(type, obj);
	}

	protected abstract String getString(Map<String, Text> data);
	public abstract Type.Data get();
	public abstract Type.Data get(Map<String, Text> data);

	static class Basic extends Tokenized {
		private final String stringValue;
		private final Type.Data dataValue;

		@SuppressWarnings("unchecked")
		public Basic(Creator.Data type, Object obj) throws InvalidPrimitive, IncorrectPrimitiveType, CorruptPrimitive {
			if (obj != null) {
				final PrimitiveWrapper wrapper = PrimitiveWrapper.fromObject(obj);
				this.stringValue = String.valueOf(wrapper.getValue());
				// When type is null, the wrapper converts itself; otherwise the wrapper goes
				// through the type, so both the string and the data are fixed at construction.
				this.dataValue = type != null ? (Type.Data) type.withPrimitive(wrapper) : wrapper.toData();
			}
			else {
				// A Java null gives an empty string and no data.
				this.stringValue = "";
				this.dataValue = null;
			}
		}

		@Override
		public Type.Data get() {
			return this.dataValue;
		}

		@Override
		public Type.Data get(Map<String, Text> data) {
			return this.dataValue;
		}

		@Override
		public String getString(Map<String, Text> data) {
			return this.stringValue;
		}

	}

	static class Token extends Typed {
		protected final String token;

		public Token(Creator.Data type, JSONObject jObj) throws JSONException {
			super(type);
			// getString throws JSONException when the object lacks "token".
			this.token = jObj.getString("token");
		}

		@Override
		public String getString(Map<String, Text> data) {
			// Returns null when the map has no entry for the token.
			final BaseText val = data.get(token);
			return val != null ? val.getText() : null;
		}

		@Override
		protected PrimitiveWrapper getPrimitive(Map<String, Text> data) {
			return new PrimitiveWrapper.String(getString(data));
		}
	}

	static class Array extends Typed {
		private final List<Tokenized> tokenizedList;

		public Array(Creator.Data type, JSONArray array) throws JSONException, InvalidPrimitive, IncorrectPrimitiveType, CorruptPrimitive {
			super(type);
			this.tokenizedList = new ArrayList<>();
			// Each element goes back through init with the same type, so nested arrays and objects
			// are allowed, and any child's exception aborts construction.
			for (int i = 0; i < array.length(); i++) {
				tokenizedList.add(Tokenized.init(type, array.get(i)));
			}
		}

		@Override
		public String getString(Map<String, Text> data) {
			// Children are joined in array order with no separator; a child that returns null is
			// appended as the text "null".
			final StringBuilder builder = new StringBuilder();
			for (Tokenized tokenized : tokenizedList) {
				builder.append(tokenized.getString(data));
			}
			return builder.toString();
		}

		@Override
		protected PrimitiveWrapper getPrimitive(Map<String, Text> data) {
			return new PrimitiveWrapper.String(getString(data));
		}
	}

	static class Native extends Typed {

		private final String resourceName;

		protected Native(Creator.Data type, String resourceName) {
			super(type);
			this.resourceName = resourceName;
		}

		@Override
		protected String getString(Map<String, Text> data) {
			// Looks the resource up by name on every call; if no string with that name exists,
			// getIdentifier returns 0 and getString throws Resources.NotFoundException.
			final Resources res = BaseOccasioApplication.getContext().getResources();
			int resId = res.getIdentifier(resourceName, "string", BaseOccasioApplication.getContext().getPackageName());
			return res.getString(resId);
		}

		@Override
		protected PrimitiveWrapper getPrimitive(Map<String, Text> data) {
			return new PrimitiveWrapper.String(getString(data));
		}
	}

	static class Cardinal extends Token {
		private final HashMap<Plurality, Tokenized> cardinalityTokenizedHashMap;

		public Cardinal(Creator.Data type, JSONObject jObj) throws JSONException, InvalidPrimitive, IncorrectPrimitiveType, CorruptPrimitive {
			super(type, jObj);
			this.cardinalityTokenizedHashMap = new HashMap<>();
			final JSONObject forms = jObj.getJSONObject("forms");
			for (Iterator<String> it = forms.keys(); it.hasNext();) {
				final String key = it.next();
				// Unrecognised key names map to OTHER, so they can overwrite one another or an
				// "other" form; which one wins depends on the order of the JSONObject keys.
				this.cardinalityTokenizedHashMap.put(Plurality.getPluralityForKey(key), Tokenized.init(type, forms.get(key)));
			}
		}

		private Plurality getPlurality(Map<String, Text> data) {
			final Text val = data.get(token);
			// A missing token entry passes null properties, which leads to the OTHER category.
			return Plurality.getPluralityForParam(Localization.getResourcesLocale(), val != null ? val.getDecimalProperties() : null);
		}

		@Override
		public String getString(Map<String, Text> data) {
			// If the chosen category has no form in the map, the OTHER form or any supplied form is used.
			Tokenized form = cardinalityTokenizedHashMap.get(getPlurality(data));
			if (form == null) {
				form = cardinalityTokenizedHashMap.get(Plurality.OTHER);
			}
			if (form == null && !cardinalityTokenizedHashMap.isEmpty()) {
				// HashMap order is unspecified, so which fallback form is used is not fixed; an
				// empty map yields null.
				form = cardinalityTokenizedHashMap.values().iterator().next();
			}
			return form != null ? form.getString(data) : null;
		}
	}

	static abstract class Typed extends Tokenized {

		private final Creator.Data dataTypeConstructor;

		protected Typed(Creator.Data type) {
			this.dataTypeConstructor = type;
		}

		protected abstract PrimitiveWrapper getPrimitive(Map<String, Text> data);

		@SuppressWarnings("unchecked")
		@Override
		public final Type.Data get(Map<String, Text> data) {
			try {
				// The Typed constructor stores dataTypeConstructor unchanged, and this line calls
				// it with no null check before use.
				return (Type.Data) dataTypeConstructor.withPrimitive(getPrimitive(data));
			} catch (IncorrectPrimitiveType | CorruptPrimitive e) {
				// Text that the data type does not take gives no data.
				return null;
			}
		}

		@Override
		public final Type.Data get() {
			// With an empty map, Token and Cardinal lookups find no entries.
			return get(new HashMap<String, Text>());
		}
	}
}
