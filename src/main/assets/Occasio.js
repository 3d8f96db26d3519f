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

    // Native actions by name: "bridge" hands the action its argument (given as JSON text) or none;
    // "bridgeAsync" also passes the handlers named in a comma-separated list and answers a Promise
    // that settles with the name and arguments of the first handler called.
    Functions.bridge = function (name, json) {
        return json === undefined ? _internal_action(name) : _internal_action(name, JSON.parse(json));
    };
    Functions.bridgeAsync = function (name, json, handlers) {
        return new Promise(function (resolve) {
            var argument = JSON.parse(json);
            handlers.split(",").forEach(function (handler) {
                argument[handler] = function () {
                    resolve({ handler: handler, values: Array.prototype.slice.call(arguments) });
                };
            });
            _internal_action(name, argument);
        });
    };

    // The "remind_show" action: once the visitor has answered the notification permission
    // request, schedules a reminder of the sea lion show in 15 minutes.
    Functions.remindShow = function () {
        return Functions.bridgeAsync("permission", JSON.stringify({ action: "request", type: "notification" }), "handler")
            .then(function () {
                _internal_action("notification", { action: "show", notification: {
                    name: "sea_lion_show",
                    fireDate: new Date(Date.now() + 15 * 60 * 1000),
                    alert: { title: "The sea lion show starts soon", body: "Meet us at the arena in 15 minutes." }
                } });
            });
    };

    // The runtime calls these after it merged new live data or installed a new data bundle; the
    // counts tell the screens (and tests) how many merges happened since the start.
    var merges = { liveData: 0, dataBundle: 0 };
    Functions.didMergeLiveData = function () {
        merges.liveData++;
    };
    Functions.didMergeDataBundle = function () {
        merges.dataBundle++;
    };
    Functions.liveDataMerges = function () {
        return merges.liveData;
    };
    Functions.dataBundleMerges = function () {
        return merges.dataBundle;
    };

    // Shows the photo at the given address on the photo screen: fetched as an image (a user media
    // item) and set as the screen's "photo".
    Functions.showPhoto = function (url) {
        var screen = _internal_action("scope", "photo_screen");
        return Functions.bridgeAsync("http", JSON.stringify({ method: "get", type: "image", url: url }), "successHandler,errorHandler")
            .then(function (answer) {
                if (answer.handler === "successHandler") {
                    _internal_action("object_variable_set", { object: screen, member: "photo", value: answer.values[0] });
                }
                return answer.handler;
            });
    };

    return { Types: Types, Entities: Entities, Record: Record, Functions: Functions };
})();
