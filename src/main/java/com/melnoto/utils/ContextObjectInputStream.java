/*
 * Deserializes objects, loading each class named in the stream through a supplied class loader
 * rather than the default one.
 */
package com.melnoto.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ContextObjectInputStream extends ObjectInputStream {

    private final ClassLoader m_ClassLoader;

    public ContextObjectInputStream(InputStream is, ClassLoader classLoader) throws IOException {
        super(is);
        m_ClassLoader = classLoader;
    }

    @Override
    protected Class resolveClass(ObjectStreamClass objectStreamClass)
            throws IOException, ClassNotFoundException {

        // Loads and initializes the class by name; a null loader means the bootstrap loader.
        return Class.forName(objectStreamClass.getName(), true, m_ClassLoader);

    }
}
