/*
 * Declares four callbacks; a_2 has matching static versions that return a zero Offset or a zero
 * Velocity.
 */
package n0;

import kotlin.coroutines.Continuation;

public interface b_2 {
    Object C0(long first, Continuation continuation);

    Object D(long first, long second, Continuation continuation);

    long Y0(long first, long second, int kind);

    long q0(long first, int kind);
}
