package com.ads.mediation;

public class UpdateFlag {

    private boolean enabled=false;

    public UpdateFlag(){
        // Reads the flag once; later changes in UpdateManager are not seen by this instance.
        enabled = UpdateManager.getInstance().hasMatchingVersion();
    }

    public boolean isEnabled(){
        return enabled;
    }
}
