package functions

/**
 * A function that takes 2 argument and produce a result.
 *
 * @param P1 the first argument of this function.
 * @param P2 the second argument of this function.
 * @param R the return type of this function.
 */
fun interface TwoArgFunction<in P1,in P2, out R> : Function<R> {

    /**
     * Invokes this function with the specified arguments.
     */
    operator fun invoke(arg1: P1, arg2: P2): R
}
