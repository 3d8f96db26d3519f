/*
 * Package-private abstract class that adds nothing to SequenceBuilders, which it extends.
 */
package sequences;

abstract class SequenceBaseImpl extends SequenceBuilders {
}
