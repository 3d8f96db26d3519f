/*
 * Abstract class that declares no members, so subclasses inherit nothing from it.
 */
package io.attractions.scheduler.types;

public abstract class RangeBase {
}
