/*
 * Starts the local WebDAV server by running its shell script, then reads the address and
 * credentials the script writes to target/webdav/server.properties. start waits for the script's
 * exit code before reading the file, so a failed start surfaces as an IOException. The properties
 * are parsed once into the final fields.
 */
package app.webdav;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The local WebDAV server of src/test/webdav/webdav-server.sh: starts it and reads its address. */
public final class WebDavServer {
    public final String url;
    public final String user;
    public final String password;
    public final int port;

    private WebDavServer(Properties p) {
        url = p.getProperty("url");
        user = p.getProperty("user");
        password = p.getProperty("password");
        // A missing port property makes Integer.parseInt throw NumberFormatException.
        port = Integer.parseInt(p.getProperty("port"));
    }

    public static WebDavServer start() throws IOException, InterruptedException {
        // inheritIO sends the script's output to the test's console; both paths resolve against
        // the working directory.
        Process proc = new ProcessBuilder("sh", "src/test/webdav/webdav-server.sh", "start").inheritIO().start();
        if (proc.waitFor() != 0) {
            throw new IOException("WebDAV server did not start");
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File("target/webdav/server.properties"))) {
            p.load(in);
        }
        return new WebDavServer(p);
    }
}
