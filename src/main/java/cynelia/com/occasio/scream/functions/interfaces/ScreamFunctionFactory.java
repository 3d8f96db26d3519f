/*
 * Maps a function tag string to a newly built Function through one switch on exact, case-sensitive
 * tag values. Each call constructs a new instance, and no instance is kept between calls. The
 * boolean flag matters only for the userLocation tag, where it picks between two nested variants.
 * An unrecognised tag is logged as an error and yields null, so callers must handle a null result.
 * The factory itself calls no activate method on what it returns.
 */
package cynelia.com.occasio.scream.functions.interfaces;

import android.util.Log;

import cynelia.com.occasio.scream.functions.basicfunctions.Add;
import cynelia.com.occasio.scream.functions.basicfunctions.And;
import cynelia.com.occasio.scream.functions.basicfunctions.Coalesce;
import cynelia.com.occasio.scream.functions.basicfunctions.Divide;
import cynelia.com.occasio.scream.functions.basicfunctions.Equals;
import cynelia.com.occasio.scream.functions.basicfunctions.Exponent;
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThan;
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThanEqualTo;
import cynelia.com.occasio.scream.functions.basicfunctions.If;
import cynelia.com.occasio.scream.functions.basicfunctions.LessThan;
import cynelia.com.occasio.scream.functions.basicfunctions.LessThanEqualTo;
import cynelia.com.occasio.scream.functions.basicfunctions.Multiply;
import cynelia.com.occasio.scream.functions.basicfunctions.Not;
import cynelia.com.occasio.scream.functions.basicfunctions.NotEquals;
import cynelia.com.occasio.scream.functions.basicfunctions.Or;
import cynelia.com.occasio.scream.functions.basicfunctions.Subtract;
import cynelia.com.occasio.scream.functions.collections.CollectionMap;
import cynelia.com.occasio.scream.functions.collections.Contains;
import cynelia.com.occasio.scream.functions.collections.Count;
import cynelia.com.occasio.scream.functions.collections.Expand;
import cynelia.com.occasio.scream.functions.collections.Filter;
import cynelia.com.occasio.scream.functions.collections.Find;
import cynelia.com.occasio.scream.functions.collections.Flatten;
import cynelia.com.occasio.scream.functions.collections.Group;
import cynelia.com.occasio.scream.functions.collections.IndexOfItem;
import cynelia.com.occasio.scream.functions.collections.ItemAtIndex;
import cynelia.com.occasio.scream.functions.collections.Search;
import cynelia.com.occasio.scream.functions.collections.Shuffle;
import cynelia.com.occasio.scream.functions.collections.Slice;
import cynelia.com.occasio.scream.functions.collections.Sort;
import cynelia.com.occasio.scream.functions.collections.Unique;
import cynelia.com.occasio.scream.functions.collections.Zip;
import cynelia.com.occasio.scream.functions.date_time.CombineDateTime;
import cynelia.com.occasio.scream.functions.date_time.ComponentsBetweenDates;
import cynelia.com.occasio.scream.functions.date_time.CurrentTimestamp;
import cynelia.com.occasio.scream.functions.date_time.DateTimeInSchedule;
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangeEnd;
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangeStart;
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangesInSchedule;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToDate;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTime;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp;
import cynelia.com.occasio.scream.functions.date_time.DateTimesToRange;
import cynelia.com.occasio.scream.functions.date_time.DaysBetweenDates;
import cynelia.com.occasio.scream.functions.date_time.IncrementDate;
import cynelia.com.occasio.scream.functions.date_time.IncrementDateTime;
import cynelia.com.occasio.scream.functions.date_time.NextDateTimeRangeInSchedule;
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalBetween;
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalToSeconds;
import cynelia.com.occasio.scream.functions.date_time.TimestampToDateTime;
import cynelia.com.occasio.scream.functions.debug.Iterate;
import cynelia.com.occasio.scream.functions.debug.ScreamLog;
import cynelia.com.occasio.scream.functions.environment.AppBuildNumber;
import cynelia.com.occasio.scream.functions.environment.AppVersionNumber;
import cynelia.com.occasio.scream.functions.environment.BluetoothStatus;
import cynelia.com.occasio.scream.functions.environment.BundledDataVersion;
import cynelia.com.occasio.scream.functions.environment.GetInstallationToken;
import cynelia.com.occasio.scream.functions.environment.LocationPermission;
import cynelia.com.occasio.scream.functions.environment.Platform;
import cynelia.com.occasio.scream.functions.environment.ScreenHeight;
import cynelia.com.occasio.scream.functions.environment.ScreenWidth;
import cynelia.com.occasio.scream.functions.formatting.FormatDate;
import cynelia.com.occasio.scream.functions.formatting.FormatDateTime;
import cynelia.com.occasio.scream.functions.formatting.FormatDistance;
import cynelia.com.occasio.scream.functions.formatting.FormatList;
import cynelia.com.occasio.scream.functions.formatting.FormatMoney;
import cynelia.com.occasio.scream.functions.formatting.FormatNumber;
import cynelia.com.occasio.scream.functions.formatting.FormatTime;
import cynelia.com.occasio.scream.functions.formatting.FormatTimeInterval;
import cynelia.com.occasio.scream.functions.general.Max;
import cynelia.com.occasio.scream.functions.general.Min;
import cynelia.com.occasio.scream.functions.general.Primitive;
import cynelia.com.occasio.scream.functions.general.Sum;
import cynelia.com.occasio.scream.functions.live_data.LiveDataDate;
import cynelia.com.occasio.scream.functions.live_data.LiveDataLoading;
import cynelia.com.occasio.scream.functions.location.Directions;
import cynelia.com.occasio.scream.functions.location.DistanceBetween;
import cynelia.com.occasio.scream.functions.location.LatestReportedLocationDate;
import cynelia.com.occasio.scream.functions.location.LocationInRegion;
import cynelia.com.occasio.scream.functions.location.PathDistance;
import cynelia.com.occasio.scream.functions.location.PathTravelTime;
import cynelia.com.occasio.scream.functions.location.UserLocation;
import cynelia.com.occasio.scream.functions.map.ClusterFunction;
import cynelia.com.occasio.scream.functions.map.MapIntegratedPathNetwork;
import cynelia.com.occasio.scream.functions.map.MapLevelAbbreviatedName;
import cynelia.com.occasio.scream.functions.map.MapLevelFloorNumber;
import cynelia.com.occasio.scream.functions.map.MapLevelLayer;
import cynelia.com.occasio.scream.functions.map.MapLevelName;
import cynelia.com.occasio.scream.functions.mathematics.Modulo;
import cynelia.com.occasio.scream.functions.mathematics.Round;
import cynelia.com.occasio.scream.functions.money.MoneyRound;
import cynelia.com.occasio.scream.functions.money.MoneySum;
import cynelia.com.occasio.scream.functions.money.MoneyValue;
import cynelia.com.occasio.scream.functions.notifications.GetNotification;
import cynelia.com.occasio.scream.functions.payments.IsPaymentProviderConfigured;
import cynelia.com.occasio.scream.functions.permission_availability_checking.LocationStatus;
import cynelia.com.occasio.scream.functions.playback.PlaybackDuration;
import cynelia.com.occasio.scream.functions.playback.PlaybackMetadataTitle;
import cynelia.com.occasio.scream.functions.player.GlobalPlayerPlaylist;
import cynelia.com.occasio.scream.functions.player.GlobalPlayerState;
import cynelia.com.occasio.scream.functions.text.Uppercase;
import cynelia.com.occasio.scream.functions.urls.TextToUrl;

