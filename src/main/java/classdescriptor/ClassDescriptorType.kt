/*
 * Wraps a ClassDescriptor so that it serves as both a descriptor holder and a type provider. The
 * type is read from the descriptor's defaultType on each access. Equality, hash code and text form
 * are all derived from that one descriptor.
 */
package classdescriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassDescriptorType(
    classDescriptor: ClassDescriptor,
    original: ClassDescriptorType?
) : TypeProvider, DescriptorHolder {
    private val descriptor: ClassDescriptor
    private val original: ClassDescriptorType
    final override val classDescriptor: ClassDescriptor = classDescriptor
    override val type: SimpleType
        get() {
            return this.classDescriptor.defaultType
        }

    /**
     * Only another ClassDescriptorType with an equal descriptor matches. For any other object, or
     * for null, the right side is null and the result is false.
     */
    override fun equals(other: Any?): Boolean {
        val classDescriptor: ClassDescriptor?=this.classDescriptor
        val aClassDescriptorType: ClassDescriptorType?= if (other is ClassDescriptorType) other else null
        return classDescriptor==aClassDescriptorType?.classDescriptor
    }

    override fun hashCode(): Int {
        return this.classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{" + this.type + "}"
    }

    init {
        // When no original is passed, the instance records itself, so original is never null.
        this.original = original ?: this
        this.descriptor = classDescriptor
    }
}
