/*
 * Static helpers that pick a storage root, build app directories under it, check free space and
 * test writability. The root is external storage when mounted, else the parent of the app's files
 * directory. Download and patch directories sit under the channel id and are created on first use,
 * after which deleteParentDirs walks up the new internal path setting permissions. testWritable
 * shares one cached result across all paths for ten seconds.
 */
package com.dorvevo.live.mob.util;

import android.os.Environment;
import android.os.StatFs;

import com.dorvevo.live.mob.AMApplication;

import java.io.File;

public class StorageUtils {
  /**
   * Cache for testWritable, shared by every path and reused for ten seconds after each real test.
   */
  private static boolean lastWriteTestResult = false;
  private static long lastWriteTestTime = 0L;

  public static String getStorageRoot() {
    String root = getExternalStorageRoot();
    if (root == null) {
      root = getInternalFilesRoot();
    }
    return root;
  }

  public static String getExternalStorageRoot() {
    String root = null;
    //检查SD卡状态
    if ("mounted".equals(Environment.getExternalStorageState())) {
      //获取SD卡的路径
      File sdDir = Environment.getExternalStorageDirectory();
      //SD卡存储路径是否存在
      if (sdDir.exists()) {
        File abProductDir = new File(sdDir.getAbsolutePath());
        if ((abProductDir.exists()) || (abProductDir.mkdirs())) {
          root = abProductDir.getAbsolutePath();
        }
      }
    }
    return root;
  }

  public static File getOrCreateDir(String fileDir, String channelId) {
    String filePath = getStorageRoot();
    if (filePath != null) {
      // Returns null when no root exists; otherwise root/fileDir/channelId. Because the stop path
      // equals the new directory, the permission walk touches only that directory.
      filePath = filePath + File.separator + fileDir + File.separator + channelId;
    }
    File file = null;
    if (filePath != null) {
      file = new File(filePath);
      if (!file.exists()) {
        file.mkdirs();
        if (isInternalPath(filePath)) {
          deleteParentDirs(filePath, getInternalFilesRoot() + File.separator + fileDir + File.separator + channelId);
        }
      }

    }
    return file;
  }

  public static String getInternalFilesRoot() {
    String path = null;
    File filesDir = AMApplication.getInstance().getFilesDir();
    if (filesDir.exists()) {
      // The root is the parent of the files directory, or null when that directory does not exist.
      path = filesDir.getParent();
    }
    return path;
  }

  public static boolean isInternalPath(String path) {
    String root = getInternalFilesRoot();
    // A plain prefix test, so a null root or path gives false.
    return (path != null) && (root != null) && (path.startsWith(root));
  }

