package sentinel

/**
 * Marks the missing neighbour at either end of a linked chain, so that null stays a value.
 */
internal object EndOfChain
