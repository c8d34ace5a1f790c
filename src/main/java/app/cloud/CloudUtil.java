package app.cloud;

import v5.d_2;
import v5.f_2;

import java.io.DataInputStream;
import java.io.IOException;

abstract class CloudUtil {
   private static final d_2 log = f_2.k("CloudUtil");

   // Reads the version byte and checks the magic string that follows it
   static int readHeader(DataInputStream inputStream, String magic, String name) throws IOException {
      // readByte is signed, so a byte above 127 reads as negative and fails isSupportedVersion.
      int version = inputStream.readByte();
      String readMagic = inputStream.readUTF();
      // Only the magic is checked here. Callers must check the version themselves.
      if (!magic.equals(readMagic)) {
         log.p("Not a {} data file: {}", name, readMagic);
         throw new InvalidFormatException(readMagic);
      } else {
         return version;
      }
   }

   /**
    * Accepts 1 to maxVersion inclusive. Out-of-range versions are logged and reported as false.
    */
   static boolean isSupportedVersion(int version, int maxVersion, String format) {
      if (version >= 1 && version <= maxVersion) {
         return true;
      } else {
         log.d("Cannot decode {} version {}", format, version);
         return false;
      }
   }
}