  public static void deleteParentDirs(String filePath, String stopAt) {
    try {
      deleteDir(filePath);
      File parentFile = new File(filePath).getParentFile();
      File stopFile = null;
      if ((stopAt != null) && (stopAt.trim().length() > 0)) {
        stopFile = new File(stopAt);
      }
      // Walks upward from the parent while its path contains the stop path, or to the filesystem
      // root when stopAt is blank; a missing directory throws, which ends the walk quietly.
      while ((parentFile != null) && ((stopFile == null) || (parentFile.getAbsolutePath().contains(stopFile.getAbsolutePath())))) {
        deleteDir(parentFile.getAbsolutePath());
        parentFile = parentFile.getParentFile();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void deleteDir(String filePath) {
    File file = new File(filePath);
    setFullPermissions(file);
  }

  public static void setFullPermissions(File file) {
    // Throws IllegalArgumentException for a missing file; the file is then made readable and
    // executable for everyone and writable for the owner only.
    checkFileExists(file);
    file.setReadable(true, false);
    file.setWritable(true);
    file.setExecutable(true, false);
  }

  private static void checkFileExists(File file) {
    if (!file.exists()) {
      throw new IllegalArgumentException("File is not exist!");
    }
  }

  public static boolean hasEnoughSpace(int requiredSpace) {
    String root = getExternalStorageRoot();
    if (root == null) {
      root = getInternalFilesRoot();
    }
    // Size is in KB plus a 10 MB reserve: 2048 KB needs 12582912 bytes free.
    return (!isSpaceLow(root, 10485760L + requiredSpace * 1024L));
  }

  public static boolean hasEnoughSpace(long requiredSpace) {
    String root = getExternalStorageRoot();
    if (root == null) {
      root = getInternalFilesRoot();
    }
    // Size is in bytes plus the same 10 MB reserve.
    return (!isSpaceLow(root, 10485760L + requiredSpace));
  }

  public static boolean isSpaceLow(String filePath, long requiredSpace) {
    boolean isSpaceLow = false;
    if (filePath != null) {
      StatFs stat = new StatFs(filePath);
      // Multiplying as long keeps large volumes from overflowing int; a null path reports space as
      // not low.
      long availableSpace = (long) stat.getBlockSize() * stat.getAvailableBlocks();
      isSpaceLow = availableSpace < requiredSpace;
    }
    return isSpaceLow;
  }

  public static String getDownloadDir(AMApplication application) {
    // The path is root/channelId/download; only a newly created internal directory gets the
    // permission walk, which covers it and the channel directory above it.
    String downloadDir = application.getChannelId() + File.separator + "download";
    String root = getStorageRoot();
    String downloadPath = null;
    if (root != null) {
      downloadPath = root + File.separator + downloadDir;
    } else {
      root = getInternalFilesRoot();
      if (root != null) {
        downloadPath = root + File.separator + downloadDir;
      }

    }

    File file = null;
    if (downloadPath != null) {
      file = new File(downloadPath);
      if (!file.exists()) {
        file.mkdirs();
        if (isInternalPath(downloadPath)) {
          deleteParentDirs(downloadPath, getInternalFilesRoot() + File.separator + application.getChannelId());
        }
      }

    }

    return downloadPath;
  }

  public static String getPatchDir(AMApplication application) {
    String patchDir = application.getChannelId() + File.separator + "patch";
    // Patch files always use internal storage, never the external root.
    String root = getInternalFilesRoot();
    String downloadPath = null;
    root = getInternalFilesRoot();
    if (root != null) {
      downloadPath = root + File.separator + patchDir;
    }

    File file = null;
    if (downloadPath != null) {
      file = new File(downloadPath);
      if (!file.exists()) {
        file.mkdirs();
        if (isInternalPath(downloadPath)) {
          deleteParentDirs(downloadPath, getInternalFilesRoot() + File.separator + application.getChannelId());
        }

      }

    }

    return downloadPath;
  }

  public static boolean testWritable(String path) {
    boolean result = false;
    if (!StringUtils.isEmpty(path)) {
      // Within ten seconds of the last real test, the cached result is returned whatever path is
      // given.
      if (System.currentTimeMillis() - lastWriteTestTime < 10000L)
        return lastWriteTestResult;
      lastWriteTestTime = System.currentTimeMillis();

      File testFile = null;
      try {
        String testPath = null;
        if (path.endsWith(File.separator))
          testPath = path + "testFile";
        else {
          // The test file goes in the path's directory: both /a/b/ and /a/b/c.apk use
          // /a/b/testFile; a path with no separator throws here and yields false.
          testPath = path.substring(0, path.lastIndexOf(File.separator)) + File.separator + "testFile";
        }

        testFile = new File(testPath);
        // An existing test file counts as writable if it can be deleted; otherwise creating it is
        // the test, and finally removes whatever remains.
        if (testFile.exists())
          lastWriteTestResult = testFile.delete();
        else
          lastWriteTestResult = testFile.createNewFile();
      }
      catch (Exception e) {
        e.printStackTrace();
        lastWriteTestResult = false;
      } finally {
        if ((testFile != null) && (testFile.exists())) {
          testFile.delete();
        }
      }
      return lastWriteTestResult;
    }

    return result;
  }

  public static void deleteIfWritable(String path) {
    // Deletes only when the writability test passes, and that result may be the cached one.
    if ((!StringUtils.isEmpty(path)) && (testWritable(path))) {
      File file = new File(path);
      if (file.exists())
        file.delete();
    }
  }
}
