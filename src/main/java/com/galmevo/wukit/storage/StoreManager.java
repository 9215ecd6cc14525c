/*
 * Creates the local stores behind the storage interfaces from one lazily made singleton.
 * SharedPreferences and file stores are new wrapper objects on each call and only reach
 * ShareData.sAppContext when first used. Database stores are cached per name, so every caller of a
 * name shares one DBStoreImpl and its lock. SharedPrfImpl turns values other than the plain types
 * into JSON with fastjson on save, and parses them back to defValue's class on take. FileStoreImpl
 * resolves relative names against a current directory that changeDir moves.
 */
package com.galmevo.wukit.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands out the app's local stores: SharedPreferences files, file directories and SQLite
 * databases.
 */
public final class StoreManager {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built manager.
     */
    private static volatile StoreManager sManager;
    /**
     * Guarded by the synchronized getCustomDataBaseInterface; once made, a name keeps its store
     * for the life of the process.
     */
    private final Map<String, IDBStore> mDbStores = new HashMap<>();

    private StoreManager() {
    }

    public static StoreManager getInstance() {
        // The unlocked check skips locking once the manager exists. The second check, inside the
        // lock, stops two threads that both saw null from making two managers.
        if (sManager == null) {
            synchronized (StoreManager.class) {
                if (sManager == null) {
                    sManager = new StoreManager();
                }
            }
        }
        return sManager;
    }

    /**
     * The app's default SharedPreferences file.
     */
    public ISharedPrf getDefaultSharedPrfInterface() {
        // Each call makes a new wrapper, but the platform hands back the same SharedPreferences
        // object for the same file name.
        return new SharedPrfImpl(null);
    }

    /**
     * The SharedPreferences file of the given name.
     */
    public ISharedPrf getCustomSharedPrfInterface(String name) {
        return new SharedPrfImpl(name);
    }

    /**
     * A file store whose current directory starts at the root of dir.
     */
    public IFileStore getCustomFileInterface(StoreDir dir) {
        // Each store keeps its own current directory, so changeDir on one store doesn't move
        // another store made for the same root.
        return new FileStoreImpl(dir);
    }

    /**
     * The SQLite database file of the given name, one store per name.
     */
    public synchronized IDBStore getCustomDataBaseInterface(String name) {
        // One store per name keeps all callers of a database file on the same lock and table
        // cache.
        IDBStore store = mDbStores.get(name);
        if (store == null) {
            store = new DBStoreImpl(name);
            mDbStores.put(name, store);
        }
        return store;
    }

    /**
     * SharedPreferences file opened on first use, so it may be made before the app context is set.
     * Boolean, Integer, Long, Float and String are kept as they are, other objects as JSON.
     */
    private static final class SharedPrfImpl implements ISharedPrf {
        private final String mName;
        private SharedPreferences mPrefs;

        private SharedPrfImpl(String name) {
            mName = name;
        }

