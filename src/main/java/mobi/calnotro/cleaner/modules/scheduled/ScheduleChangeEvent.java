/*
 * Carries one flag on EventBus; true means the boost list entered delete mode.
 */
package mobi.calnotro.cleaner.modules.scheduled;

public class ScheduleChangeEvent {
    private boolean enabled;

    public ScheduleChangeEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }
}
