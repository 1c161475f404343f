package mobi.calnotro.cleaner.config.bean;

/**
 * Common part of the configs served by the config server: how often to refresh (seconds) and the
 * version of the file, which the server compares to answer "unchanged".
 */
public abstract class BaseConfig {
    public long update_interval = 7200;
    public int file_version = 0;

    /** Name of the config; also the name of the saved file (name + ".json"). */
    public abstract String getConfigName();

    public long getUpdate_interval() {
        return update_interval;
    }

    public int getFile_version() {
        return file_version;
    }
}
