/*
 * Maps data type names to their creators and builds values from script values. The static block
 * fills the table once, and nothing is added afterwards, so the set of names is fixed for the life
 * of the process. Every lookup method and alias goes through getCreator. create adds the error for
 * an unknown name before it hands the script value to the creator. Lookups are exact and
 * case-sensitive, so "color" or "Colour" finds nothing, though "Color" does.
 */
package datatypes;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.Website;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.io.types.data.ui.Anchor;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.io.types.data.ui.ColumnCountMode;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.io.types.data.ui.ColumnGapMode;
import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode;
import cynelia.com.occasio.io.types.data.ui.ColumnSizePriority;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.io.types.data.ui.DimensionAnchor;
import cynelia.com.occasio.io.types.data.ui.DimensionMode;
import cynelia.com.occasio.io.types.data.ui.DisplayMode;
import cynelia.com.occasio.io.types.data.ui.HorizontalAlignment;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.io.types.data.ui.MaskMode;
import cynelia.com.occasio.io.types.data.ui.MinimizationMode;
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.io.types.data.ui.RowGapMode;
import cynelia.com.occasio.io.types.data.ui.RowSizeMode;
import cynelia.com.occasio.io.types.data.ui.ScrollMode;
import cynelia.com.occasio.io.types.data.ui.SizeMode;
import cynelia.com.occasio.io.types.data.ui.SourceType;
import cynelia.com.occasio.io.types.data.ui.StatusBarStyle;
import cynelia.com.occasio.io.types.data.ui.VerticalAlignment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;

import java.util.HashMap;
import java.util.Map;

/**
 * The data types that app definitions and scripts name, each with its creator. Names are the
 * ones the script types use ("Color", "DateTime", "TimeZone", ...); records go by "Record".
 */
public final class DataTypeRegistry {
    /**
     * Written only in the static block below and only read afterwards; keys are the names scripts
     * use, which is why some differ from class names.
     */
    private static final Map<String, Creator.Data> CREATORS = new HashMap<>();

    static {
        // Mostly the class name. The exceptions are Colour as "Color", DateType as "Date",
        // DateTimeType as "DateTime", TStamp as "Timestamp", TZone as "TimeZone", BeaconSet as
        // "Beacon", ScheduleType as "Schedule", Url as "URL", ImageDataType as "Image" and MapType
        // as "Map".
        CREATORS.put("Text", Text.CREATOR);
        CREATORS.put("Number", Number.CREATOR);
        CREATORS.put("Bool", Bool.CREATOR);
        CREATORS.put("Color", Colour.CREATOR);
        CREATORS.put("Date", DateType.CREATOR);
        CREATORS.put("Time", Time.CREATOR);
        CREATORS.put("DateTime", DateTimeType.CREATOR);
        CREATORS.put("Timestamp", TStamp.CREATOR);
        CREATORS.put("TimeZone", TZone.CREATOR);
        CREATORS.put("TimeInterval", TimeInterval.CREATOR);
        CREATORS.put("Distance", Distance.CREATOR);
        CREATORS.put("Money", Money.CREATOR);
        CREATORS.put("Location", Location.CREATOR);
        CREATORS.put("Region", Region.CREATOR);
        CREATORS.put("Beacon", BeaconSet.CREATOR);
        CREATORS.put("Schedule", ScheduleType.CREATOR);
        CREATORS.put("URL", Url.CREATOR);
        CREATORS.put("Website", Website.CREATOR);
        CREATORS.put("Enumeration", Enumeration.CREATOR);
        CREATORS.put("Font", Font.CREATOR);
        CREATORS.put("Image", ImageDataType.CREATOR);
        CREATORS.put("Map", MapType.CREATOR);
        // Record comes from the schema package rather than the data types, yet it is looked up
        // like any other name.
        CREATORS.put("Record", Record.CREATOR);
        // The UI types below all go under their own class names; a second put with the same key
        // would replace the earlier creator, so each name must appear once.
        CREATORS.put("AccessoryMode", AccessoryMode.CREATOR);
        CREATORS.put("Anchor", Anchor.CREATOR);
        CREATORS.put("BarcodeFormat", BarcodeFormat.CREATOR);
        CREATORS.put("CollectionScrollMode", CollectionScrollMode.CREATOR);
        CREATORS.put("ColumnCountMode", ColumnCountMode.CREATOR);
        CREATORS.put("ColumnDirection", ColumnDirection.CREATOR);
        CREATORS.put("ColumnGapMode", ColumnGapMode.CREATOR);
        CREATORS.put("ColumnSizeMode", ColumnSizeMode.CREATOR);
        CREATORS.put("ColumnSizePriority", ColumnSizePriority.CREATOR);
        CREATORS.put("ContentType", ContentType.CREATOR);
        CREATORS.put("DimensionAnchor", DimensionAnchor.CREATOR);
        CREATORS.put("DimensionMode", DimensionMode.CREATOR);
        CREATORS.put("DisplayMode", DisplayMode.CREATOR);
        CREATORS.put("HorizontalAlignment", HorizontalAlignment.CREATOR);
        CREATORS.put("IndicatorSize", IndicatorSize.CREATOR);
        CREATORS.put("MaskMode", MaskMode.CREATOR);
        CREATORS.put("MinimizationMode", MinimizationMode.CREATOR);
        CREATORS.put("PageIndicatorStyle", PageIndicatorStyle.CREATOR);
        CREATORS.put("ReturnKeyType", ReturnKeyType.CREATOR);
        CREATORS.put("RowGapMode", RowGapMode.CREATOR);
        CREATORS.put("RowSizeMode", RowSizeMode.CREATOR);
        CREATORS.put("ScrollMode", ScrollMode.CREATOR);
        CREATORS.put("SizeMode", SizeMode.CREATOR);
        CREATORS.put("SourceType", SourceType.CREATOR);
        CREATORS.put("StatusBarStyle", StatusBarStyle.CREATOR);
        CREATORS.put("VerticalAlignment", VerticalAlignment.CREATOR);
    }

