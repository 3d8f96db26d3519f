/*
 * Chains a producer with a mapping closure into one lazy producer.
 */
package gesture

fun <A, B> (() -> A).compose(closure: (A) -> B): () -> B {
    return { closure(this()) }
}
