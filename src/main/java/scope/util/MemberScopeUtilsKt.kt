package scope.util

import java.util.LinkedHashSet

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.d_2

// Appends b to a; a is reused when it is already a LinkedHashSet
fun <T> mergeCollections(a: Collection<T>?, b: Collection<T>): Collection<T>? {
    if (b.isEmpty()) {
        return a
    }
    if (a == null) {
        return b
    }
    // A LinkedHashSet argument is changed in place, so the caller's own set gains b.
    if (a is LinkedHashSet<T>) {
        a.addAll(b)
        return a
    }

    // Any other collection is copied, never modified; duplicates drop out and order is kept.
    val result = LinkedHashSet<T>(a)
    result.addAll(b)
    return result
}

// Keeps the scopes that are neither null nor the shared MemberScope.a_2.b instance
fun Iterable<MemberScope?>.filterNotEmptyScopes(): d_2<MemberScope> {
    val d = d_2<MemberScope>()
    forEach {
        if (it != null && it !== MemberScope.a_2.b) {
            d.add(it)
        }
    }
    return d
}
