/*
 * Tests three groups of stream helpers. ContextObjectInputStream reads serialized objects through
 * a chosen class loader. The Uncloseable buffered wrappers keep their wrapped stream usable after
 * close. ManifestInfo reads version, builder and build time from the manifest of the jar that
 * holds a given resource URL.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ContextObjectInputStream, the Uncloseable buffered streams and ManifestInfo.
 */
class StreamsTest {

    /**
     * JUnit makes a new directory for each test and deletes it afterwards.
     */
    @TempDir
    File tmp;

    @Test
    void readsAnObjectBackThroughAGivenClassLoader() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<String>(Arrays.asList("a", "b")));
        }
        // Classes in the stream are resolved through the loader passed in as the second argument.
        ContextObjectInputStream in = new ContextObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray()), getClass().getClassLoader());
        assertEquals(Arrays.asList("a", "b"), in.readObject());

        // a loader that knows no class of the stream
        ClassLoader empty = new ClassLoader(null) {
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                throw new ClassNotFoundException(name);
            }
        };
        ByteArrayOutputStream custom = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(custom)) {
            // Even an empty array writes its element class into the stream, so reading it needs
            // that class from the empty loader.
            out.writeObject(new Collectible[0]);
        }
        assertThrows(ClassNotFoundException.class, () -> new ContextObjectInputStream(
                new ByteArrayInputStream(custom.toByteArray()), empty).readObject());
    }

    @Test
    void closeLeavesTheWrappedStreamUsable() throws Exception {
        InputStream raw = new ByteArrayInputStream("abcdef".getBytes());
        UncloseableBufferedInputStream in = new UncloseableBufferedInputStream(raw);
        // read returns an int, so 'a' is compared as 97.
        assertEquals('a', in.read());
        // Closing the wrapper must not close or drain the wrapped stream, so the next read still
        // gets 'b'.
        in.close();
        assertEquals('b', in.read());

        // This target throws on close, so any close passed through would fail the test.
        ByteArrayOutputStream target = new ByteArrayOutputStream() {
            public void close() {
                throw new IllegalStateException("closed");
            }
        };
        UncloseableBufferedOutputStream out = new UncloseableBufferedOutputStream(target);
        out.write("xy".getBytes());
        out.flush();
        // After close the wrapper still accepts writes, and the flush after it delivers 'z' to the
        // same target.
        out.close();
        out.write('z');
        out.flush();
        assertEquals("xyz", target.toString());

        UncloseableBufferedReader reader = new UncloseableBufferedReader(new StringReader("one\ntwo\n"));
        assertEquals("one", reader.readLine());
        // The reader keeps its buffered position across close, so the second line is still
        // available.
        reader.close();
        assertEquals("two", reader.readLine());
    }

    @Test
    void manifestVersionBuilderAndBuildTime() throws Exception {
        // a folder name with a space is escaped in the jar URL
        File jar = new File(tmp, "lib dir/lib.jar");
        // The jar's folder has to exist before the jar can be written to it.
        jar.getParentFile().mkdirs();
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("Built-Version", "7.2.1");
        attributes.putValue("Built-By", "builder");
        attributes.putValue("Built-On", "03/14/2026 09:30 AM UTC");
        // JarOutputStream writes the manifest as the first entry, ahead of the class entry.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()), manifest)) {
            out.putNextEntry(new ZipEntry("p/C.class"));
            out.write(1);
        }
        // The URL points at an entry inside the jar, and the space in the folder name appears in
        // it as %20, taken from toURI.
        URL url = new URL("jar:" + jar.toURI().toURL() + "!/p/C.class");
        ManifestInfo info = new ManifestInfo(url);
        assertEquals("7.2.1", info.getVersion());
        assertEquals("builder", info.getBuiltBy());
        // The build time comes back as a string of epoch milliseconds, parsed with this pattern.
        assertEquals(Long.toString(StringUtils.convertDateStringToLong("03/14/2026 09:30 AM UTC", "MM/dd/yyyy hh:mm aa z")),
                info.getBuildTime());
        // The zone is part of the text, so this fixed value does not depend on the JVM's default
        // time zone.
        assertEquals(1773480600000L, Long.parseLong(info.getBuildTime()));

        // A plain directory URL has no manifest, and the version falls back to an empty string.
        assertEquals("", new ManifestInfo(tmp.toURI().toURL()).getVersion());
        // A jar URL whose file does not exist fails while the object is being built.
        assertThrows(RuntimeException.class, () -> new ManifestInfo(new URL("jar:file:" + tmp + "/none.jar!/x")));
        // The class name becomes a resource path, with a leading slash, dots turned into slashes
        // and .class added.
        assertEquals("/com/melnoto/utils/ManifestInfo.class", ManifestInfo.normalizeClassname(ManifestInfo.class));
    }
}
