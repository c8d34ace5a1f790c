/*
 * Swaps ':' for '~' in a name with encodeName, and '~' for ':' with decodeName.
 */
package app.sync;

public abstract class FileNameEncoder {
    
    public static String encodeName(String name) {
        return name.replace(':', '~');
    }
    
    public static String decodeName(String name) {
        return name.replace('~', ':');
    }
}
