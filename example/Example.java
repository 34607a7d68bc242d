/*
 * Builds a temporary folder with two small text files, zips it and prints the zip's entries. It
 * then prints a version comparison and runs an echo program, capturing its output through an
 * overridden parseStdin. Last, it prints whether the server is licensed.
 */
import com.melnoto.utils.ExternalCommand;
import com.melnoto.utils.StringUtils;
import com.melnoto.utils.ZipUtil;
import com.melnoto.utils.license.LicenseUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Uses the library as a caller would. Run after the build:
 * java -cp "target/classes:target/lib/*" example/Example.java
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Path dir = Files.createTempDirectory("example");
        Files.write(dir.resolve("a.txt"), "alpha\n".getBytes());
        Files.write(dir.resolve("b.txt"), "beta\n".getBytes());
        File zip = File.createTempFile("example", ".zip");
        ZipUtil.zipDirectory(dir.toString(), zip.getPath(), false);
        System.out.println("zip entries: " + ZipUtil.listContents(zip.getPath()));

        System.out.println("7.2.1 > 7.10: " + StringUtils.compareVersionsWithOperator("7.2.1", ">", "7.10"));

        // A one-slot array lets the anonymous subclass store the line it receives, because a local
        // captured by an inner class must be effectively final.
        final String[] received = new String[1];
        ExternalCommand echo = new ExternalCommand("/bin/echo", new String[] {"hello"}) {
            protected void parseStdin(String line) {
                received[0] = line;
            }
        };
        echo.startExec();
        // The captured line is read straight after startExec returns, so this relies on startExec
        // having handed the output to parseStdin by then.
        System.out.println("echo printed: " + received[0]);

        System.out.println("server licensed: " + LicenseUtils.getInstance().isServerLicensed());
    }
}
