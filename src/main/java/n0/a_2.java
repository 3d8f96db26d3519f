package n0;

import L0.k_2;

import androidx.compose.ui.geometry.Offset;

import kotlin.coroutines.Continuation;

/**
 * Static default bodies for the b_2 callbacks, each taking the connection as its first argument,
 * so an implementation can forward to them.
 */
public abstract class a_2 {
    public static Object a(b_2 connection, long first, long second, Continuation continuation) {
        return e(connection, first, second, continuation);
    }

    /**
     * Ignores every argument and always returns Offset.b.c(), leaving nothing consumed.
     */
    public static long b(b_2 connection, long first, long second, int kind) {
        return Offset.b.c();
    }

    public static Object c(b_2 connection, long first, Continuation continuation) {
        return f(connection, first, continuation);
    }

    public static long d(b_2 connection, long first, int kind) {
        return Offset.b.c();
    }

    /**
     * Ignores the arguments and always completes with k_2.b(k_2.b.a()) without suspending.
     */
    public static Object e(b_2 connection, long first, long second, Continuation continuation) {
        return k_2.b(k_2.b.a());
    }

    public static Object f(b_2 connection, long first, Continuation continuation) {
        return k_2.b(k_2.b.a());
    }
}
