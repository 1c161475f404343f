/*
 * Holds ad settings: file and config versions, an update interval, ad refresh and load-timeout
 * values, and placements that each list ad units. The getters raise stored values to fixed floors
 * before callers read them.
 */
package com.calnotro.adlibrary.internal.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdConfig implements Serializable {
    public long file_version = Long.valueOf("20190101010101");
    public int config_version = 1;
    private long update_interval = 1800l;
    private int ad_refresh_interval = 30;
    private int ad_load_timeout = 30;
    public List<Placement> placements = new ArrayList<>();

    public int getAd_refresh_interval() {
        // Zero or negative values are returned unchanged; positive values below 15 are raised to
        // 15, so 8 gives 15 and 40 stays 40.
        return ad_refresh_interval <= 0 ? ad_refresh_interval : ad_refresh_interval < 15 ? 15 : ad_refresh_interval;
    }

    public int getAd_load_timeout() {
        // Raises values below 10 to 10, so 5 becomes 10.
        return ad_load_timeout < 10 ? 10 : ad_load_timeout;
    }

    public long getUpdate_interval() {
        // Raises values below 600 to 600, so the default 1800 passes through unchanged.
        return update_interval < 600 ? 600 : update_interval;
    }

    public static class Placement {
        public boolean enable;
        public String name;
        public int refresh_interval = 0;
        public List<AdUnit> units = new ArrayList<>();
    }


    public static class AdUnit {
        public String platform = "";
        public String type;
        public String ad_id = "";
        public boolean enable;
        public String clickable_area = "all";
        public int closebutton_size = 70;
        public int min_showtime = 5;
        public int action_color = 0;
    }
}
