/*
 * Exposes locally changed app data as named sync buffers for the shared cloud file store: the
 * settings plus numbered puzzle and game slots. One instance is built lazily around a
 * StoreFactory. The factory reads dirty flags from AppSettings and PuzzleDatabase and turns them
 * into sorted key strings. It also checks the syntax of incoming keys and maps each key back to a
 * SyncSource handler for its slot. listKeys produces the keys and create consumes them, so both
 * must agree on the prefixes and the zero-padded index format.
 */
package app.cloud;

import app.mimevel.storage.PuzzleDatabase;
import app.render.AppSettings;
import app.sync.BaseCloudFileStore;
import app.sync.BufferFactory;
import app.sync.CloudFileStore;
import app.sync.SyncSource;

import android.content.Context;

import java.util.Objects;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

class CloudBuffers extends BaseCloudFileStore {
   /**
    * Volatile so the double-checked locking in getInstance publishes a fully constructed store to
    * other threads.
    */
   private static volatile CloudFileStore instance;
   private final StoreFactory factory;

   private CloudBuffers(Context context, StoreFactory factory) {
      super(context.getApplicationContext(), "CloudBuffers", factory);
      this.factory = factory;
   }

   /**
    * Only the first caller's context is used; later contexts are checked for null and otherwise
    * ignored.
    */
   public static CloudFileStore getInstance(Context context) {
      Objects.requireNonNull(context);
      if (instance == null) {
         synchronized(CloudBuffers.class) {
            if (instance == null) {
               instance = new CloudBuffers(context, new CloudBuffers.StoreFactory(context));
            }
         }
      }

      return instance;
   }

   @Override
   public boolean contains(String fileName) {
      // Checks only the key's syntax, not whether that slot has pending changes: "puzzles:42"
      // passes even when nothing is dirty, while "puzzles:4" fails.
      return this.factory.isValidKey(fileName);
   }

   @Override
   public Set getPendingFileNames() {
      return this.factory.listKeys();
   }

   // Keys are "settings", "puzzles:NN" or "games:NN"
   private static final class StoreFactory implements BufferFactory {
      private final AppSettings settingsStore;
      private final PuzzleDatabase dataStore;

      public StoreFactory(Context context) {
         this.settingsStore = AppSettings.getInstance(context);
         this.dataStore = PuzzleDatabase.getInstance(context);
      }

      /**
       * Pads to at least two digits so the keys pass isDigits: 7 gives "07", 123 gives "123";
       * negative slots are rejected.
       */
      private String formatIndex(int value) {
         if (value < 0) {
            throw new IllegalArgumentException();
         } else {
            return value < 10 ? "0" + value : Integer.toString(value);
         }
      }

      /**
       * Requires two or more characters, each a decimal digit according to Character.digit,
       * matching the padding that formatIndex produces.
       */
      private boolean isDigits(String str) {
         int length = str.length();
         if (length < 2) {
            return false;
         } else {
            for(int i = 0; i < length; ++i) {
               char ch = str.charAt(i);
               if (Character.digit(ch, 10) == -1) {
                  return false;
               }
            }

            return true;
         }
      }

      @Override
      public SyncSource create(String key) {
         if (key.equals("settings")) {
            return new SettingsCloudDataHandler(this.settingsStore);
         } else {
            int slot;
            if (key.startsWith("puzzles:")) {
               // A key such as "puzzles:07" yields slot 7; a non-numeric suffix makes parseInt
               // throw NumberFormatException.
               slot = Integer.parseInt(key.substring("puzzles:".length()));
               return new PuzzlesCloudDataHandler(this.dataStore, slot);
            } else if (key.startsWith("games:")) {
               slot = Integer.parseInt(key.substring("games:".length()));
               return new GamesDataHandler(this.dataStore, slot);
            } else {
               throw new IllegalArgumentException();
            }
         }
      }

      public Set listKeys() {
         // The TreeSet orders keys as strings, so games come before puzzles and puzzles before
         // settings, and "puzzles:100" sorts before "puzzles:11".
         TreeSet keys = new TreeSet<>();
         if (this.settingsStore.isCloudSettingsDirty()) {
            keys.add("settings");
         }

         Iterator iterator = this.dataStore.getDirtyPuzzleSlots().iterator();

         while(iterator.hasNext()) {
            int slot = (Integer)iterator.next();
            keys.add("puzzles:" + this.formatIndex(slot));
         }

         iterator = this.dataStore.getDirtyGameSlots().iterator();

         while(iterator.hasNext()) {
            int slot = (Integer)iterator.next();
            keys.add("games:" + this.formatIndex(slot));
         }

         return keys;
      }

      public boolean isValidKey(String key) {
         try {
            if (key.equals("settings")) {
               return true;
            } else if (key.startsWith("puzzles:")) {
               return this.isDigits(key.substring("puzzles:".length()));
            } else {
               return key.startsWith("games:") ? this.isDigits(key.substring("games:".length())) : false;
            }
         } catch (NumberFormatException e) {
            return false;
         }
      }
   }
}
