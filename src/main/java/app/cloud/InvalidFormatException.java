/*
 * IOException for a blob whose magic string or version is rejected, naming the bad value.
 */
package app.cloud;

import java.io.IOException;

class InvalidFormatException extends IOException {
   public InvalidFormatException(String magic) {
      super("Invalid magic: " + magic);
   }

   public InvalidFormatException(int version) {
      super("Invalid version: " + version);
   }
}
