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
    ["Area", "Attraction", "Note"].forEach(function (name) {
        Entities[name] = { entityName: name };
    });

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

    // The lion house beacon_listener: a welcome note while the visitor is by the lion house,
    // withdrawn once they have left.
    Functions.welcomeToLionHouse = function () {
        _internal_action("notification", { action: "show", notification: {
            name: "lion_house",
            fireDate: new Date(),
            alert: { title: "Welcome to the lion house", body: "Feeding time is at 14:00." }
        } });
    };
    Functions.leaveLionHouse = function () {
        _internal_action("notification", { action: "delete", name: "lion_house" });
    };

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

    // Every opened URL tells the site it came from the app; the pages of closed attractions are
    // not opened (null). Answered as a Promise.
    Functions.didOpenUrl = function (url) {
        return Promise.resolve(url.indexOf("/closed/") >= 0 ? null : url + "?source=app");
    };

    // The "greet_later" action: settles half a second after it starts.
    Functions.greetLater = function () {
        return new Promise(function (resolve) {
            setTimeout(function () {
                resolve("greeted");
            }, 500);
        });
    };

    // The home screen's "to_top" event: the home view, read from the screen's scope, scrolls back
    // to its top.
    Functions.scrollHomeToTop = function () {
        _internal_action("scroll", { object: _internal_action("scope", "home") });
    };

    // The "focus" event: the screen takes the focus back from its fields.
    Functions.focusScreen = function () {
        _internal_action("focus");
    };

    // Asks before a visitor leaves a queue; settles with the title of the chosen action.
    Functions.confirmLeaveQueue = function () {
        return new Promise(function (resolve) {
            _internal_action("alert", {
                title: "Leave the queue?",
                message: "You lose your place.",
                actions: [
                    { title: "Stay", handler: function () { resolve("Stay"); } },
                    { title: "Leave", isDestructive: true, handler: function () { resolve("Leave"); } }
                ],
                cancelAction: 0
            });
        });
    };

    // The details screen's note field: "fill_note" writes a suggestion into it, "clear_note"
    // empties it.
    Functions.fillNote = function () {
        _internal_action("object_variable_set", {
            object: _internal_action("scope", "note_field"),
            member: "Value",
            value: "See the sea lions at 3"
        });
    };
    Functions.clearNote = function () {
        _internal_action("set_text", { object: _internal_action("scope", "note_field") });
    };

    // The park map's "zoom" event: the map fits its annotations.
    Functions.zoomToAnnotations = function () {
        _internal_action("map_zoom", { view: _internal_action("scope", "park_map"), mode: "annotations", animated: true });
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
