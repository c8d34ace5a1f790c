/*
 * Lists the supported cloud back ends, each with two resource ids and a factory for its sync
 * manager. Every manager is built around the same CloudBuffers store, the SignedCompressor
 * transform and the app name. getInstance caches one manager per provider for the life of the
 * process.
 */
package app.cloud;

import app.drive.DriveCloudSyncManager;
import app.drive.DriveResourceIds;
import app.dropbox.DropboxCloudSyncManager;
import app.dropbox.DropboxResources;
import app.game.ResourceIds;
import app.sync.CloudSync;
import app.webdav.WebDavCloudSyncManager;
import webdav.WebDavResources;

import android.content.Context;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CloudProvider {
   DRIVE_REST_API(DriveResourceIds.driveSubtitleRes, DriveResourceIds.driveTitleRes) {
      @Override
      CloudSync createStorage(Context context) {
         return new DriveCloudSyncManager(context, CloudBuffers.getInstance(context), SignedCompressor.getInstance(), context.getString(ResourceIds.app_name), 1, 2);
      }
   },
   DROPBOX(DropboxResources.dropboxSubtitleRes, DropboxResources.dropboxTitleRes) {
      @Override
      CloudSync createStorage(Context context) {
         return new DropboxCloudSyncManager(context, CloudBuffers.getInstance(context), SignedCompressor.getInstance(), context.getString(ResourceIds.app_name));
      }
   },
   WEBDAV(WebDavResources.webdavSubtitleRes, WebDavResources.webdavTitleRes) {
      @Override
      CloudSync createStorage(Context context) {
         return new WebDavCloudSyncManager(context, CloudBuffers.getInstance(context), SignedCompressor.getInstance(), context.getString(ResourceIds.app_name));
      }
   };

   // One cached storage instance per provider
   private static final Map instances = new ConcurrentHashMap<>();
   private final int nameRes;
   private final int iconRes;

   private CloudProvider(int nameRes, int iconRes) {
      this.nameRes = nameRes;
      this.iconRes = iconRes;
   }

   public int getNameRes() {
      return this.nameRes;
   }

   public int getIconRes() {
      return this.iconRes;
   }

   public CloudSync getInstance(Context context) {
      // computeIfAbsent runs ContextFunction only when this provider has no cached manager, so the
      // context passed on any later call is ignored.
      return (CloudSync) instances.computeIfAbsent(this, new ContextFunction(context));
   }

   public static CloudProvider getDefault() {
      return DRIVE_REST_API;
   }

   /**
    * Builds a fresh manager on every call, bypassing the cache that getInstance uses.
    */
   public static CloudSync create(Context context, CloudProvider provider) {
      return createFor(context, provider);
   }

   private static CloudSync createFor(Context context, CloudProvider provider) {
      // Passes the application context, so managers, cached ones included, never hold the caller's
      // own context.
      return provider.createStorage(context.getApplicationContext());
   }

   abstract CloudSync createStorage(Context context);
}
