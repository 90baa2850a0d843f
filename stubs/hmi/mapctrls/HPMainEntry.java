// Stand-in for the native engine's start entry (can't be had): calls the Java init-task callbacks in two passes.
package hmi.mapctrls;

import hmi.packages.HPDefine;
import hmi.packages.HPEngine;
import hmi.packages.HPInitAPI;
import hmi.packages.HPSysEnv;

public class HPMainEntry {
    /**
     * Each pass first asks task 18 (init pass number). Pass 1 sets up the base: init params (4), OS
     * extension and listeners (5), picture resources and layout (17). Pass 2 loads data and settings:
     * map data and file paths (10), remaining modules (11), settings (12), 3-D params (13), online
     * params and route/guide (14), junction view status (15). Returns 0 on success.
     */
    public int appInit(Object hInstance, HPSysEnv sysEnv, int flags, HPInitAPI.HPOnInitProgressInterface progress,
            HPInitAPI.HPOnInitTaskInterface task) {
        if (sysEnv == null || task == null) {
            return -1;
        }
        HPDefine.HPIntResult pass = new HPDefine.HPIntResult();
        task.OnInitTask(18, sysEnv, pass);
        int[] tasks = pass.getData() <= 1 ? new int[] { 4, 5, 17 } : new int[] { 10, 11, 12, 13, 14, 15 };
        for (int i = 0; i < tasks.length; i++) {
            Object params = null;
            switch (tasks[i]) {
            case 4: params = new HPInitAPI.HPInitParams(); break;
            case 10: params = new HPInitAPI.HPFilePath(); break;
            case 11: params = new HPDefine.HPLong(); break;
            case 17: params = new HPDefine.HPStringResult(); break;
            default: break;
            }
            int ret = task.OnInitTask(tasks[i], sysEnv, params);
            if (ret != 0) {
                return ret;
            }
            if (params instanceof HPInitAPI.HPFilePath && ((HPInitAPI.HPFilePath) params).sMap != null) {
                HPEngine.dataPath = ((HPInitAPI.HPFilePath) params).sMap;
            }
            if (progress != null) {
                progress.OnInitProgress(tasks[i], sysEnv, params);
            }
        }
        return 0;
    }
}
