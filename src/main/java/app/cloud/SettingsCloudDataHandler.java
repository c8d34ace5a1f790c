/*
 * Synchronizes application settings with a cloud copy by encoding a set of cloud settings into a
 * versioned byte payload and merging two such payloads. serialize writes a raw version byte 1, the
 * "settings" tag, a 16-bit count and the settings in sorted order; readSettings validates that
 * header and decodes the entries. merge indexes both sides by setting key and keeps, for each key,
 * the entry with the larger timestamp. The settings store passed in at construction supplies
 * cached state and receives imported settings and saved versions.
 */
package app.cloud;

import logging.Logger;
import logging.LoggerFactory;
import app.render.AppSettings;
import app.render.CloudSetting;
import app.sync.CachedSlot;
import app.sync.SyncSource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SettingsCloudDataHandler implements SyncSource
{
	private static final Logger logger = LoggerFactory.getLogger("SettingsCloudDataHandler");

	private final AppSettings settingsStore;

	public SettingsCloudDataHandler(AppSettings settingsStore)
	{
		this.settingsStore = settingsStore;
	}

	private static int readVersion(DataInputStream stream) throws IOException
	{
		return CloudUtil.readHeader(stream, "settings", "SETTINGS");
	}

	private static boolean isSupportedVersion(int version)
	{
		return CloudUtil.isSupportedVersion(version, 1, "settings");
	}
	
	/**
	 * The stream is closed whatever happens; a failure to close is logged rather than thrown, so
	 * it cannot mask the result or an earlier exception.
	 */
	private static Set<CloudSetting> readSettings(InputStream inputStream) throws IOException
	{
		try
		{
			var stream = new DataInputStream(inputStream);

			var version = readVersion(stream);
			if (!isSupportedVersion(version))
			{
				throw new InvalidFormatException(version);
			}

			// Read as unsigned, so the count ranges from 0 to 65535.
			var settingCount = stream.readUnsignedShort();

			var settings = new HashSet<CloudSetting>(settingCount);

			for (int i = 0; i < settingCount; ++i)
			{
				var setting = CloudSetting.read(stream);
				// Settings equal under CloudSetting.equals collapse into one entry.
				settings.add(setting);
			}
			return settings;
		}
		finally
		{
			try
			{
				inputStream.close();
			} catch (IOException e)
			{
				logger.warn("Error closing input stream", e);
			}
		}
	}
	
	static byte[] serialize(Set<CloudSetting> records)
	{
		// Sorting makes the output bytes depend only on the set's contents, not on hash order.
		var list = sortedList(records);
		try
		{
			var outputStream = new ByteArrayOutputStream(512);
			// A single raw version byte precedes the tag, and it is the same 1 passed to
			// isSupportedVersion.
			outputStream.write(1);

			var stream = new DataOutputStream(outputStream);
			stream.writeUTF("settings");
			stream.writeShort(list.size());
			for (var record : list)
			{
				record.write(stream);
			}
			stream.close();

			return outputStream.toByteArray();
		}
		catch (IOException e)
		{
			// should not happen when writing to a byte array
			throw new IllegalStateException(e);
		}
	}
	
	private static CloudSetting newerSetting(CloudSetting p1, CloudSetting p2)
	{
		// Example: timestamps 100 and 100 return p2, while 120 and 100 return p1.
		return p1.timestamp <= p2.timestamp ? p2 : p1;
	}

	static Set<CloudSetting> mergeSettings(Set<CloudSetting> s1, Set<CloudSetting> s2)
	{
		var m1 = indexByKey(s1);
		var m2 = indexByKey(s2);

		var merged = new HashSet<CloudSetting>();

		// process intersecting records
		for (var e : m1.entrySet())
		{
			var key = e.getKey();
			var p1 = e.getValue();
			// Removing the match leaves m2 with only the keys missing from s1, which are appended
			// after the loop.
			var p2 = m2.remove(key);

			if (p2 != null && !p1.equals(p2))
			{
				var m = newerSetting(p1, p2);
				logger.debug("Merged {} and {} into {}", p1, p2, m);
				merged.add(m);
			}
			else
			{
				merged.add(p1);
			}
		}

		// add non-intersecting records
		merged.addAll(m2.values());

		return merged;
	}
	/**
	 * If two settings in one set share a key, only the one iterated last is kept.
	 */
	private static Map<String, CloudSetting> indexByKey(Set<CloudSetting> records)
	{
		var map = new HashMap<String, CloudSetting>();
		for (var p : records)
		{
			map.put(p.key, p);
		}
		return map;
	}

	private static List<CloudSetting> sortedList(Set<CloudSetting> records)
	{
		var list = new ArrayList<>(records);
		Collections.sort(list);
		return list;
	}

	@Override
	public boolean isSupported(InputStream inputStream) throws IOException
	{
		// Consumes the header bytes without closing the stream.
		var version = readVersion(new DataInputStream(inputStream));
		return isSupportedVersion(version);
	}

	@Override
	@SuppressWarnings("unchecked")
	public CachedSlot getCachedSlot()
	{
		var slotState = settingsStore.getCloudSyncState();

		var puzzles = (Set<CloudSetting>) slotState.getData();

		// No cached set yields a CachedSlot with null bytes but the stored version.
		var data = puzzles == null ? null : serialize(puzzles);

		return new CachedSlot(data, slotState.getVersion());
	}

	@Override
	public byte[] createEmpty()
	{
		var emptySet = Collections.<CloudSetting>emptySet();
		return serialize(emptySet);
	}

	@Override
	public byte[] merge(InputStream cloudInput, InputStream cacheInput) throws IOException
	{
		// Argument order decides ties, so on equal timestamps the cached setting wins.
		// The cache stream is closed even when reading the cloud stream fails.
		try (cacheInput)
		{
			var cloudSet = readSettings(cloudInput);
			var cacheSet = readSettings(cacheInput);

			var mergedSet = mergeSettings(cloudSet, cacheSet);

			return serialize(mergedSet);
		}
	}

	@Override
	public void store(InputStream input, String version) throws IOException
	{
		// readSettings closes input before the settings are imported with the given version.
		var set = readSettings(input);
		settingsStore.importSettings(set, version);
	}

	@Override
	public void markSaved(String version)
	{
		settingsStore.markCloudSettingsSaved(version);
	}

}
