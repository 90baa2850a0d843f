/*
 * Registers map data packages found in the app directory with the native layer through
 * HPOSEXAPI.addPack, records which region ids got loaded, and keeps map version metadata. loadData
 * is the entry point: it chooses between a full data set, marked by data3.ndz, and a partial set
 * of nvdd_p packages. For the partial set it keeps only the newest version, moves or deletes older
 * files through the nvdd_00 backup folder and adds matching nvdd_e patches. isInstalled reads the
 * static id table loadData fills, and updateMapInfo fills the static MapVerInfo, honouring the
 * district flag loadData sets.
 */
package com.belbetra.nv.mapmgr;

import android.text.TextUtils;

import com.belbetra.file.CldDirectory;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.module.pub.CldSapKCommonParm;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPSysEnv;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class CldMapLoader {

    private static MapVerInfo  mapVerInfo   = new MapVerInfo();
    /**
     * Slot 0 holds the count of ids that follow, or -1 for a full data set. Null until loadData
     * reaches a loading branch.
     */
    private static int[]       loadedPackIds = null;

    /**
     * Returns only the addPack result for dynmap.ndz; earlier results are logged and dropped. It
     * deletes and renames files in the directory it reads, and isInstalled stays false for every
     * id until a loading branch here has run.
     */
    public static int loadData(HPSysEnv env) {
        int loadPackNum = 0;
        String exePath = CldNvBaseEnv.getAppPath() + "/";
        HPOSEXAPI osexapi = env.getOSEXAPI();
        String zipFilePath;
        int ret;
        zipFilePath = exePath + "olbase.ndz";
        osexapi.addPack(zipFilePath);
        // Cleared first so that, when no map package is found, updateMapInfo still accepts online
        // version data.
        CldMapMgrUtil.setDistrictFileExist(false);
        // A full data set: the fixed list of packs is added without checking that each file
        // exists, and failures show only in the logged return code.
        if (CldFile.isExist(exePath + "data3.ndz")) {
            String[] addPackPath = new String[] { exePath + "data1.ndz", exePath + "data2.ndz",
                    exePath + "data3.ndz", exePath + "3d_a1.ndz", exePath + "rjv.ndz", exePath + "net.ndz",
                    exePath + "copoi.ndz", exePath + "patches.ndz"
            };
            for (String addPack : addPackPath) {
                ret = osexapi.addPack(addPack);
                CldLog.e("addPack: " + addPack + ", ret: " + ret);
            }
            CldMapMgrUtil.setDistrictFileExist(true);
            // Leaves {-1}, which isInstalled reads as every region being installed.
            loadedPackIds = new int[] { -1 };
        } else {
            boolean isExitMapPack = false;
            boolean isExistNavi = false;
            // Partial data: only nvdd_p*.ndz names are considered; if none starts with nvdd_p-1m,
            // nothing is added here and loadedPackIds keeps its earlier value.
            List<String> ndzList = getNdzFileList(exePath, "nvdd_p");
            String mapVer;
            String loadMapVer;
            List<String> allMapVerFiles = new ArrayList<String>();
            for (String filename : ndzList) {
                if (filename.startsWith("nvdd_p-1m")) {
                    isExitMapPack = true;
                    // Takes the seven characters after the ten-character prefix as the version,
                    // matching the nvdd_p-1n_ + version + .ndz name built below.
                    allMapVerFiles.add(filename.substring(10, 17));
                }
            }
            if (isExitMapPack) {
                int index = 0;
                // Linear scan for the newest version by compareMapver; on ties the first one found
                // stays. Its index is removed, so allMapVerFiles then holds only older versions
                // for backup.
                loadMapVer = allMapVerFiles.get(0);
                for (int i = 1; i < allMapVerFiles.size(); i++) {
                    mapVer = allMapVerFiles.get(i);
                    if (CldMapMgrUtil.compareMapver(mapVer, loadMapVer) > 0) {
                        loadMapVer = mapVer;
                        index = i;
                    }
                }
                allMapVerFiles.remove(index);
                backup(exePath, allMapVerFiles, ndzList);
                // Whether the chosen version's navigation pack exists decides below whether names
                // containing n_ are loaded.
                if (CldFile.isExist(exePath + "nvdd_p-1n_" + loadMapVer + ".ndz")) {
                    isExistNavi = true;
                }
                allMapVerFiles.clear();
                // The lists are reused: allMapVerFiles now gets every name containing the chosen
                // version, and ndzList next holds eight-character name prefixes.
                for (String filename : ndzList) {
                    if (filename.contains(loadMapVer)) {
                        allMapVerFiles.add(filename);
                    }
                }
                ndzList.clear();
                List<String> loadFileList = new ArrayList<String>();
                for (String filename : allMapVerFiles) {
                    // Each prefix of a name whose tail from index 8 starts with 0000 is collected
                    // once. Any other name with such a prefix and no 0000 in its tail is then
                    // deleted from disk and left out of loading.
                    if (filename.substring(8).startsWith("0000")) {
                        String en_name = filename.substring(0, 8);
                        if (!ndzList.contains(en_name)) {
                            ndzList.add(en_name);
                        }
                    }
                }
                List<String> deletePack = new ArrayList<String>();
                for (String en_name : ndzList) {
                    for (String filename : allMapVerFiles) {
                        if (filename.startsWith(en_name)) {

                            if (!filename.substring(8).contains("0000")) {
                                CldFile.delete(exePath + filename);
                                deletePack.add(filename);
                            }
                        }
                    }
                }
                // 将最后将所有的地图文件加载入
                for (String filename : allMapVerFiles) {
                    if (!deletePack.contains(filename)) {
                        loadFileList.add(filename);
                    }
                }
                // Patching applies only if some non-base patch shares a name key with a file to be
                // loaded; getPatchList also deletes patch files of other versions.
                boolean canLoadPatch = false;
                List<String> allPatchVerFilesList = getPatchList(exePath, loadMapVer);
                canLoadPatch = isToUsePatch(loadFileList, allPatchVerFilesList);

                String[] backupfile = null;
                // Snapshot of the backup folder taken once; later deletions do not update this
                // array.
                File dir = new File(exePath + "nvdd_00");
                if (dir.isDirectory() && dir.exists()) {
                    backupfile = dir.list();
                }
                List<String> loadedlist = new ArrayList<String>();
                // 第0位保存已加载的地区个数
                loadedPackIds = new int[loadFileList.size() + 1];
                for (String filename : loadFileList) {
                    if (!isExistNavi && filename.contains("n_")) {
                        continue;
                    }
                    // Without patching, every remaining file loads; with patching, a map file
                    // loads only if it is a nvdd_p-1 pack or has a matching patch.
                    if (!canLoadPatch || isMatchPatch(filename, allPatchVerFilesList)) {
                        ret = osexapi.addPack(exePath + filename);
                        CldLog.e("addPack: " + exePath + filename + ", ret: " + ret);
                        loadPackNum++;
                        loadedlist.add(filename);
                        if (filename.contains("m_")) {
                            // Example: a name whose field after the first underscore is p12m
                            // becomes 12 once p and m are stripped; slot 0 is incremented first
                            // and the id goes into that new slot.
                            String[] p = filename.split("_");
                            p[1] = p[1].replace("p", "");
                            p[1] = p[1].replace("m", "");
                            loadedPackIds[++loadedPackIds[0]] = IntArrayUtils.parseIntSafe(p[1]);
                        }
                    }
                    // Backup cleanup runs for each candidate, loaded or skipped: a lone backup
                    // file is deleted outright; otherwise a backup whose first nine characters (if
                    // it contains 85) or first eight appear in this name is deleted, except
                    // nvdd_p-1m packages.
                    if (backupfile != null) {
                        if (1 == backupfile.length) {
                            CldFile.delete(exePath + "nvdd_00/" + backupfile[0]);
                        } else {
                            for (String file : backupfile) {
                                if (file.contains("85")) {
                                    if (filename.contains(file.subSequence(0, 9)) && !file.startsWith("nvdd_p-1m")) {
                                        CldFile.delete(exePath + "nvdd_00/" + file);
                                    }
                                } else {
                                    if (filename.contains(file.subSequence(0, 8)) && !file.startsWith("nvdd_p-1m")) {
                                        CldFile.delete(exePath + "nvdd_00/" + file);
                                    }
                                }
                            }
                        }
                    }
                }
                // Added after all map files: base patches (nvdd_e_) always, others only when they
                // match a loaded map file.
                if (canLoadPatch) {
                    for (String patch : allPatchVerFilesList) {
                        if (isMatchMap(patch, loadedlist)) {
                            ret = osexapi.addPack(exePath + patch);
                            CldLog.e("addPack: " + exePath + patch + ", ret: " + ret);
                        }
                    }
                }
                // With loading done, the backed-up nvdd_p packages and the nvdd_00 folder are
                // removed.
                removeBackup(exePath);
                CldMapMgrUtil.setDistrictFileExist(true);
                CldMapMgrUtil.setUsePartMapData(true);
            }
        }
        zipFilePath = exePath + "symbol.ndz";
        // Any symbol.ndz_new is renamed to symbol.ndz before the existence check, so the renamed
        // file is the one added.
        CldFile.rename(exePath + "/symbol.ndz_new", zipFilePath);
        if (CldFile.isExist(zipFilePath)) {
            CldLog.e("addPack: " + zipFilePath);
            osexapi.addPack(zipFilePath);
        }
        zipFilePath = exePath + "typecode.ndz";
        if (CldFile.isExist(zipFilePath)) {
            CldLog.e("addPack: " + zipFilePath);
            osexapi.addPack(zipFilePath);
        }
        zipFilePath = exePath + "dynmap.ndz";
        // Unlike symbol and typecode, dynmap.ndz is added without an existence check, and its
        // result becomes the return value.
        ret = osexapi.addPack(zipFilePath);
        CldLog.e("addPack: " + zipFilePath);
        return ret;
    }

    /**
     * 检查指定地图版本的基础补丁包是否存在
     */
    public static boolean isBasePatchExist(String cVer, int sp) {
        // Example: for sp 3 the name is nvdd_e_ + characters 4 to 6 of cVer + 03 + .ndz; cVer
        // needs at least seven characters or substring throws.
        String tseed = cVer.substring(4, 7);
        String zipFilePath = CldNvBaseEnv.getAppPath() + "/" + "nvdd_e_" + tseed + "0" + sp + ".ndz";
        return CldFile.isExist(zipFilePath);
    }

    /**
     * 获取对应文件列表
     */
    private static List<String> getNdzFileList(String path, final String str) {
        File f1 = new File(path);
        final List<String> filenames = new ArrayList<String>();
        // The filter collects names as a side effect and the returned array is ignored; if path is
        // not a readable directory, listFiles returns null without calling the filter, giving an
        // empty list.
        f1.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.startsWith(str) && filename.endsWith(".ndz")) {
                    filenames.add(filename);
                    return true;
                }
                return false;
            }
        });
        return filenames;
    }

    /**
     * 备份旧版本中最高版本的地图母包，删除其余旧版本文件
     */
    private static void backup(String path, List<String> olders, List<String> ndzlist) {
        // olders holds version strings, not file names; with none, nothing is moved or deleted.
        if (olders.size() > 0) {
            String maxMapVer = olders.get(0);
            for (int i = 1; i < olders.size(); i++) {
                String mapVer = olders.get(i);
                if (CldMapMgrUtil.compareMapver(mapVer, maxMapVer) > 0) {
                    maxMapVer = mapVer;
                }
            }
            String path1 = path + "nvdd_00";
            File dir = new File(path1);
            // Keeps in nvdd_00 only m_ files of the newest older version, deleting other backups;
            // the folder is created if missing.
            if (dir.isDirectory() && dir.exists()) {
                String[] files = dir.list();
                for (String file : files) {
                    if (!file.contains(maxMapVer) || !file.contains("m_")) {
                        CldFile.delete(path1 + "/" + file);
                    }
                }

            } else {
                CldDirectory.makeDir(path1);
            }
            path1 = path1 + "/";
            // Of each older version's files, the newest older version's m_ packages are moved into
            // nvdd_00 and every other file is deleted.
            for (int i = 0; i < olders.size(); i++) {
                String mapVer = olders.get(i);
                for (String file : ndzlist) {
                    if (file.contains(mapVer)) {
                        // 备份母包
                        if (mapVer.equals(maxMapVer) && (file.contains("m_"))) {
                            CldFile.rename(path + file, path1 + file);
                        } else {
                            CldFile.delete(path + file);
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载备份目录中的地图包
     */
    protected static void loadOldMap(String path, HPSysEnv env) {
        HPOSEXAPI osexapi = env.getOSEXAPI();
        String path1 = path + "nvdd_00";
        // Adds every nvdd_p package in nvdd_00 without version checks or id recording, so
        // isInstalled does not reflect them.
        List<String> ndzList = getNdzFileList(path1, "nvdd_p");
        for (String filename : ndzList) {
            osexapi.addPack(path1 + "/" + filename);
        }
    }

    /**
     * 获取地图最高版本的补丁列表
     */
    private static List<String> getPatchList(String path, String cVer) {
        boolean exstsBase = false;
        String tseed = cVer.substring(4, 7);
        List<String> list = new ArrayList<String>();
        List<String> ndzList = null;
        ndzList = getNdzFileList(path, "nvdd_e");
        // Probes base patches from suffix 06 down to 01 and takes the highest present, extending
        // the key from three to five characters.
        for (int i = 6; i > 0; i--) {
            if (CldFile.isExist(path + "nvdd_e_" + tseed + "0" + i + ".ndz")) {
                tseed = tseed + "0" + i;
                exstsBase = true;
                break;
            }
        }
        // Every nvdd_e file lacking the key is deleted; when no base patch exists the
        // three-character key is used and the returned list stays empty.
        for (String filename : ndzList) {
            if (!filename.contains(tseed)) {
                CldFile.delete(path + filename);
            }
        }
        if (exstsBase) {
            for (String filename : ndzList) {
                if (filename.contains(tseed)) {
                    list.add(filename);
                }
            }
        }
        return list;
    }

    /**
     * 判断是否需要加载补丁
     */
    private static boolean isToUsePatch(List<String> map, List<String> patch) {
        boolean isTouse = false;
        // Base patches are skipped; a patch counts when some map name has, from index 6, the
        // patch's characters 6 to 10. Stops at the first match.
        for (String name : patch) {
            if (name.contains("nvdd_e_")) {
                continue;
            }
            String backname = name.substring(6, 11);
            for (String filename : map) {
                if (filename.startsWith(backname, 6)) {
                    isTouse = true;
                    break;
                }
            }
            if (isTouse) {
                break;
            }
        }
        return isTouse;
    }

    /**
     * Map names containing nvdd_p-1 always match; others need a patch whose characters from index
     * 6 begin with the map's characters 6 to 10.
     */
    private static boolean isMatchPatch(String map, List<String> patch) {
        boolean isMatch = false;
        if (map.contains("nvdd_p-1")) {
            isMatch = true;
        } else {
            String backname = map.substring(6, 11);
            for (String name : patch) {
                if (name.startsWith(backname, 6)) {
                    isMatch = true;
                    break;
                }
            }
        }
        return isMatch;
    }

    /**
     * Base patches always match; others need a loaded map name holding the patch's characters 6 to
     * 10 at index 6.
     */
    private static boolean isMatchMap(String patch, List<String> map) {
        boolean isMatch = false;
        if (patch.contains("nvdd_e_")) {
            isMatch = true;
        } else {
            String backname = patch.substring(6, 11);
            for (String name : map) {
                if (name.startsWith(backname, 6)) {
                    isMatch = true;
                    break;
                }
            }
        }
        return isMatch;
    }

    /**
     * 删除备份的地图文件
     */
    private static void removeBackup(String path) {
        String path1 = path + "nvdd_00";
        File dir = new File(path1);
        // Only nvdd_p packages are deleted; File.delete on the folder fails and leaves it in place
        // if other files remain.
        if (dir.isDirectory() && dir.exists()) {
            List<String> ndzList = getNdzFileList(path1, "nvdd_p");
            for (String filename : ndzList) {
                CldFile.delete(path1 + "/" + filename);
            }
            dir.delete();
        }
    }

    public static MapVerInfo getMapVerInfo() {
        return mapVerInfo;
    }

    /**
     * 更新地图信息
     */
    public static void updateMapInfo(Object obj) {
        if (obj != null) {
            // Local manifest data overwrites all five fields, null values included.
            if (obj instanceof HPOSALDefine.HPManifestInfo) {// 本地包加载
                HPOSALDefine.HPManifestInfo info = (HPOSALDefine.HPManifestInfo) obj;
                mapVerInfo.version = info.strMapVersion2;
                mapVerInfo.isbn = info.strISBN;
                mapVerInfo.check = info.strCheckVersion;
                mapVerInfo.product = info.strProduction;
                mapVerInfo.publish = info.strPublish;
            } else if (obj instanceof CldSapKCommonParm.CldVersionInfo) {// 后台获取
                // Online data is ignored once loadData has found local map packages; otherwise
                // only non-empty fields overwrite, so a partial reply keeps earlier values.
                if (CldMapMgrUtil.isDistrictFileExist()) {
                    return;
                }
                CldSapKCommonParm.CldVersionInfo info = (CldSapKCommonParm.CldVersionInfo) obj;
                String tmp = info.getOnlinever();
                if (!TextUtils.isEmpty(tmp)) {
                    mapVerInfo.version = tmp;
                }
                tmp = info.getIsbn();
                if (!TextUtils.isEmpty(tmp)) {
                    mapVerInfo.isbn = tmp;
                }
                tmp = info.getCheck();
                if (!TextUtils.isEmpty(tmp)) {
                    mapVerInfo.check = tmp;
                }
                tmp = info.getProduct();
                if (!TextUtils.isEmpty(tmp)) {
                    mapVerInfo.product = tmp;
                }
                tmp = info.getPublish();
                if (!TextUtils.isEmpty(tmp)) {
                    mapVerInfo.publish = tmp;
                }
            }
        }
    }

    /**
     * 地图是否本地包已经加载
     */
    public static boolean isInstalled(int id) {
        boolean isInstalled = false;
        if (loadedPackIds != null) {
            // A slot 0 of -1, set for a full data set, means every id is installed.
            if(-1 == loadedPackIds[0]){
                return true;
            }
            // Scans slots 1 up to the count in slot 0; while the array is null (loadData not yet
            // run, or its first run found no map package) every id reads as not installed.
            for (int i = 1; i < loadedPackIds[0] + 1; i++) {
                if (id == loadedPackIds[i]) {
                    isInstalled = true;
                    break;
                }
            }
        }

        return isInstalled;
    }

    /**
     * Mutable holder shared through getMapVerInfo; its fields stay null until updateMapInfo sets
     * them.
     */
    public static class MapVerInfo {
        public String version;
        public String isbn;
        public String check;
        public String product;
        public String publish;
    }

    public static void saveMapVer2File(String version) {
        // Only a non-empty string of exactly 16 characters is saved, deleting the old mapver.cld
        // first; any other input leaves the file untouched.
        if (!TextUtils.isEmpty(version) && version.length() == 16) {
            // 写入版本信息到文件
            String filename = CldNvBaseEnv.getAppPath() + "/mapver.cld";
            CldFile.delete(filename);
            CldLog.writeFile(filename, version, false);
        }
    }

}
