// Stand-in for the native engine's process entry (can't be had): one system environment per process.
package hmi.packages;

public class HPAppEnv {
    private static final HPSysEnv SYS_ENV = new HPSysEnv();

    public static HPSysEnv getSysEnv() {
        return SYS_ENV;
    }
}
