/*
 * Builds a support bundle and hands it to an email app. compose collects the app database, the
 * default shared preferences file, a logcat dump and a text report of build, configuration and
 * display values into an in-memory ZIP. send writes that ZIP to the cache directory, shares it
 * through a FileProvider URI and opens an email chooser. compose must run before send, and each
 * send reuses the last archive built.
 */
package app.mimevel.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.mimevel.storage.PuzzleDatabase;
import app.game.ResourceIds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import logging.Logger;
import logging.LoggerFactory;

public final class DiagnosticsReport {
    private static final Logger logger = LoggerFactory.getLogger("Diagnostics");

    private final Context context;
    /**
     * ZIP bytes from the last successful compose; this stays null until then, and a failed compose
     * keeps the previous value.
     */
    private byte[] archive;

    public DiagnosticsReport(Context context) {
        this.context = context;
    }

    private void addEntry(ZipOutputStream zos, String path, byte[] data) throws IOException {
        ZipEntry zipEntry = new ZipEntry(path);

        zipEntry.setMethod(ZipEntry.DEFLATED);
        // For deflated entries, ZipOutputStream checks this size against the bytes written when
        // the entry is closed, so it must equal data.length.
        zipEntry.setSize(data.length);
        zipEntry.setTime(System.currentTimeMillis());

        zos.putNextEntry(zipEntry);

        zos.write(data);

        zos.closeEntry();
    }

    private byte[] readDatabase() throws IOException {
        // The database is vacuumed before copying so the copied file is rebuilt and compacted. The
        // file read is the one named here, not one obtained from PuzzleDatabase.
        PuzzleDatabase.getInstance(context).vacuum();
        File file = context.getDatabasePath("a3.db");
        InputStream in = new FileInputStream(file);
        return StreamUtils.readAll(in);
    }

    private byte[] readLogcat() throws IOException {
        // -d dumps the current log buffer and exits instead of streaming, so readAll reaches the
        // end of the output; threadtime adds date, time, process and thread ids to each line.
        String[] cmd = new String[]{"logcat", "-d", "-v", "threadtime"};
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream in = process.getInputStream();
        return StreamUtils.readAll(in);
    }

    private byte[] readSettings() throws IOException {
        // Reads the default preferences file directly from the app's shared_prefs directory, where
        // it is named after the package.
        File dataDir = new File(ContextCompat.getDataDir(context), "shared_prefs");
        File file = new File(dataDir, context.getPackageName() + "_preferences.xml");
        InputStream in = new FileInputStream(file);
        return StreamUtils.readAll(in);
    }

