/*
 * Thrown for a start after its end; the message joins both with " : ".
 */
package io.attractions.scheduler.types;

public class RangeOrderException extends Exception {
    public RangeOrderException(Schedulable start, Schedulable end) {
        super(start + " : " + end);
    }
}
