/*
 * Static helpers with no shared state, grouped by job. Regex checks validate phone numbers, email
 * addresses, usernames and passwords. getMD5 returns an uppercase hex MD5 digest built through
 * byteToStr and byteToHexStr. Android lookups read the SIM line number, which is kept only if
 * isMobileNO accepts it, and the screen density. File helpers create folders under "SteelV" on
 * external storage, and size, empty and label folders; getFolderSize returns a float that
 * formatFileSizeText accepts directly. getTempPicFilePath builds names in the "crop" folder,
 * compressImageFile rewrites an image as JPEG in place, and shouldUpdate compares a remote version
 * string with the installed one.
 */
package com.garviza.steelcarriage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该工具类里有 常用 数据校验方法 eg: 是否是手机号･是否是 email
 *
 */
public class GDUtils {

    /**
     * 判断是否为手机号
     *
     * @param mobileNum
     * @return true - 是
     */
    public static boolean isMobileNO(String mobileNum) {
        // 号段：13x、14[57]、15x(不含154)、17x、18x，后接8位数字
        Pattern p = Pattern.compile("^(13[0-9]|15[012356789]|18[0-9]|14[57]|17[0-9])[0-9]{8}$");
        // The pattern is anchored, so only exactly 11 digits pass. "13812345678" matches,
        // "15412345678" fails on the 154 prefix, and a 12-digit number fails on length. A null
        // argument throws from matcher.
        Matcher m = p.matcher(mobileNum);
        return m.matches();
    }

