package util;

import java.lang.reflect.Field;

/** Reads fields that a class keeps to itself (e.g. a framework view's private state). */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /** The value of the named field, declared by the object's class or one of its superclasses; null if there is none. */
    public static Object readField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
