package app.util;

import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;

/**
 * A single implementation can stand in for any of the listed function interfaces at once; all
 * of them are raw, so they take and return Object everywhere.
 */
public interface MultiArityFunction extends Function2, Function3, Function4, Function5, Function6, Function7, Function8, Function9, Function10, Function11,
        Function12, Function13, Function14, Function15, Function16, Function17, Function18, Function19, Function20 {
}
