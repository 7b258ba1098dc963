/*
 * Deserializes objects, looking up each class named in the stream through a supplied class loader
 * first and using the default resolution only when that loader can't find it.
 */
package com.alibaba.motu.tbrest.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

final class LoaderObjectInputStream extends ObjectInputStream {

    final ClassLoader loader;

    LoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
        super(in);
        this.loader = loader;
    }

    // Resolves serialized classes through the given class loader
    @Override
    public Class<?> resolveClass(ObjectStreamClass objectStreamClass) throws IOException,
            ClassNotFoundException {
        Class<?> localClass;
        try {
            // Passing false skips static initializers while the class is looked up.
            localClass = Class.forName(objectStreamClass.getName(), false, loader);
        } catch (ClassNotFoundException e) {
            localClass = null;
        }
        return localClass == null ? super.resolveClass(objectStreamClass) : localClass;
    }
}
