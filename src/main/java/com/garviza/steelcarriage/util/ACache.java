package com.garviza.steelcarriage.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存, 保存在应用缓存目录下的ACache目录中, 每个key一个文件
 * <p>
 * Every value is stored with Java serialization behind its expiry time, so getAsObject gives back
 * the object that was put and getAsString its string form (a String as is, a boxed int such as the
 * auto-login flag 1 as "1"). Save times are minutes, as DataCacheHelper's cacheMins names them;
 * an expired entry is deleted when read. A null value removes the key.
 */
public class ACache {
    private static final long SAVE_TIME_UNIT_MILLIS = 60 * 1000L;
    private static final Map<String, ACache> sInstanceMap = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File cacheDir = new File(context.getCacheDir(), "ACache");
        synchronized (sInstanceMap) {
            ACache cache = sInstanceMap.get(cacheDir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(cacheDir);
                sInstanceMap.put(cacheDir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * 保存数据, 不过期
     */
    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /**
     * 保存数据, saveTime分钟后过期(小于等于0时不过期)
     */
    public synchronized void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * SAVE_TIME_UNIT_MILLIS : 0;
        mCacheDir.mkdirs();
        File file = getFile(key);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * 读取数据, 不存在或已过期时返回null
     */
    public synchronized Object getAsObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            long deadline = in.readLong();
            if (deadline == 0 || System.currentTimeMillis() < deadline) {
                return in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        // 已过期或无法读取
        file.delete();
        return null;
    }

    /**
     * 读取数据的字符串形式, 不存在或已过期时返回null
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value == null ? null : value.toString();
    }

    public synchronized boolean remove(String key) {
        return getFile(key).delete();
    }

    private File getFile(String key) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(key.hashCode());
        }
        return new File(mCacheDir, name);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
