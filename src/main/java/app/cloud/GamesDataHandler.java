/*
 * Syncs one game slot of PuzzleDatabase as a binary blob: a version byte, the magic string
 * "games", an unsigned 16-bit count, then one GameInfo record for each game. getCachedSlot and
 * createEmpty serialize through writeSet, while store and merge parse through readSet. merge
 * resolves conflicts per puzzle id before serializing again. Writing always uses format version 7;
 * reading accepts versions 1 to 7 and passes the file's version on to GameInfo.read.
 */
package app.cloud;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleDatabase;
import app.mimevel.storage.PuzzleId;
import app.sync.CachedSlot;
import app.sync.SyncSource;


import logging.Logger;
import logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GamesDataHandler implements SyncSource {
   private static final Logger log = LoggerFactory.getLogger("GamesCloudDataHandler");
   private final PuzzleDatabase store;
   /**
    * Despite its name, this holds the slot number taken from the key and is used for every load,
    * save and mark call on the store.
    */
   private final int version;

   public GamesDataHandler(PuzzleDatabase store, int version) {
      this.store = store;
      this.version = version;
   }

   /**
    * Closes the stream even when the header or a record fails to parse; an unsupported version
    * raises InvalidFormatException.
    */
   private static Set readSet(InputStream inputStream) throws IOException {
      try {
         DataInputStream dataInput = new DataInputStream(inputStream);
         int fileVersion = readVersion(dataInput);
         if (!isSupportedVersion(fileVersion)) {
            throw new InvalidFormatException(fileVersion);
         }

         int recordCount = dataInput.readUnsignedShort();
         HashSet games = new HashSet<>(recordCount);

         for(int index = 0; index < recordCount; ++index) {
            GameInfo record = GameInfo.read(dataInput, fileVersion);
            games.add(record);
         }

         return games;
      } finally {
         try {
            inputStream.close();
         } catch (IOException e) {
            log.warn("Error closing input stream", e);
         }

      }
   }

   static byte[] writeSet(Set games) {
      // Sorting makes the record order independent of the set's hash order; the elements must be
      // mutually comparable.
      List sorted = sortedCopy(games);

      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
         // The version byte goes straight to the byte stream before the DataOutputStream wraps it;
         // readHeader reads it back with readByte.
         stream.write(7);
         DataOutputStream dataOutput = new DataOutputStream(stream);
         dataOutput.writeUTF("games");
         dataOutput.writeShort(sorted.size());
         Iterator iterator = sorted.iterator();

         while(iterator.hasNext()) {
            GameInfo record = (GameInfo)iterator.next();
            record.write(dataOutput);
         }

         // Closing flushes the DataOutputStream into the byte stream before its bytes are taken.
         dataOutput.close();
         return stream.toByteArray();
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }

   private static Map indexById(Collection games) {
      HashMap map = new HashMap<>();
      Iterator iterator = games.iterator();

      while(iterator.hasNext()) {
         GameInfo game = (GameInfo)iterator.next();
         // If two games share a puzzle id, the one met later in iteration replaces the earlier
         // one.
         map.put(game.getPuzzleId(), game);
      }

      return map;
   }

   // Both solved: the faster one wins; otherwise the more recently modified one
   private static GameInfo pickNewer(GameInfo left, GameInfo right) {
      if (left.isSolved() && right.isSolved()) {
         return left.getTimerValue() < right.getTimerValue() ? left : right;
      } else {
         return left.getDateModified().isAfter(right.getDateModified()) ? left : right;
      }
   }

   /**
    * Removing each matched id from rightIndex leaves only the right-only games there, and these
    * are added at the end; equal games keep the left copy. With left {A, B} and right {B', C}, the
    * result holds A, the pick between B and B', and C.
    */
   static Set mergeSets(Set left, Set right) {
      Map leftIndex = indexById(left);
      Map rightIndex = indexById(right);
      HashSet merged = new HashSet<>();
      Iterator iterator = leftIndex.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         PuzzleId puzzleId = (PuzzleId)entry.getKey();
         GameInfo leftGame = (GameInfo)entry.getValue();
         GameInfo rightGame = (GameInfo)rightIndex.remove(puzzleId);
         if (rightGame != null && !leftGame.equals(rightGame)) {
            GameInfo chosen = pickNewer(leftGame, rightGame);
            log.debug("Merged {} and {} into {}", leftGame, rightGame, chosen);
            merged.add(chosen);
         } else {
            merged.add(leftGame);
         }
      }

      merged.addAll(rightIndex.values());
      return merged;
   }

   private static int readVersion(DataInputStream inputStream) throws IOException {
      return CloudUtil.readHeader(inputStream, "games", "GAMES");
   }

   private static List sortedCopy(Collection values) {
      List list = new ArrayList(values);

      list.sort(null);
      return list;
   }

   private static boolean isSupportedVersion(int version) {
      return CloudUtil.isSupportedVersion(version, 7, "games");
   }

   @Override
   public boolean isSupported(InputStream inputStream) throws IOException {
      // Reads only the header, consuming those bytes from the caller's stream without closing it.
      return isSupportedVersion(readVersion(new DataInputStream(inputStream)));
   }

   @Override
   public CachedSlot getCachedSlot() {
      CachedSlot cached = this.store.loadGameSlot(this.version);
      Set value = (Set)cached.getData();
      byte[] data;
      // A slot with no stored data is reported as null bytes, not as an empty blob, and keeps the
      // store's version.
      if (value == null) {
         data = null;
      } else {
         data = writeSet(value);
      }

      return new CachedSlot(data, cached.getVersion());
   }

   @Override
   public byte[] createEmpty() {
      // Produces the version byte 7, the "games" magic and a count of zero.
      return writeSet(Collections.emptySet());
   }

   @Override
   public byte[] merge(InputStream left, InputStream right) throws IOException {
      // readSet closes each stream, even when reading fails; the right one is closed here too, in
      // case reading the left one fails first.
      try (right) {
         Set leftGames = readSet(left);
         Set rightGames = readSet(right);
         return writeSet(mergeSets(leftGames, rightGames));
      }
   }

   @Override
   public void store(InputStream inputStream, String lastModified) throws IOException {
      Set incoming = readSet(inputStream);
      this.store.saveGameSlot(this.version, incoming, lastModified);
   }

   @Override
   public void markSaved(String lastModified) {
      this.store.markGamesSaved(this.version, lastModified);
   }
}
