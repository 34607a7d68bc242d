package com.melnoto.utils;

import java.net.URI;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Holds build information read from a JAR manifest.
 */
public class ManifestInfo {

    private String m_Version = "";
    private String m_BuildTime = "";
    private String m_BuiltBy = "";

    /**
     * Only "jar:file:" URLs are read; any other URL leaves every field "". Position 4 is just past
     * "jar:", so "jar:file:/x%20y/a.jar!/p/C.class" opens the decoded path "/x y/a.jar". A missing
     * Built-Version leaves the version null. Any failure is wrapped in a RuntimeException.
     */
    public ManifestInfo(URL jarUrl) {
        Manifest mf;
        String sTemp = null;
        String classJar = jarUrl.toString();
        if (classJar.startsWith("jar:file:")) {
            try {
                JarFile file =
                        new JarFile(new URI(classJar.substring(4, classJar.lastIndexOf("!/"))).getPath());
                mf = file.getManifest();
                Attributes at = mf.getMainAttributes();
                m_Version = at.getValue("Built-Version");
                sTemp = at.getValue("Built-By");
                m_BuiltBy = (sTemp == null ? "" : sTemp);
                // The format is MM/dd/yyyy hh:mm aa z
                sTemp = at.getValue("Built-On");
                if (sTemp != null) {
                    try {
                        long buildTime =
                                StringUtils.convertDateStringToLong(sTemp, 
                                    "MM/dd/yyyy hh:mm aa z");
                        // A result of 0 is taken as a failed parse, and the format without a time
                        // zone is tried next.
                        if (buildTime == 0) {
                            buildTime =
                                    StringUtils.convertDateStringToLong(sTemp,
                                            "MM/dd/yyyy hh:mm aa");
                        }
                        m_BuildTime = Long.toString(buildTime);
                    }catch (Exception e) {
                        m_BuildTime = "";
                    }
                }else {
                    m_BuildTime = "";
                }
                file.close();
            }catch (Exception e) {
                throw new RuntimeException("Could not retrieve version", e);
            }
        }
    }

    /*
     * Conversion of a class name to the path of its
     * class file within a JAR.
     */
    public static String normalizeClassname(Class classObject) {
        // For example, com.a.B becomes "/com/a/B.class", an absolute resource path within the JAR.
        // Nested classes keep their '$'.
        String className = classObject.getName().replace('.', '/');
        return "/" + className + ".class";
    }

    public final String getVersion() {
        return m_Version;
    }

    public final String getBuildTime() {
        return m_BuildTime;
    }

    public final String getBuiltBy() {
        return m_BuiltBy;
    }

}
