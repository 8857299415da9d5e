package functions

/**
 * A function that takes 6 argument and produce a result.
 *
 * @param P1 the first argument of this function.
 * @param P2 the second argument of this function.
 * @param P3 the third argument of this function.
 * @param P4 the fourth argument of this function.
 * @param P5 the fifth argument of this function.
 * @param P6 the sixth argument of this function.
 * @param R the return type of this function.
 */
fun interface SixArgFunction<in P1,in P2, in P3, in P4, in P5, in P6, out R> : Function<R> {

    /**
     * Invokes this function with the specified arguments.
     */
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3, arg4: P4, arg5: P5, arg6: P6): R
}
