package com.ads.mediation;

public class ConfigFlag {

    private boolean enabled=false;

    public ConfigFlag(){
        // Reads the flag once; later changes in FeatureConfig are not seen by this instance.
        enabled = FeatureConfig.getInstance().hasMatchingVersion();
    }

    public boolean isEnabled(){
        return enabled;
    }
}
