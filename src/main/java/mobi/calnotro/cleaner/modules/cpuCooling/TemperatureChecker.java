/*
 * Treats any temperature above 0 as readable and logs an analytics event for either outcome, so
 * every call is counted.
 */
package mobi.calnotro.cleaner.modules.cpuCooling;

import com.ads.mediation.Logger;

import mobi.calnotro.cleaner.util.AppUtils;

public class TemperatureChecker {

    public static boolean isTemperatureReadable(int cpuTemp) {
        boolean result = cpuTemp > 0;
        Logger.log("cpuCooling canReadTemperature=" + result);

        if (result) {
            AppUtils.logEvent("CPUCool_temp_ok");
        } else {
            AppUtils.logEvent("CPUCool_temp_none");
        }

        return result;
    }

}