    private byte[] systemInfo() {
        StringWriter sw = new StringWriter();
        writeSystemInfo(new PrintWriter(sw));
        return sw.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Turns any failure of a reader into the text of its stack trace, so a missing file or failing
     * command still leaves an entry and the other entries are still written.
     */
    private byte[] readOrError(Callable<byte[]> readOperation) {
        try {
            return readOperation.call();
        } catch (Exception ex) {
            ex.printStackTrace();

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            return sw.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private Uri saveAttachment() {
        File path = new File(context.getCacheDir(), "shared/files");
        if (!path.isDirectory() && !path.mkdirs()) {
            logger.error("Error creating directory {}", path);
            return null;
        }
        File file = new File(path, "diagnostics.zip");
        // An older archive is removed first, and a partly written one is removed on failure, so a
        // failed copy leaves no partial file to share.
        file.delete();
        try {
            StreamUtils.copyStream(new ByteArrayInputStream(archive), new FileOutputStream(file));
        } catch (IOException e) {
            logger.error("Error saving system info", e);
            file.delete();
            return null;
        }
        if (!file.isFile()) {
            logger.error("Archive could not be saved");
            return null;
        }
        // The authority must match the one the FileProvider is registered under, or getUriForFile
        // fails.
        String authority = context.getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    private void printField(PrintWriter pw, String key, Object value) {
        pw.println(key + ": " + (value == null ? "<null>" : value.toString()));
    }

    /**
     * Reads public fields by reflection, including inherited ones. A field whose static modifier
     * does not match the call is skipped: static fields are read only when instance is null, and
     * other fields only when it is not. Any lookup or access error, such as a field absent on this
     * platform version, silently drops that field.
     */
    private void printFields(PrintWriter pw, Class clazz, Object instance, String... names) {
        String prefix = clazz.getSimpleName() + ".";
        for (String name : names) {
            try {
                Field field = clazz.getField(name);
                if ((instance != null && Modifier.isStatic(field.getModifiers())) ||
                        (instance == null && !Modifier.isStatic(field.getModifiers()))) continue;
                Object value = field.get(instance);
                printField(pw, prefix + field.getName(), value);
            } catch (Exception ex) { /* ignore */ }
        }
    }

    private void printStaticFields(PrintWriter pw, Class clazz, String... names) {
        printFields(pw, clazz, null, names);
    }

    private void printInstanceFields(PrintWriter pw, Object instance, String... names) {
        printFields(pw, instance.getClass(), instance, names);
    }

    private void writeSystemInfo(PrintWriter pw) {
        pw.println(context.getPackageName());
        pw.println("Version code: " + VersionInfo.versionCode(context));
        pw.println("Version name: " + VersionInfo.versionName(context));
        pw.println();

        printStaticFields(pw, Build.class, "BOARD", "BRAND", "CPU_ABI", "CPU_ABI2", "DEVICE", "DISPLAY", "MANUFACTURER", "MODEL", "PRODUCT");
        pw.println();

        printStaticFields(pw, Build.VERSION.class, "CODENAME", "RELEASE", "SDK_INT");
        pw.println();

        Resources resources = context.getResources();
        printInstanceFields(pw, resources.getConfiguration(), "densityDpi", "fontScale", "hardKeyboardHidden",
                "keyboard", "keyboardHidden", "locale", "mcc", "mnc", "navigation", "navigationHidden",
                "orientation", "screenHeightDp", "screenLayout", "screenWidthDp", "smallestScreenWidthDp",
                "touchscreen", "uiMode");
        pw.println();

        printInstanceFields(pw, resources.getDisplayMetrics(), "density", "densityDpi", "heightPixels", "scaledDensity", "widthPixels", "xdpi", "ydpi");
    }

    public void compose() {
        logger.trace("compose()");

        try {
            // The byte array is taken only after the try-with-resources has closed the ZIP stream,
            // since closing writes the central directory; earlier bytes would not form a complete
            // archive.
            ByteArrayOutputStream archive = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(archive)) {
                addEntry(zos, "database.db", readOrError(this::readDatabase));
                addEntry(zos, "settings.xml", readOrError(this::readSettings));
                addEntry(zos, "logcat.txt", readOrError(this::readLogcat));
                addEntry(zos, "system-info.txt", readOrError(this::systemInfo));
            }
            this.archive = archive.toByteArray();
        } catch (IOException e) {
            logger.error("Error creating diagnostics", e);
        }
    }

    /**
     * Returns 0 once the chooser is started, or a string resource id describing why it could not
     * be started.
     */
    public int send() {
        logger.trace("send()");

        if (archive == null) {
            logger.error("Archive does not exist");
            return ResourceIds.NO_ARCHIVE_ERROR;
        }

        Uri uri = saveAttachment();
        if (uri == null) {
            logger.error("Failed to save attachment");
            return ResourceIds.ATTACHMENT_ERROR;
        }

        String appName = context.getString(ResourceIds.APP_NAME);
        String versionName = VersionInfo.versionName(context);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps, and the recipient,
        // subject and body are set as extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"Help Desk <helpdesk@puzzle-app.example>"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Diagnostics information");
        intent.putExtra(Intent.EXTRA_TEXT, appName + " version " + versionName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read-URI flag together with the ClipData grants the receiving app read access to the
        // shared file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClipData(ClipData.newUri(context.getContentResolver(), null, uri));
        context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds.SEND_CHOOSER_TITLE)));
        return 0;
    }
}
