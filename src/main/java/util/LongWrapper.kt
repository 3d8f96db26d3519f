package util

/**
 * A time handed to the event flush thread in a Message.
 */
class LongWrapper(val value: Long)
