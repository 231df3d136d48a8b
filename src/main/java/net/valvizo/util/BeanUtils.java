/*
 * Sets a field on an object by name through reflection. It searches the object's class and then
 * each superclass up to Object, and forces access when the field or its declaring class is not
 * public.
 */
package net.valvizo.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtils {

    private BeanUtils() {
    }

    public static void setFieldValue(Object target, String name, Object value) {
        Field field = getDeclaredField(target, name);
        if (field != null) {
            makeAccessible(field);
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                //NOP
            }
        } else {
            // Thrown only when no class in the chain declares the field; an IllegalAccessException
            // above is swallowed instead.
            throw new IllegalArgumentException("Could not find field [" + name
                    + "] on target [" + target + "]");
        }
    }

    protected static Field getDeclaredField(Object object, String name) {
        return getDeclaredField(object.getClass(), name);
    }


    protected static Field getDeclaredField(Class clazz, String name) {
        // Each miss moves one level up, and reaching Object ends the search with null.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }


    protected static void makeAccessible(Field field) {
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

}
