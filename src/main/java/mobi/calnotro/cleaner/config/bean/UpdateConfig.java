package mobi.calnotro.cleaner.config.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Update prompts: the update page, the three prompt types (main page, notification, launcher
 * dialog) and the app versions they apply to.
 */
public class UpdateConfig extends BaseConfig {
    public UpdateInfo updateInfo = new UpdateInfo();
    public PromptType appType = new PromptType();
    public PromptType notificationType = new PromptType();
    public PromptType dialogType = new PromptType();
    public List<VersionInfo> versionsInfo = new ArrayList<>();

    @Override
    public String getConfigName() {
        return "update_config";
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo == null ? new UpdateInfo() : updateInfo;
    }

    public PromptType getAppType() {
        return appType == null ? new PromptType() : appType;
    }

    public PromptType getNotificationType() {
        return notificationType == null ? new PromptType() : notificationType;
    }

    public PromptType getDialogType() {
        return dialogType == null ? new PromptType() : dialogType;
    }

    public List<VersionInfo> getVersionsInfo() {
        return versionsInfo == null ? new ArrayList<VersionInfo>() : versionsInfo;
    }

    public static class UpdateInfo {
        public String title = "";
        public String button = "";
        public String iconUrl = "";
        public String url = "";

        public String getTitle() {
            return title;
        }

        public String getButton() {
            return button;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    /** One prompt: at most frequency times a day, interval ms apart, text per language. */
    public static class PromptType {
        public int frequency = 0;
        public long interval = 0;
        public String picUrl = "";
        public Map<String, String> description = new HashMap<>();

        public int getFrequency() {
            return frequency;
        }

        public long getInterval() {
            return interval;
        }

        public String getPicUrl() {
            return picUrl;
        }

        /** Text for the language code, else the English text, else null. */
        public String getDescription(String lang) {
            if (description == null) {
                return null;
            }
            String text = lang == null ? null : description.get(lang);
            return text != null ? text : description.get("en");
        }
    }

    /** Versions [from, to] this entry applies to, the prompt types it enables, and ms between prompts. */
    public static class VersionInfo {
        public int[] updateVersion = new int[0];
        public int[] useType = new int[0];
        public long interval = 0;

        public int[] getUpdateVersion() {
            return updateVersion;
        }

        public int[] getUseType() {
            return useType;
        }

        public long getInterval() {
            return interval;
        }
    }
}
