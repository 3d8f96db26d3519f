/*
 * Models a text field's return key and turns it into an Android EditorInfo IME action code through
 * resolveAutomatic. Next, Search and Go each return a fixed action and ignore both flags, while
 * Automatic chooses one from the flags. Like the other wire-name enums, it reads strings and
 * JavaScript values through fromWireName, which falls back to Automatic, and parcels carry the
 * ordinal.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;
import android.view.inputmethod.EditorInfo;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import lombok.SneakyThrows;
import ObjectDescribers.ContentsDescriber;

public enum ReturnKeyType implements Type.Enum<ReturnKeyType> {
    Next("next") {
        @Override
        public int resolveAutomatic(boolean hasTarget, boolean hasDirectTarget) {
            return EditorInfo.IME_ACTION_NEXT;
        }
    },
    Search("search") {
        @Override
        public int resolveAutomatic(boolean hasTarget, boolean hasDirectTarget) {
            return EditorInfo.IME_ACTION_SEARCH;
        }
    },
    Go("go") {
        @Override
        public int resolveAutomatic(boolean hasTarget, boolean hasDirectTarget) {
            return EditorInfo.IME_ACTION_GO;
        }
    },
    /**
     * hasTarget is checked first. (true, false) and (true, true) both give IME_ACTION_NEXT through
     * Next, (false, true) gives IME_ACTION_DONE, and (false, false) gives IME_NULL.
     */
    Automatic("automatic") {
        @Override
        public int resolveAutomatic(boolean hasTarget, boolean hasDirectTarget) {
            // "next" when there is a following field, otherwise "done" or no action
            if (hasTarget) return Next.resolveAutomatic(hasTarget, hasDirectTarget);
            else if (hasDirectTarget) return EditorInfo.IME_ACTION_DONE;
            else return EditorInfo.IME_NULL;
        }
    },
    ;

    /**
     * Unknown non-null strings become Automatic, so unrecognized input still yields a key whose
     * action depends on the flags. A null value throws NullPointerException from the switch.
     */
    private static ReturnKeyType fromWireName(String value) {
        switch (value) {
            case "next":
                return Next;
            case "search":
                return Search;
            case "go":
                return Go;
            case "automatic":
                // fall through
            default:
                return Automatic;
        }
    }

    private final String wireName;

    private ReturnKeyType(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.wireName);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.wireName);
    }

    @Override
    public boolean isGreaterThan(ReturnKeyType other) {
        // Ordering is by declaration: Next < Search < Go < Automatic.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ReturnKeyType other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(ReturnKeyType other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ReturnKeyType other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return ContentsDescriber.describe(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Constants with bodies still get declaration-order ordinals, so Automatic writes 3.
        dest.writeInt(this.ordinal());
    }

    /**
     * Because this method is abstract, every constant must supply a body. Each constant is then an
     * anonymous subclass, so getClass() on one is not ReturnKeyType.class, while
     * getDeclaringClass() is.
     */
    public abstract int resolveAutomatic(boolean hasTarget, boolean hasDirectTarget);

    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {

        @Override
        public ReturnKeyType createFromParcel(Parcel source) {
            // Valid ordinals are 0..3, and anything else throws ArrayIndexOutOfBoundsException.
            return ReturnKeyType.values()[source.readInt()];
        }

        @Override
        public ReturnKeyType[] newArray(int size) {
            return new ReturnKeyType[size];
        }

        @Override
        public ReturnKeyType with(JavaScriptValue javaScriptValue) {
            return fromWireName(javaScriptValue.asString());
        }

        @Override
        @SneakyThrows
        public ReturnKeyType withPrimitive(PrimitiveWrapper primitive) {
            // Non-string wrappers raise IncorrectPrimitiveType, which escapes through
            // @SneakyThrows without a throws clause.
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromWireName(((PrimitiveWrapper.String) primitive).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

}
