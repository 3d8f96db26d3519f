package n0;

import androidx.compose.ui.geometry.OffsetKt;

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
     * Ignores every argument and always returns a zero Offset, leaving nothing consumed.
     */
    public static long b(b_2 connection, long first, long second, int kind) {
        return OffsetKt.Offset(0f, 0f);
    }

    public static Object c(b_2 connection, long first, Continuation continuation) {
        return f(connection, first, continuation);
    }

    public static long d(b_2 connection, long first, int kind) {
        return OffsetKt.Offset(0f, 0f);
    }

    /**
     * Ignores the arguments and always completes with a zero Velocity without suspending.
     */
    public static Object e(b_2 connection, long first, long second, Continuation continuation) {
        return ZeroVelocity.BOXED;
    }

    public static Object f(b_2 connection, long first, Continuation continuation) {
        return ZeroVelocity.BOXED;
    }
}
