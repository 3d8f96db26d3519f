/*
 * The Occasio global that the runtime reads after loading this script:
 * - Types: a constructor for each value type the runtime hands to scripts (createValue gives the
 *   value the type's prototype);
 * - Entities: one entry ({entityName}) for each entity of the app definition;
 * - Record: the script side of records, cached by entity, source and identifier until the runtime
 *   reports a change (clearCache) or a deletion (delete);
 * - Functions: the functions the runtime and script actions call by name.
 */
var Occasio = (function () {
    function defineType(name) {
        var type = function (properties) {
            for (var key in properties) {
                this[key] = properties[key];
            }
            this.type = name;
        };
        type.typeName = name;
        return type;
    }

    var Types = {};
    ["Beacon", "Color", "Date", "DateTime", "Location", "Map", "Money", "Playback", "Time", "TimeZone"]
        .forEach(function (name) {
            Types[name] = defineType(name);
        });

    var Entities = {};

    var records = {};

    function recordKey(entityName, identifier, source) {
        return entityName + "|" + source + "|" + identifier;
    }

    var Record = {
        withNativeRecord: function (entity, identifier, source) {
            var key = recordKey(entity.entityName, identifier, source);
            if (!records[key]) {
                records[key] = { type: "Record", entity: entity, identifier: { id: identifier, source: source } };
            }
            return records[key];
        },
        clearCache: function (entityName, identifier, source) {
            delete records[recordKey(entityName, identifier, source)];
        }
    };
    Record["delete"] = Record.clearCache;

    var Functions = {};

    return { Types: Types, Entities: Entities, Record: Record, Functions: Functions };
})();
