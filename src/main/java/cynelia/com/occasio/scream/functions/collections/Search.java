/*
 * Script keywordSearch function that splits a text argument into words and returns the records of
 * a collection that match them, sorted. The collection's search result is queried once per word,
 * and the per-word score maps are merged, keeping each record's highest score. If any word yields
 * no result, the whole search returns empty. An empty word list or an empty merged map also gives
 * an empty collection.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.MapMerger;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import registry.FunctionRegistry;

public class Search implements Function {

    public static final String TYPE = "keywordSearch";
    public static final String TAG = "Search";

    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope vars, IUpdatables updatables)
            throws InputError {

        Text text = (Text) args.get(0);
        ImmutableCollection records = (ImmutableCollection) args.get(1);

        List<String> words = DynamicRecordCollection.Search.ScoredNode.Type.splitSentence(text.getText());

        DynamicRecordCollection.Search.Result result = records.search(vars, updatables);

        // out stays null until the first word's results arrive, so the first map is taken as is
        // instead of being merged with an empty one.
        Map<Record, Integer> out = null;
        for(String word : words)
        {
            DynamicRecordCollection.Search.Result searchResult = result.search(word);
            if(searchResult == null)
            {
                // A single word with no result empties the output and ends the loop, discarding
                // the results from earlier words.
                out = Collections.emptyMap();
                break;
            }

            Map<Record, Integer> newResults = searchResult.getAllScoredRecords();

            if(out == null) out = newResults;
            else out = (Map<Record, Integer>) MapMerger.merge(out, newResults, new MapMerger.ConflictResolver() {
                @Override
                public Object resolve(Object val1, Object val2) {
                    return Math.max((Integer) val1, (Integer) val2);
                }
            });
        }

        if(out != null && !out.isEmpty())
        {
            return new ImmutableCollection<>(DynamicRecordCollection.Search.Result.sortSet(out));
        }
        else
        {
            Set<Record> out2 = Collections.emptySet();
            return new ImmutableCollection<>(out2);
        }
    }
}