        /**
         * synchronized, so two threads making their first call can't each open the file and race
         * to set mPrefs.
         */
        private synchronized SharedPreferences getPrefs() {
            if (mPrefs == null) {
                Context context = ShareData.sAppContext;
                // No name: the default file, named as PreferenceManager names it
                String name = mName == null ? context.getPackageName() + "_preferences" : mName;
                mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
            return mPrefs;
        }

        private static boolean isPlain(Object value) {
            return value instanceof Boolean || value instanceof Integer || value instanceof Long
                    || value instanceof Float || value instanceof String;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T take(String key, T defValue) {
            // getAll is used rather than a typed getter, so a key saved with another type reaches
            // the checks below instead of throwing ClassCastException.
            Object value = getPrefs().getAll().get(key);
            if (value == null) {
                return defValue;
            }
            if (defValue == null) {
                // With no default there is no type to check or parse to, so the stored value comes
                // back as it is; an object saved as JSON comes back as its String.
                return (T) value;
            }
            // Only a default of a non-plain type makes a stored String be parsed as JSON into
            // defValue's class. A parse failure gives defValue.
            if (!isPlain(defValue) && value instanceof String) {
                try {
                    value = JSON.parseObject((String) value, defValue.getClass());
                } catch (Exception e) {
                    Log.Storager.e("parse shared prf value failed, key = %s, error = %s.", key, e);
                    return defValue;
                }
            }
            // Any type mismatch gives defValue. For example, take(key, 0) on a saved Long 5 gives
            // 0, because an Integer default doesn't match a Long.
            return defValue.getClass().isInstance(value) ? (T) value : defValue;
        }

        @Override
        public boolean save(String key, Object value) {
            SharedPreferences.Editor editor = getPrefs().edit();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else {
                // Any other object, a Double included, is saved as its JSON string. take only
                // parses it back when given a default of that class.
                editor.putString(key, JSON.toJSONString(value));
            }
            // commit writes at once and reports whether it succeeded, which is what this method
            // returns.
            return editor.commit();
        }

        @Override
        public boolean remove(String key) {
            return getPrefs().edit().remove(key).commit();
        }

        @Override
        public boolean clearAll() {
            return getPrefs().edit().clear().commit();
        }

        @Override
        public Set<String> takeAllKeys() {
            // Copying the keys lets the caller change the set without touching the map that getAll
            // returned.
            return new HashSet<>(getPrefs().getAll().keySet());
        }
    }

    /**
     * File store over a storage root, resolved on first use like the SharedPreferences above.
     */
    private static final class FileStoreImpl implements IFileStore {
        private final StoreDir mStoreDir;
        private File mCurrentDir;

        private FileStoreImpl(StoreDir storeDir) {
            mStoreDir = storeDir;
        }

        private File getRootDir() {
            switch (mStoreDir) {
                case INNER:
                // The default label sends every StoreDir value to the private files directory as
                // well.
                default:
                    return ShareData.sAppContext.getFilesDir();
            }
        }

        @Override
        public synchronized void changeDir(String... dirs) {
            File dir = getCurrentFile();
            for (String name : dirs) {
                // ".." moves to the parent, and stays put when there is none. Empty names and "."
                // are skipped, so changeDir("a", "..", "b") ends in root/b.
                if ("..".equals(name)) {
                    File parent = dir.getParentFile();
                    if (parent != null) {
                        dir = parent;
                    }
                } else if (!SysUtils.Text.isEmpty(name) && !".".equals(name)) {
                    dir = new File(dir, name);
                }
            }
            // The directory is created before it becomes current. A failed mkdirs is ignored, so
            // the failure only shows in later writes.
            FileHelper.makeDirExist(dir);
            mCurrentDir = dir;
        }

        @Override
        public synchronized File getCurrentFile() {
            if (mCurrentDir == null) {
                mCurrentDir = getRootDir();
            }
            return mCurrentDir;
        }

        private File resolve(String path) {
            File file = new File(path);
            // A relative name such as "log.txt" lands in the current directory; an absolute path
            // is used as given.
            return file.isAbsolute() ? file : new File(getCurrentFile(), path);
        }

        @Override
        public boolean remove(String path) {
            // A path that doesn't exist counts as removed and gives true.
            return FileHelper.deleteFile(resolve(path));
        }

        @Override
        public boolean existFile(String name) {
            return resolve(name).exists();
        }

        @Override
        public boolean saveBytes(String name, byte[] data) {
            File file = resolve(name);
            FileOutputStream out = null;
            try {
                // Makes the parents of a name with a sub path such as "logs/a.bin". The append
                // flag below keeps the bytes already in the file.
                FileHelper.makeDirExist(file.getParentFile());
                out = new FileOutputStream(file, true);
                out.write(data);
                out.flush();
                return true;
            } catch (IOException e) {
                Log.Storager.e("save bytes failed, file = %s, error = %s.", file, e);
                return false;
            } finally {
                SysUtils.Close.closeIO(out);
            }
        }

        @Override
        public boolean clearAll() {
            // listFiles gives null when the current directory is missing or unreadable, which here
            // counts as nothing to delete.
            File[] children = getCurrentFile().listFiles();
            boolean result = true;
            if (children != null) {
                for (File child : children) {
                    // &= keeps going after a failure, so everything that can be deleted is
                    // deleted, and the result is false if any child remains.
                    result &= FileHelper.deleteFile(child);
                }
            }
            return result;
        }
    }
}
