package logging;

import android.util.Log;

/**
 * A named logger writing to android.util.Log with the name as tag. Messages use {} placeholders,
 * filled in order by the arguments; a trailing Throwable that no placeholder takes is logged with
 * its stack trace.
 */
public class Logger {

    private final String name;

    Logger(String name) {
        this.name = name;
    }

    public void trace(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public void verbose(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public void debug(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public void info(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public void warn(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    public void error(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    private void log(int priority, String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int arg = 0;
        int start = 0;
        int at;
        while ((at = format.indexOf("{}", start)) >= 0) {
            sb.append(format, start, at);
            sb.append(arg < args.length ? String.valueOf(args[arg++]) : "{}");
            start = at + 2;
        }
        sb.append(format.substring(start));
        if (arg < args.length && args[args.length - 1] instanceof Throwable) {
            sb.append('\n').append(Log.getStackTraceString((Throwable) args[args.length - 1]));
        }
        Log.println(priority, name, sb.toString());
    }
}
