/*
 * Wraps private-mode SharedPreferences files behind one shared accessor. getPrefs selects a file
 * by name, caches each opened SharedPreferences by the name's hash code, and points the accessor
 * at it. Later put, get, clear and getStringSet calls act on whichever file was selected last, so
 * getPrefs must come first. Any later getPrefs call redirects every holder of the accessor. Values
 * are routed by runtime type to the matching typed getter or putter, and types without a match
 * raise IllegalArgumentException.
 */
package com.aldalor.constell.secret.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.SparseArrayCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * 缓存工具类
 */
public final class PrefsManager {
    /**
     * This is the single accessor returned to every caller; its selected file is mutable shared
     * state.
     */
    private static final PrefsAccessor accessor = new PrefsAccessor();

    /**
     * 缓存类，用于读取数据
     * @param context 上下文
     * @param fileName 不带后缀的缓存文件名
     * @return 缓存类的访问器
     */
    public static PrefsAccessor getPrefs(Context context, String fileName) {
        // The application context is cached instead of the caller's context, so a cached
        // SharedPreferences does not keep an Activity alive.
        Context appContext = context.getApplicationContext();
        return accessor.selectFile(appContext, fileName);
    }

    public static final class PrefsAccessor {
        /**
         * Entries are keyed by the file name's hash code, not by the name itself.
         */
        private SparseArrayCompat<SharedPreferences> prefsCache;
        /**
         * Holds the file chosen by the latest selectFile call, and is null until getPrefs has run
         * once.
         */
        private SharedPreferences prefs;

        private PrefsAccessor() {
            prefsCache = new SparseArrayCompat<SharedPreferences>();
        }

        private PrefsAccessor selectFile(Context context, String fileName) {
            Integer hashCode = fileName.hashCode();
            SharedPreferences sharedPreferences = prefsCache.get(hashCode);
            if (sharedPreferences == null) {
                sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                prefsCache.put(hashCode, sharedPreferences);
            }
            this.prefs = sharedPreferences;
            return this;
        }

        /**
         * A null value fails every instanceof test and reaches the final branch, where getClass()
         * throws NullPointerException.
         */
        private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Set<?>) {
                try {
                    //noinspection unchecked
                    Set<String> stringSet = (Set<String>) value;
                    editor.putStringSet(key, stringSet);
                } catch (ClassCastException ignored) {
                    throw new IllegalArgumentException(value.getClass().getSimpleName() + " propType is" +
                            " not support");
                }
            } else {
                throw new IllegalArgumentException(value.getClass().getSimpleName() + " propType is" +
                        " not support");
            }
        }

        public Set<String> getStringSet(String key) {
            // When the key is absent a new empty HashSet is returned, so the result is non-null
            // either way.
            return prefs.getStringSet(key, new HashSet<String>());
        }

        public void clear() {
            if (prefs == null) {
                throw new NullPointerException("must first call get");
            }
            // Removes every key in the selected file. apply() updates memory at once and writes to
            // disk in the background.
            prefs.edit().clear().apply();
        }

        public void put(String key, Object value) {
            if (prefs == null) {
                throw new NullPointerException("you must first call get");
            }
            // Each put opens and applies its own editor, so each call writes exactly one key.
            SharedPreferences.Editor editor = prefs.edit();
            putValue(editor, key, value);
            editor.apply();
        }

        /**
         * 获取缓存
         * @param key 键
         * @param defValue 默认值
         * @param <T> 泛型类型
         * @return 缓存
         */
        @SuppressWarnings("unchecked")
        public <T> T get(String key, T defValue) {
            T temp;
            try {
                // The branch follows defValue's runtime type, so a null default reaches the else
                // branch and getClass() throws NullPointerException. For example, get("count", 0)
                // boxes 0 to Integer and reads with getInt.
                if (defValue instanceof String) {
                    temp = (T) prefs.getString(key, (String) defValue);
                } else if (defValue instanceof Integer) {
                    temp = (T) (Integer) prefs.getInt(key, (Integer) defValue);
                } else if (defValue instanceof Boolean) {
                    temp = (T) (Boolean) prefs.getBoolean(key, (Boolean) defValue);
                } else if (defValue instanceof Float) {
                    temp = (T) (Float) prefs.getFloat(key, (Float) defValue);
                } else if (defValue instanceof Long) {
                    temp = (T) (Long) prefs.getLong(key, (Long) defValue);
                } else if (defValue instanceof Set) {
                    temp = (T) prefs.getStringSet(key, (Set<String>) defValue);
                } else {
                    throw new IllegalArgumentException(defValue.getClass().getSimpleName() + "propType " +
                            "is not support");
                }
            } catch (ClassCastException e) {
                // A stored value of another type makes the typed getter throw ClassCastException,
                // which is rethrown here. For example, reading with a String default a key that
                // was saved by putInt ends up here.
                throw new IllegalArgumentException("The get propType is different from the save propType "
                        + e.getMessage());
            }
            return temp;
        }
    }
}
