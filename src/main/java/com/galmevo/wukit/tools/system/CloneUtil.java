package com.galmevo.wukit.tools.system;

import com.galmevo.wukit.tools.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies through java serialization, reached through {@link SysUtils#Clone}.
 */
public class CloneUtil {
    private static final long SERIAL_VERSION_UID = 1L;

    /** The serialVersionUID shared by the classes that are deep copied here. */
    public static long serialVersionUID() {
        return SERIAL_VERSION_UID;
    }

    /**
     * Copies src and everything it refers to by writing and reading it back; src must be
     * Serializable. Returns null when src is null or the copy fails.
     */
    @SuppressWarnings("unchecked")
    public <T> T serializeDeepCopy(T src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(src);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            T copy = (T) ois.readObject();
            ois.close();
            return copy;
        } catch (Exception e) {
            Log.Tools.e("serialize deep copy of %s failed: %s", src.getClass().getName(), e);
            return null;
        }
    }
}
