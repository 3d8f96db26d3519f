/*
 * Describes one font candidate parsed from JSON and resolves it to an Android Typeface. The "type"
 * field picks a Type implementation. System maps a "class" and an optional "weight" onto platform
 * families such as "sans-serif-light", while Custom looks the font up by name in a media item
 * through MediaFontLoader. Every nested type is Parcelable, so a parsed FontType can be written to
 * a Parcel and rebuilt from it, with the enums encoded by ordinal. Resolution happens when
 * resolveTypeface is called, not at parse time, so an entry that parsed can still yield null
 * later.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class FontType implements Parcelable {
    /**
     * Thrown for an unrecognised "type", system class or weight; the message carries the offending
     * text, for example "system:serif:huge".
     */
    public static class UnknownFontType extends Exception {
        public UnknownFontType(String type) {
            super("UnknownFontType, type: " + type);
        }
    }

    /**
     * Common contract of the two font sources; Custom returns null when its media or font name
     * can't be found.
     */
    private interface Type extends Parcelable {
        Typeface resolveTypeface();

        /**
         * Platform font chosen by a generic family class plus a weight.
         */
        class System implements Type {
            /**
             * Each weight holds its JSON spelling and the resolver that builds it. A constant used
             * as another's resolver (REGULAR, BOLD, THIN, BLACK) must be declared above the
             * constants that reference it, because enum constants are initialised in declaration
             * order and a later one would still be null here.
             */
            private enum Weight implements WeightResolver, Parcelable {
                
                THIN("thin", new StyledResolver("thin", false)),
                LIGHT("light", new StyledResolver("light", false)),
                REGULAR("regular", new StyledResolver(null, false)),
                BOLD("bold", new StyledResolver(null, true)),
                
                /**
                 * The "-medium" and "-black" families are tried only from Lollipop on; older
                 * releases fall back to REGULAR or BOLD.
                 */
                MEDIUM("medium", new SdkGatedResolver(
                        Build.VERSION_CODES.LOLLIPOP,
                        new StyledResolver("medium", false),
                        REGULAR)),
                
                BLACK("black", new SdkGatedResolver(
                        Build.VERSION_CODES.LOLLIPOP,
                        new StyledResolver("black", true),
                        BOLD)),

                /**
                 * Aliases reuse another constant as their resolver, so "heavy" resolves exactly
                 * like "black", including its SDK gate.
                 */
                ULTRA_LIGHT("ultra_light", THIN),
                SEMIBOLD("semibold", BOLD),
                HEAVY("heavy", BLACK)
                ;

                public static final Parcelable.Creator<Weight> CREATOR = new Parcelable.Creator<Weight>() {
                    @Override
                    public Weight createFromParcel(Parcel source) {
                        // Inverse of writeToParcel: reads the ordinal and indexes values(), so an
                        // out-of-range int throws ArrayIndexOutOfBoundsException.
                        return Weight.values()[source.readInt()];
                    }

                    @Override
                    public Weight[] newArray(int size) {
                        return new Weight[size];
                    }
                };

                private final String name;
                private final WeightResolver resolver;
                
                static Weight parse(String name) {
                    return findByName(name);
                }

                /**
                 * Matches the lowercase JSON spelling held in the name field, not Enum.name(), and
                 * case-sensitively, so "ultra_light" matches while "ULTRA_LIGHT" does not.
                 */
                private static Weight findByName(String name) {
                    for (Weight weight : values()) {
                        if (weight.name.equals(name)) return weight;
                    }
                    // An unmatched name throws; the System constructor turns this into
                    // UnknownFontType for weights.
                    throw new EnumConstantNotPresentException(Weight.class, name);
                }

                Weight(String name, WeightResolver resolver) {
                    this.name = name;
                    this.resolver = resolver;
                }

                @Override
                public Typeface resolve(SystemClass systemClass) {
                    return resolver.resolve(systemClass);
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Ordinal encoding ties the parcel format to declaration order, so reordering
                    // the constants changes what a given int reads back as.
                    dest.writeInt(ordinal());
                }

                @Override
                public int describeContents() {
                    return 0;
                }
            }
            
            private interface WeightResolver {
                Typeface resolve(SystemClass systemClass);
                
                /**
                 * Builds the family name plus an optional suffix, with a bold or normal style
                 * flag.
                 */
                class StyledResolver implements WeightResolver {
                    
                    private final String name;
                    private final boolean bold;

                    public StyledResolver(String name, boolean bold) {
                        this.name = name;
                        this.bold = bold;
                    }

                    @Override
                    public Typeface resolve(SystemClass systemClass) {
                        // With a suffix the family becomes, for example, "sans-serif-thin";
                        // without one, the bare family such as "serif" is used.
                        Typeface typeface = Typeface.create(name != null
                                ? (SystemClass.getFamilyName(systemClass) + '-' + name)
                                : SystemClass.getFamilyName(systemClass), bold ? Typeface.BOLD : Typeface.NORMAL);
                        
                        // If the suffixed lookup returned the shared DEFAULT or DEFAULT_BOLD
                        // object, which is taken as the sign that the family wasn't available, the
                        // lookup is retried with the bare family and the same style. For example,
                        // "monospace-light" falls back to "monospace" NORMAL. A null name skips
                        // this retry.
                        return name != null && (typeface == Typeface.DEFAULT || typeface == Typeface.DEFAULT_BOLD)
                                ? Typeface.create(SystemClass.getFamilyName(systemClass), bold ? Typeface.BOLD : Typeface.NORMAL)
                                : typeface;
                    }
                }
                
                /**
                 * Picks between two resolvers by the running SDK level on every call, not once at
                 * class load.
                 */
                class SdkGatedResolver implements WeightResolver {

                    private final int minSdk;
                    
                    private final WeightResolver newer;
                    private final WeightResolver older;

                    private SdkGatedResolver(int minSdk, WeightResolver newer, WeightResolver older) {
                        this.minSdk = minSdk;
                        this.newer = newer;
                        this.older = older;
                    }

                    @Override
                    public final Typeface resolve(SystemClass systemClass) {
                        return Build.VERSION.SDK_INT >= minSdk
                                ? newer.resolve(systemClass)
                                : older.resolve(systemClass);
                    }
                }
            }

            private enum SystemClass implements Parcelable {
                /**
                 * The first string is matched against JSON and the second is the Android family
                 * name, so JSON "monospaced" resolves through the "monospace" family; the other
                 * classes use one string for both.
                 */
                SERIF("serif"), MONOSPACED("monospaced", "monospace"), SANS_SERIF("sans-serif");
                
                public static final Parcelable.Creator<SystemClass> CREATOR = new Parcelable.Creator<SystemClass>() {
                    @Override
                    public SystemClass createFromParcel(Parcel source) {
                        return SystemClass.values()[source.readInt()];
                    }

                    @Override
                    public SystemClass[] newArray(int size) {
                        return new SystemClass[size];
                    }
                };
                
                private final String name;
                private final String fallbackName;

                SystemClass(String name) {
                    this.name = name;
                    this.fallbackName = name;
                }

                SystemClass(String name, String fallbackName) {
                    this.name = name;
                    this.fallbackName = fallbackName;
                }
                
                static SystemClass parse(String name) {
                    return findByName(name);
                }
                
                /**
                 * Returns fallbackName, the platform family, rather than the JSON spelling.
                 */
                static String getFamilyName(SystemClass fontClass) {
                    return fontClass.fallbackName;
                }
                
                private static SystemClass findByName(String name) {
                    for (SystemClass systemClass : values()) {
                        if (systemClass.name.equals(name)) return systemClass;
                    }
                    throw new EnumConstantNotPresentException(SystemClass.class, name);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(ordinal());
                }
            }

            public static final Parcelable.Creator<System> CREATOR = new Parcelable.Creator<System>() {
                @Override
                public System createFromParcel(Parcel source) {
                    return new System(
                            (SystemClass) ParcelTools.ParcelHelper.readParcelable(source, SystemClass.class),
                            (Weight) ParcelTools.ParcelHelper.readParcelable(source, Weight.class));
                }

                @Override
                public System[] newArray(int size) {
                    return new System[size];
                }
            };
            
            private final SystemClass familyClass;
            private final Weight weight;

            @SneakyThrows
            public System(JSONObject json) {
                String classStr = null;
                try {
                    // "class" is required. If it is missing, getString throws before classStr is
                    // set, so the message reads "system:null"; an unmatched value gives, for
                    // example, "system:cursive".
                    classStr = json.getString("class");
                    familyClass = SystemClass.parse(classStr);
                } catch (JSONException | EnumConstantNotPresentException ex) {
                    ex.printStackTrace();
                    throw new UnknownFontType("system:" + (classStr == null ? "null" : classStr));
                }
                
                // "weight" is optional: when it is absent the value is null and REGULAR is chosen,
                // while an unknown value fails the whole entry instead of falling back.
                String weightStr = json.optString("weight", null);
                
                if (weightStr != null) {
                    try {
                        weight = Weight.parse(weightStr);
                    } catch (EnumConstantNotPresentException ex) {
                        ex.printStackTrace();
                        throw new UnknownFontType("system:" + classStr + ":" + weightStr);
                    }
                } else {
                    weight = Weight.REGULAR;
                }
            }

            private System(SystemClass familyClass, Weight weight) {
                this.familyClass = familyClass;
                this.weight = weight;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public Typeface resolveTypeface() {
                // Delegates to the weight's resolver with this family; for example, LIGHT with
                // SANS_SERIF builds "sans-serif-light".
                return weight.resolve(familyClass);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Family first, then weight; createFromParcel reads them back in this same order.
                ParcelTools.ParcelHelper.writeParcelable(dest, flags, familyClass);
                ParcelTools.ParcelHelper.writeParcelable(dest, flags, weight);
            }
        }

        /**
         * Font shipped inside a media item, addressed by media name and font name.
         */
        class Custom implements Type {
            public static final Parcelable.Creator<Custom> CREATOR = new Parcelable.Creator<Custom>() {
                @Override
                public Custom createFromParcel(Parcel source) {
                    return new Custom(
                            source.readString(), source.readString());
                }

                @Override
                public Custom[] newArray(int size) {
                    return new Custom[size];
                }
            };

            /**
             * optString yields an empty string for a missing key, so an incomplete entry still
             * parses and only fails later, at resolve time.
             */
            public Custom(JSONObject json) {
                mediaName = json.optString("media");
                fontName = json.optString("font");
            }

            private Custom(String mediaName, String fontName) {
                this.mediaName = mediaName;
                this.fontName = fontName;
            }
            
            private String mediaName;
            private String fontName;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public Typeface resolveTypeface() {
                // No loader, for example for an unknown media name or an unreadable manifest,
                // means no typeface.
                MediaFontLoader loader = MediaFontLoader.forMedia(mediaName);
                
                if (loader == null)
                    return null;
                return loader.findTypeface(fontName);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(mediaName);
                // The order must match the two readString calls in CREATOR.
                dest.writeString(fontName);
            }
        }
    }

    public static final Parcelable.Creator<FontType> CREATOR = new Parcelable.Creator<FontType>() {
        @Override
        public FontType createFromParcel(Parcel source) {
            return new FontType((Type) ParcelTools.ParcelHelper.readParcelable(
                    source, Type.class));
        }

        @Override
        public FontType[] newArray(int size) {
            return new FontType[size];
        }
    };

    private final Type source;

    private FontType(Type source) {
        this.source = source;
    }

    /**
     * Dispatches on "type"; a missing key reads as "" and lands in the default branch, which
     * throws UnknownFontType with an empty type.
     */
    public FontType(JSONObject json) throws UnknownFontType {
        String type = json.optString("type");
        
        switch (type) {
            case "system":
                source = new Type.System(json);
                break;
            case "custom":
                source = new Type.Custom(json);
                break;
            default:
                throw new UnknownFontType(type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Typeface resolveTypeface() {
        return source.resolveTypeface();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The concrete Type goes through the helper, and CREATOR reads it back through the same
        // helper with Type.class.
        ParcelTools.ParcelHelper.writeParcelable(dest, flags, source);
    }
}
