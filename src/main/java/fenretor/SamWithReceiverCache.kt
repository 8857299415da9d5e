/*
 * Keeps a cache keyed by class descriptor whose values may be null, created from the given
 * StorageManager, alongside the resolvers passed to the constructor.
 */
package fenretor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class SamWithReceiverCache(storageManager: StorageManager, private val samWithReceiverResolvers: Iterable<Any>) : SamWithReceiverResolver {
    private val cache: CacheWithNullableValues<ClassDescriptor, SimpleType?> = storageManager.createCacheWithNullableValues()
}