public class ScreamFunctionFactory {

    /**
     * Log tag used only for the unsupported-tag error in the default case.
     */
    private static final String TAG = "Function";
    /**
     * A null functionTag throws NullPointerException, because a switch on a String dereferences
     * it. The fromLiveData flag is read only in the userLocation case.
     */
    public static Function getFunction(String functionTag, boolean fromLiveData) {
        // Stays null unless a case matches, and that is how the default path returns null.
        Function toReturn = null;
        // Matching uses String equality, so "Add" or " add" falls to the default case rather than
        // building an Add.
        switch (functionTag) {
            // Each case assigns and then breaks. A missing break would fall through and overwrite
            // toReturn with the next case's instance.
            case "add":
                toReturn = new Add();
                break;
            case "and":
                toReturn = new And();
                break;
            case "divide":
                toReturn = new Divide();
                break;
            // The tag "equalTo" builds the Equals class, so searching for the class name will not
            // find the tag.
            case "equalTo":
                toReturn = new Equals();
                break;
            case "exponent":
                toReturn = new Exponent();
                break;
            case "greaterThan":
                toReturn = new GreaterThan();
                break;
            case "greaterThanEqualTo":
                toReturn = new GreaterThanEqualTo();
                break;
            case "if":
                toReturn = new If();
                break;
            case "lessThan":
                toReturn = new LessThan();
                break;
            case "lessThanEqualTo":
                toReturn = new LessThanEqualTo();
                break;
            case "multiply":
                toReturn = new Multiply();
                break;
            case "not":
                toReturn = new Not();
                break;
            // Likewise, "notEqualTo" builds NotEquals, so the tag and class names differ.
            case "notEqualTo":
                toReturn = new NotEquals();
                break;
            case "or":
                toReturn = new Or();
                break;
            case "subtract":
                toReturn = new Subtract();
                break;
            // The tag "map" builds CollectionMap from the collections package. The map-package
            // functions further down use tags starting with mapLevel or mapIntegrated.
            case "map":
                toReturn = new CollectionMap();
                break;
            case "contains":
                toReturn = new Contains();
                break;
            case "count":
                toReturn = new Count();
                break;
            case "expand":
                toReturn = new Expand();
                break;
            case "filter":
                toReturn = new Filter();
                break;
            case "find":
                toReturn = new Find();
                break;
            case "group":
                toReturn = new Group();
                break;
            case "indexOfItem":
                toReturn = new IndexOfItem();
                break;
            case "itemAtIndex":
                toReturn = new ItemAtIndex();
                break;
            // "keywordSearch" is the only tag that builds Search.
            case "keywordSearch":
                toReturn = new Search();
                break;
            case "shuffle":
                toReturn = new Shuffle();
                break;
            case "slice":
                toReturn = new Slice();
                break;
            case "sort":
                toReturn = new Sort();
                break;
            case "unique":
                toReturn = new Unique();
                break;
            case "zip":
                toReturn = new Zip();
                break;
            // Case order in a String switch does not affect which case matches, and a duplicate
            // case label would not compile.
            case "flatten":
                toReturn = new Flatten();
                break;
            // Coalesce comes from the basicfunctions package, although it is listed among the
            // collection tags.
            case "coalesce":
                toReturn = new Coalesce();
                break;
            // These four cases use the TYPE constants of the classes they build, so changing the
            // tag in Min, Max, Primitive or Sum changes the accepted string here too. The
            // constants must stay compile-time constants to be valid case labels.
            case Min.TYPE:
                toReturn = new Min();
                break;
            case Max.TYPE:
                toReturn = new Max();
                break;
            case Primitive.TYPE:
                toReturn = new Primitive();
                break;
            case Sum.TYPE:
                toReturn = new Sum();
                break;
            // The tag spells URL in capitals while the class is TextToUrl, and only "textToURL"
            // matches exactly.
            case "textToURL":
                toReturn = new TextToUrl();
                break;

            // From here on, tags are string literals, so renaming a tag inside a function class is
            // not picked up here automatically.
            case "appBuildNumber":
                toReturn = new AppBuildNumber();
                break;
            case "appVersionNumber":
                toReturn = new AppVersionNumber();
                break;

            // The android_ prefix is part of the tag, so a plain "bluetoothStatus" is unsupported
            // and returns null.
            case "android_bluetoothStatus":
                toReturn = new BluetoothStatus();
                break;

            case "bundledDataVersion":
                toReturn = new BundledDataVersion();
                break;

            case "currentTimestamp":
                toReturn = new CurrentTimestamp();
                break;

            // "installationToken" builds GetInstallationToken, and the Get prefix does not appear
            // in the tag.
            case "installationToken":
                toReturn = new GetInstallationToken();
                break;

            // As with Bluetooth, only the android_-prefixed tag builds LocationPermission.
            // "locationStatus" further down builds a different class.
            case "android_locationPermission":
                toReturn = new LocationPermission();
                break;

            case "platform":
                toReturn = new Platform();
                break;

            case "screenHeight":
                toReturn = new ScreenHeight();
                break;

            case "screenWidth":
                toReturn = new ScreenWidth();
                break;

            // Formatting tags build the concrete Format classes. The empty abstract Format types
            // in the same package are not built anywhere in this switch.
            case "formatDate":
                toReturn = new FormatDate();
                break;
            case "formatDateTime":
                toReturn = new FormatDateTime();
                break;
            case "formatTime":
                toReturn = new FormatTime();
                break;
            case "formatTimeInterval":
                toReturn = new FormatTimeInterval();
                break;
            case "formatDistance":
                toReturn = new FormatDistance();
                break;
            case "formatList":
                toReturn = new FormatList();
                break;
            case "formatMoney":
                toReturn = new FormatMoney();
                break;
            case "formatNumber":
                toReturn = new FormatNumber();
                break;
            // "uppercase" sits with the formatting tags, but its class comes from the text
            // package.
            case "uppercase":
                toReturn = new Uppercase();
                break;

            case "daysBetweenDates":
                toReturn = new DaysBetweenDates();
                break;

            case "componentsBetweenDates":
                toReturn = new ComponentsBetweenDates();
                break;

            case "combineDateTime":
                toReturn = new CombineDateTime();
                break;

            case "dateTimesToRange":
                toReturn = new DateTimesToRange();
                break;

            case "dateTimeInSchedule":
                toReturn = new DateTimeInSchedule();
                break;

            case "timestampToDateTime":
                toReturn = new TimestampToDateTime();
                break;

            // dateTimeToTimestamp and timestampToDateTime are separate tags, and each builds its
            // own class.
            case "dateTimeToTimestamp":
                toReturn = new DateTimeToTimestamp();
                break;
            case "dateTimeRangeStart":
                toReturn = new DateTimeRangeStart();
                break;
            case "dateTimeRangeEnd":
                toReturn = new DateTimeRangeEnd();
                break;


            // dateTimeToDate and dateTimeToTime differ by one word and build distinct classes, so
            // a typo here silently changes which class is built.
            case "dateTimeToDate":
                toReturn = new DateTimeToDate();
                break;
            case "dateTimeToTime":
                toReturn = new DateTimeToTime();
                break;

            // The schedule tags dateTimeInSchedule, dateTimeRangesInSchedule and
            // nextDateTimeRangeInSchedule differ only in wording, so a misspelt plural lands in
            // the default case.
            case "dateTimeRangesInSchedule":
                toReturn = new DateTimeRangesInSchedule();
                break;

            case "incrementDate":
                toReturn = new IncrementDate();
                break;

            case "incrementDateTime":
                toReturn = new IncrementDateTime();
                break;

            case "nextDateTimeRangeInSchedule":
                toReturn = new NextDateTimeRangeInSchedule();
                break;

            case "timeIntervalBetween":
                toReturn = new TimeIntervalBetween();
                break;

            case "timeIntervalToSeconds":
                toReturn = new TimeIntervalToSeconds();
                break;

            case "isPaymentProviderConfigured":
                toReturn = new IsPaymentProviderConfigured();
                break;

            // "locationStatus" builds LocationStatus from permission_availability_checking, not
            // the LocationPermission built for the android_ tag.
            case "locationStatus":
                toReturn = new LocationStatus();
                break;

            // "cluster" builds ClusterFunction, whose class name carries a suffix the tag lacks.
            case "cluster":
                toReturn = new ClusterFunction();
                break;
            // LocationInRegion comes from the location package, although it sits among the map
            // tags.
            case "locationInRegion":
                toReturn = new LocationInRegion();
                break;
            // The mapLevel tags each build their own class from the map package, and the factory
            // passes them nothing.
            case "mapLevelAbbreviatedName":
                toReturn = new MapLevelAbbreviatedName();
                break;
            case "mapLevelFloorNumber":
                toReturn = new MapLevelFloorNumber();
                break;
            case "mapLevelLayer":
                toReturn = new MapLevelLayer();
                break;
            case "mapLevelName":
                toReturn = new MapLevelName();
                break;
            // mapIntegratedPathNetwork comes from the map package, unlike pathDistance and the
            // related tags further down.
            case "mapIntegratedPathNetwork":
                toReturn = new MapIntegratedPathNetwork();
                break;

            // Money
            case "moneySum":
                toReturn = new MoneySum();
                break;
            case "moneyRound":
                toReturn = new MoneyRound();
                break;
            case "moneyValue":
                toReturn = new MoneyValue();
                break;

            // LiveData
            case "liveDataUpdated":
                // "liveDataUpdated" builds LiveDataDate, so the tag and class names do not match.
                toReturn = new LiveDataDate();
                break;
            case "liveDataLoading":
                toReturn = new LiveDataLoading();
                break;

            // User Location
            case "userLocation":
                // This is the only case that reads fromLiveData. True yields a new
                // UserLocation.HighAccuracy, and false yields a new UserLocation.Balanced.
                if (fromLiveData) {
                    toReturn = new UserLocation.HighAccuracy();
                } else {
                    toReturn = new UserLocation.Balanced();
                }
                break;
            // The tag ends in Timestamp, while the class is LatestReportedLocationDate.
            case "latestReportedLocationTimestamp":
                toReturn = new LatestReportedLocationDate();
                break;


            //Player
            case "globalPlayerPlaylist":
                toReturn = new GlobalPlayerPlaylist();
                break;
            case "globalPlayerState":
                toReturn = new GlobalPlayerState();
                break;

            // pathDistance, pathTravelTime, directions and distanceBetween all come from the
            // location package, and they are built the same whatever fromLiveData is.
            case "pathDistance":
                toReturn = new PathDistance();
                break;
            case "pathTravelTime":
                toReturn = new PathTravelTime();
                break;
            case "directions":
                toReturn = new Directions();
                break;
            case "distanceBetween":
                toReturn = new DistanceBetween();
                break;

            // round and modulo build the mathematics classes. Basic arithmetic tags such as divide
            // are handled near the top.
            case "round":
                toReturn = new Round();
                break;
            case "modulo":
                toReturn = new Modulo();
                break;

            // The singular tag "notification" builds GetNotification.
            case "notification":
                toReturn = new GetNotification();
                break;

            // Tags with a leading underscore map to the debug package. "_log" builds ScreamLog,
            // and "log" without the underscore is unsupported.
            case "_iterate":
                toReturn = new Iterate();
                break;
            case "_log":
                toReturn = new ScreamLog();
                break;

            // The playback tags are separate from the player tags above, which start with
            // globalPlayer.
            case "playbackDuration":
                toReturn = new PlaybackDuration();
                break;
            case "playbackMetadataTitle":
                toReturn = new PlaybackMetadataTitle();
                break;

            // Any tag not listed, such as a misspelt or differently cased one, is logged with
            // Log.e and leaves toReturn null.
            default:
                Log.e(TAG, "Unsupported functionTag: " + functionTag);
                break;
        }
        // Callers receive null for unsupported tags and must check it before calling execute or
        // activateFunction.
        return toReturn;
    }
}
