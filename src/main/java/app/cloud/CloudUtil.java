/*
 * Shared header checks for the cloud data formats: a leading version byte, then a UTF magic
 * string, with versions accepted only from 1 up to a per-format maximum.
 */
package app.cloud;

import logging.Logger;
import logging.LoggerFactory;

import java.io.DataInputStream;
import java.io.IOException;

abstract class CloudUtil {
   private static final Logger log = LoggerFactory.getLogger("CloudUtil");

   // Reads the version byte and checks the magic string that follows it
   static int readHeader(DataInputStream inputStream, String magic, String name) throws IOException {
      // readByte is signed, so stored bytes 128 to 255 come back negative and later fail
      // isSupportedVersion.
      int version = inputStream.readByte();
      String readMagic = inputStream.readUTF();
      if (!magic.equals(readMagic)) {
         log.error("Not a {} data file: {}", name, readMagic);
         throw new InvalidFormatException(readMagic);
      } else {
         return version;
      }
   }

   static boolean isSupportedVersion(int version, int maxVersion, String format) {
      if (version >= 1 && version <= maxVersion) {
         return true;
      } else {
         log.debug("Cannot decode {} version {}", format, version);
         return false;
      }
   }
}