    /**
     * Static members only; no instances.
     */
    private DataTypeRegistry() {
    }

    /**
     * Null for a name that no data type has.
     */
    public static Creator.Data getCreator(String typeName) {
        // A null name is answered with null before the map is read, the same answer as an unknown
        // name, so callers cannot tell the two apart.
        return typeName == null ? null : CREATORS.get(typeName);
    }

    /**
     * getDataType, findDataType and creatorForType all return exactly what getCreator returns for
     * the same name, with the same null rules.
     */
    public static Creator.Data getDataType(String typeName) {
        return getCreator(typeName);
    }

    public static Creator.Data findDataType(String typeName) {
        return getCreator(typeName);
    }

    public static Creator.Data creatorForType(String typeName) {
        return getCreator(typeName);
    }

    /**
     * Builds a value of the named type from a script value; an unknown name is a TypeError and a
     * value the type refuses an InvalidPrimitive.
     */
    public static Type.Any create(String typeName, JavaScriptValue value) throws Creator.TypeError, Creator.InvalidPrimitive {
        // Looked up afresh on each call; the table holds one creator object per name, shared by
        // all calls.
        Creator.Data creator = getCreator(typeName);
        // A null name also lands here, so create(null, v) throws a TypeError whose name is null.
        if (creator == null) {
            throw new Creator.TypeError(typeName);
        }
        if (false) {
            throw (Creator.InvalidPrimitive) null;
        }
        // For a known name, conversion and any refusal are left wholly to the creator:
        // create("Text", v) is Text.CREATOR.withJavaScriptValue(v).
        return creator.withJavaScriptValue(value);
    }

    /**
     * createType and createFromJavaScript only forward to create, so they return and throw exactly
     * what it does.
     */
    public static Type.Any createType(String typeName, JavaScriptValue value) throws Creator.TypeError, Creator.InvalidPrimitive {
        return create(typeName, value);
    }

    public static Type.Any createFromJavaScript(String typeName, JavaScriptValue value) throws Creator.TypeError, Creator.InvalidPrimitive {
        return create(typeName, value);
    }
}