    /**
     * 判断是否为邮箱
     *
     * @param email
     * @return true - 是
     */
    public static boolean isEmail(String email) {
        boolean result = false;
        // 空字符串时此处抛出异常
        email.substring(email.length() - 1, email.length());
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        try {
            result = m.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 经MD5加密后的字符串
     *
     * @param val - 需要加密的值
     * @return md5 - 返回MD5加密之后的字符串
     * @throws NoSuchAlgorithmException
     */
    public static String getMD5(String val) throws NoSuchAlgorithmException {
        // StringBuffer.append writes a null val as the text "null", so getMD5(null) hashes those
        // four characters.
        StringBuffer content = new StringBuffer();
        content.append(val);

        String tmpStr = null;
        try {
            //加密
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            byte[] digest = md.digest(content.toString().getBytes());
            // MD5 gives 16 bytes, which become 32 uppercase hex characters.
            tmpStr = byteToStr(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Null only when the MD5 algorithm is unavailable, because that exception is caught above.
        return tmpStr;
    }


    /**
     * 把byte[]数组转换成十六进制字符串表示形式
     *
     * @param byteArray 要转换的byte[]
     * @return 十六进制字符串表示形式
     */
    private static String byteToStr(byte[] byteArray) {
        String strDigest = "";
        // Each byte adds exactly two characters, so an empty array gives "".
        for (int i = 0; i < byteArray.length; i++) {
            strDigest += byteToHexStr(byteArray[i]);
        }
        return strDigest;
    }

    /**
     * 把byte转为两位十六进制字符串
     *
     * @param mByte
     * @return
     */
    private static String byteToHexStr(byte mByte) {
        char[] digits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] tempArr = new char[2];
        // The byte is promoted to int with sign extension, so the mask is needed after the shift.
        // For (byte)0xF3, which is -13, the high nibble is 0xF and the low nibble is 0x3, giving
        // "F3".
        tempArr[0] = digits[(mByte >>> 4) & 0X0F];
        tempArr[1] = digits[mByte & 0X0F];

        String s = new String(tempArr);
        return s;
    }

    /**
     * 用户名验证
     * 以字母开头，只能为字母数字下划线
     *
     * @param username
     * @return
     */
    public static boolean isValidUsername(String username) {
        // The first character must be a letter and the shortest match is six characters, e.g.
        // "a12345"; "1abcde" fails on its first character.
        Pattern p = Pattern.compile("^[a-zA-Z]+[a-z0-9A-Z_]{5,19}$");
        Matcher m = p.matcher(username);
        return m.matches();
    }

    /**
     * 密码验证
     * 只能为字母数字下划线
     * 长度为 6-20
     *
     * @param password
     * @return
     */
    public static boolean isValidPassword(String password) {
        // Accepts 6 to 20 letters, digits or underscores. "abc12" fails on length and "abc-123"
        // fails on the hyphen.
        Pattern p = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    // 获取设备上具备可用联网功能的手机号码
    public static String getLocalPhoneNum(Context mcontext) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        // The result may be null or empty; TextUtils.isEmpty covers both.
        String phonenum = mTelephonyMgr.getLine1Number();
        if (!TextUtils.isEmpty(phonenum)) {
            // 如果获取到的本地手机号码 长度超过了11位
            if (phonenum.length() > 11) {
                // 取后11位
                phonenum = phonenum.substring(phonenum.length() - 11, phonenum.length());
            }
            // 验证该电话号码是否是手机号
            if (GDUtils.isMobileNO(phonenum)) {
                return phonenum;
            }
        }
        // Null when no number is reported or the trimmed number is not a valid mobile number.
        return null;
    }


    /**
     * 获取 屏幕密度
     *
     * @param mcontext
     * @return
     */
    public static float getDensity(Context mcontext) {
        WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // density is the scale against the 160 dpi baseline, e.g. 2.0 on a 320 dpi screen.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * 获取缓存子目录 “/SD/SteelV/uniqueName”，新建时附带 .nomedia 文件
     *
     * @return 目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName)
            throws IOException {
        final String cachePath = Environment.getExternalStorageDirectory()
                .getPath();
        File mCacheDir = new File(cachePath + File.separator + "SteelV"
                + File.separator + uniqueName);
        if (!mCacheDir.exists()) {
            // The .nomedia file is made only when this call creates the folder; a folder that
            // already exists is returned as it is. A failure to create the file is ignored.
            if (mCacheDir.mkdirs()) {
                File f = new File(mCacheDir + "/.nomedia");
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Returned even when mkdirs failed, so callers check exists(), as getTempPicFilePath does.
        return mCacheDir;
    }

    /**
     * 获取路径 “/SD/SteelV”
     */
    public static File getDiskCacheDir(Context context) throws IOException {
        final String cachePath = Environment.getExternalStorageDirectory()
                .getPath();
        File mCacheDir = new File(cachePath + File.separator + "SteelV");
        if (!mCacheDir.exists()) {
            // Unlike the two-argument form, no .nomedia file is created here.
            mCacheDir.mkdirs();
        }
        return mCacheDir;
    }

    /**
     * 获取 文件夹文件大小
     *
     * @param file
     * @return
     */
    public static float getFolderSize(File file) {
        float size = 0;
        try {
            // listFiles returns null for a non-directory or an unreadable one. The resulting
            // exception is caught and the size counted so far is returned, which is 0 at the top
            // level.
            File[] fileList = file.listFiles();
            for (File item : fileList) {
                if (item.isDirectory()) {
                    // Each recursive call has its own catch, so a failing subfolder adds only what
                    // it counted before failing.
                    size += getFolderSize(item);
                } else {
                    long tmpSize = item.length();
                    size = size + tmpSize;
                }
            }
        } catch (Exception e) {

        }
        return size;
    }

    /**
     * 删除指定的文件夹下面的所有文件
     *
     * @param deleteThisPath
     * @param filePath
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath)
            throws IOException {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {// 处理目录
                File files[] = file.listFiles();
                // Children are always removed with deleteThisPath true, so the whole tree is
                // emptied depth-first before this path is considered.
                for (File file1 : files) {
                    deleteFolderFile(file1.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {// 如果是文件，删除
                    file.delete();
                } else {// 目录
                    // A folder is removed only if the recursion left it empty. With deleteThisPath
                    // false the root stays and only its contents go.
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 格式化文件大小的描述
     *
     * @param fileS
     * @return
     */
    public static String formatFileSizeText(float fileS) {
        // The pattern always prints two decimals; units step by 1024.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero yields an empty string, not "0B".
        if (fileS == 0) {
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            // Example: 1536 / 1024 = 1.5, giving "1.50KB".
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 获取 用于保存临时图片的文件的绝对路径
     *
     * @param context
     * @return：临时图片存储的绝对路径
     */
    public static String getTempPicFilePath(Context context) {
        String filePath = "";
        File dir = null;
        try {
            // Any failure leaves dir null, which the next check turns into an empty result.
            dir = GDUtils.getDiskCacheDir(context, "crop");
        } catch (Exception e) {
        }
        // The empty string means no usable folder, and callers must test for it.
        if (dir == null || !dir.exists())
            return filePath;
        // The millisecond timestamp gives a different name to calls made in different
        // milliseconds.
        filePath = dir.getAbsolutePath() + "/gd_tmp_"
                + System.currentTimeMillis() + ".jpg";
        return filePath;
    }

    /**
     * 压缩指定图片文件
     *
     * @param filePath 图片绝对路径
     */
    public static void compressImageFile(String filePath) {
        try {
            File resource = new File(filePath);
            String tmpPath = filePath + ".tmp";
            File tmpFile = new File(tmpPath);
            if (!tmpFile.exists())
                tmpFile.createNewFile();
            // The compressed copy (JPEG quality 50) is written to "<path>.tmp" first. The original
            // is replaced only once the copy is written in full and the original deleted, so a
            // failure while decoding or writing leaves the original untouched.
            Bitmap b = BitmapFactory.decodeFile(filePath);
            boolean compressed;
            // Try-with-resources closes the stream before the original is deleted, so the whole
            // ".tmp" file is on disk before the rename.
            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                // JPEG quality runs from 0 to 100; 50 halves it.
                compressed = b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            }
            if (compressed && resource.delete()) {
                tmpFile.renameTo(new File(filePath));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检测是否需要升级
     * @param context
     * @param ver
     * @return -1:安装版本等于或高于手机要更新的版本
     * 0:安装版本代号低于更新版本，内部修改
     * 1:安装版本低于更新版本
     */
    public static int shouldUpdate(Context context,String ver){
        // ver must be "major.minor.patch" with numeric parts. Fewer parts or a non-number ends in
        // the catch and returns -1. The first part that differs decides. For an installed 3.2.2:
        // remote 3.3.0 gives 1, 3.2.5 gives 0, 3.2.2, 3.1.9 and 2.5.0 give -1.
        int flag = -1;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            // String.split takes a regex, so the dot is escaped.
            String[] appVerArray = info.versionName.split("\\.");
            // 3.2.2
            String[] remoteVerArray = ver.split("\\.");
            // The major part is compared first; a higher remote major gives 1 whatever the minor
            // and patch are.
            if(Integer.valueOf(remoteVerArray[0]) > Integer.valueOf(appVerArray[0])){
                flag = 1;
            } else if (Integer.valueOf(remoteVerArray[0]).equals(Integer.valueOf(appVerArray[0]))
                    && Integer.valueOf(remoteVerArray[1]) > Integer.valueOf(appVerArray[1])) {
                flag = 1;
            }else if(Integer.valueOf(remoteVerArray[0]).equals(Integer.valueOf(appVerArray[0]))
                    && Integer.valueOf(remoteVerArray[1]).equals(Integer.valueOf(appVerArray[1]))
                    && Integer.valueOf(remoteVerArray[2]) > Integer.valueOf(appVerArray[2])){
                // Only a difference in the patch part alone gives 0.
                flag = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also -1 when the package info or versionName cannot be read.
        return flag;
    }
}
