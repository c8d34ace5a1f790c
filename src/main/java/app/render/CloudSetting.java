/*
 * Represents one synced setting, a key with a Boolean or String value and a timestamp, and reads
 * and writes it in a binary layout: the key as modified UTF-8, a type byte (1 for Boolean, 2 for
 * String), the value, then the timestamp as a long. read and write follow the same field order, so
 * a stream written by write can be read back by read.
 */
package app.render;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CloudSetting implements Comparable<CloudSetting> {
    public final String key;
    public final Object value;
    public final long timestamp;

    public CloudSetting(String key, Object value, long timestamp) {
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    /**
     * An unknown type byte throws IOException, since the bytes that follow can't be parsed without
     * knowing the value's layout.
     */
    private static Object readValue(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case 1: {
                return in.readBoolean();
            }
            case 2: {
                return in.readUTF();
            }
            default:
                throw new IOException("Unexpected type: " + type);
        }
    }

    public static CloudSetting read(DataInputStream in) throws IOException {
        String key = in.readUTF();
        Object value = readValue(in);
        long timestamp = in.readLong();
        return new CloudSetting(key, value, timestamp);
    }

    /**
     * Orders by key alone, so two settings with the same key but different values or timestamps
     * compare as 0 even though equals says they differ.
     */
    @Override
    public int compareTo(@NonNull CloudSetting o) {
        return key.compareTo(o.key);
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CloudSetting that = (CloudSetting) o;

        if (timestamp != that.timestamp) return false;
        if (!key.equals(that.key)) return false;
        return Objects.equals(value, that.value);
    }

    /**
     * Uses only the key, which stays consistent with equals because equal settings always share a
     * key.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(key);
        // The type bytes written here must match the cases in readValue.
        if (value instanceof Boolean) {
            out.writeByte(1);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof String) {
            out.writeByte(2);
            out.writeUTF((String) value);
        } else {
            throw new IllegalArgumentException();
        }

        out.writeLong(timestamp);
    }

    @Override
    public String toString() {
        return "CloudSetting{" +
                "key='" + key + '\'' +
                ", value=" + value +
                ", timestamp=" + timestamp +
                '}';
    }
}
