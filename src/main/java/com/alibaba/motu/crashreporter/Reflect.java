/*
 * Wraps an object or a class and reaches its constructors, methods and fields through reflection,
 * returning new wrappers so calls can be chained. Overloads are chosen by argument count and then
 * by matching each argument against the parameter types, with boxed primitives matching their
 * primitive type and null matching anything. Fields and methods are searched up the superclass
 * chain, stopping before Object. Every reflective failure is rethrown as an unchecked
 * RuntimeException.
 */
package com.alibaba.motu.crashreporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Reflect {

    /**
     * The wrapped value, or a Class when static members are the target.
     */
    private final Object      target;
    /**
     * Class searched by lookups: the wrapped Class itself, else the runtime class of the object.
     */
    private final Class       targetClass;

    private Reflect(Object obj) {
        this.target = obj;

        if (obj instanceof Class) {
            targetClass = (Class) obj;
        } else if (null != obj) {
            targetClass = obj.getClass();
        } else {
            // A null target gets NullPointerException.class, so later lookups search that class
            // instead of failing here.
            targetClass = NullPointerException.class;
        }
    }

    // ---------------------------------------------------------------------
    // Static API used to initialise a Reflect
    // ---------------------------------------------------------------------

    public static Reflect create(Class clazz, Object... args) {
        // The constructor is found among public constructors only, then made accessible before the
        // new instance is wrapped.
        try {
            Constructor constructor = findConstructor(clazz, args);
            constructor.setAccessible(true);
            return new Reflect(constructor.newInstance(args));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Constructor findConstructor(Class clazz, Object... args) {

        // A null varargs array counts as zero arguments.
        int argParamCount = null == args ? 0 : args.length;
        List<Constructor> constructors = findConstructors(clazz, argParamCount);
        for (Constructor constructor : constructors) {

            boolean match = true;
            Class[] paramTypes = constructor.getParameterTypes();

            // findConstructors already filters by count, so this only repeats that check.
            if (paramTypes.length != argParamCount) {
                continue;
            }

            for (int i = 0; i < paramTypes.length; i++) {
                if (!isAssignable(args[i], paramTypes[i])) {
                    match = false;
                    break;
                }
            }

            if (match) {
                return constructor;
            }

        }

        // Thrown when no constructor of that arity accepts every argument.
        throw new RuntimeException();

    }

    /**
     * Wrap an object for reflection
     */
    public static Reflect wrap(Object obj) {
        return new Reflect(obj);
    }

    /**
     * Returns the first match in search order, so a method declared in a subclass wins over one in
     * a superclass with the same name and arity.
     */
    private Method findMethod(String name, Object... args) {

        int argParamCount = null == args ? 0 : args.length;
        List<Method> methods = findMethods(name, argParamCount);
        for (Method method : methods) {
            boolean match = true;

            Class[] argsParamTypes = method.getParameterTypes();
            if (argsParamTypes.length != argParamCount) {
                continue;
            }

            for (int i = 0; i < argsParamTypes.length; i++) {
                if (!isAssignable(args[i], argsParamTypes[i])) {
                    match = false;
                    break;
                }
            }

            if (match) {
                return method;
            }
        }
        throw new RuntimeException();
    }

    /**
     * Get a field from the wrapped object
     */
    private Field getField(String name) throws RuntimeException {
        // Walks from targetClass upward, catching NoSuchFieldException at each level until a field
        // is found or the next class is Object.
        Class clazz = targetClass;
        Field field = null;
        do {
            try {
                field = clazz.getDeclaredField(name);
            } catch (Exception e) {
                // Ignore
                // Search field from super class.
            }
            clazz = clazz.getSuperclass();
        } while (null == field && clazz != Object.class);

        if (null == field) {
            throw new RuntimeException(new NoSuchFieldException());
        }

        return field;
    }

    /**
     * Get a field from the wrapped object
     */
    public Reflect field(String name) throws RuntimeException {

        try {
            Field field = getField(name);
            // Static fields are read without an instance, so this works on a wrapped Class too.
            return readField(field);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get a field declared in the given class from the wrapped object
     */
    public Reflect fieldOf(String name, Class clazz) throws RuntimeException {
        try {
            // Only the given class is searched, which reaches a field hidden by a subclass field
            // of the same name.
            return readField(clazz.getDeclaredField(name));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Call a method for the wrapped object
     */
    public Reflect invoke(String name, Object... args) throws RuntimeException {
        // Lookup failures escape here as RuntimeException before the try block below.
        Method method = findMethod(name, args);
        method.setAccessible(true);

        // Stays null for void methods, so chaining after a void call needs a null check.
        Reflect result = null;
        try {
            // Static methods are called with a null receiver, letting a wrapped Class invoke them.
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (!isStatic) {
                if (method.getReturnType() != void.class) {
                    result = new Reflect(method.invoke(target, args));
                } else {
                    method.invoke(target, args);
                }
            } else {
                if (method.getReturnType() != void.class) {
                    result = new Reflect(method.invoke(null, args));
                } else {
                    method.invoke(null, args);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Get the value of the wrapped object
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) target;
    }

    public Reflect setField(String name, Object value) throws RuntimeException {
        Field field = getField(name);
        return writeField(field, value);
    }

    //---------------------------------------------------------------------
    // Internal methods
    //---------------------------------------------------------------------

    private Reflect readField(Field field) throws Exception {
        field.setAccessible(true);
        boolean isStatic = Modifier.isStatic(field.getModifiers());
        // A non-static field read on a wrapped Class passes the Class object as the instance,
        // which reflection rejects.
        Object value = field.get(isStatic ? null : target);
        return new Reflect(value);
    }

    public Reflect setStaticField(String name, Class clazz, Object value) throws Exception {

        // Looked up only in clazz, with no superclass walk; writeField still decides static versus
        // instance from the modifiers.
        Field field = clazz.getDeclaredField(name);
        return writeField(field, value);
    }

    /**
     * Returns this rather than a new wrapper so several writes can be chained on the same target.
     */
    private Reflect writeField(Field field, Object value) throws RuntimeException {
        try {
            field.setAccessible(true);
            boolean isStatic = Modifier.isStatic(field.getModifiers());
            if (!isStatic) {
                field.set(target, value);
            } else {
                field.set(null, value);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    private static List<Constructor> findConstructors(Class clazz, int argParamCount) {
        List<Constructor> result = new ArrayList<Constructor>();

        // getConstructors returns public constructors only, so non-public ones are never matched.
        Constructor[] constructors = clazz.getConstructors();
        for (Constructor constructor : constructors) {
            if (constructor.getParameterTypes().length == argParamCount) {
                result.add(constructor);
            }
        }

        return result;

    }

    private List<Method> findMethods(String name, int argParamCount) {
        List<Method> accessibleMethods = new ArrayList<Method>();

        Class clazz = targetClass;

        // Collects candidates from every class in the chain in subclass-first order, which
        // findMethod relies on for override precedence.
        do {
            Method[] methods = clazz.getDeclaredMethods();
            if (null != methods) {
                for (Method method : methods) {
                    if (null == method) {
                        continue;
                    }

                    // Arity is filtered here; type compatibility is checked afterwards by
                    // findMethod.
                    if (method.getName().equals(name) && method.getParameterTypes().length == argParamCount) {
                        accessibleMethods.add(method);
                    }
                }
            }

            clazz = clazz.getSuperclass();
        } while (null != clazz && clazz != Object.class);

        return accessibleMethods;
    }

    /**
     * Check whether an argument fits a parameter type, treating wrapper
     * objects as matching their primitive types. Null fits any type.
     */
    private static boolean isAssignable(Object obj, Class type) {
        // Null fits any parameter, so overloads differing only in reference types resolve to
        // whichever is found first.
        if (null == obj) {
            return true;
        }

        // Only exact box-to-primitive pairs count: an Integer for a long parameter fails, because
        // long.class.isInstance(Integer) is false.
        if (obj.getClass() == Boolean.class && type == boolean.class) {
            return true;
        }
        if (obj.getClass() == Byte.class && type == byte.class) {
            return true;
        }
        if (obj.getClass() == Character.class && type == char.class) {
            return true;
        }
        if (obj.getClass() == Short.class && type == short.class) {
            return true;
        }
        if (obj.getClass() == Integer.class && type == int.class) {
            return true;
        }
        if (obj.getClass() == Float.class && type == float.class) {
            return true;
        }
        if (obj.getClass() == Long.class && type == long.class) {
            return true;
        }
        if (obj.getClass() == Double.class && type == double.class) {
            return true;
        }
        // For reference types this accepts subclasses and implementations, e.g. a String for an
        // Object or CharSequence parameter.
        if (!type.isInstance(obj)) {
            return false;
        }

        return true;
    }
}
