/*
 * Holds one date group: its label, its photos and a cached flag that records whether all of its
 * photos are chosen, kept in step with the photos' checked flags.
 */
package mobi.calnotro.cleaner.modules.photomanager.blurryphoto;

import com.ads.mediation.MediaItem;

import java.util.List;

public class PhotoGroup {
    private String name;
    private boolean selected;
    private List<MediaItem> photos;

    public PhotoGroup(String name, boolean selected, List<MediaItem> photos) {
        this.name = name;
        this.selected = selected;
        this.photos = photos;
    }

    public PhotoGroup() {
    }

    public String getName() {
        return name;
    }

    public boolean refreshSelected() {
        selected = allPhotosSelected();
        return selected;
    }

    public List<MediaItem> getPhotos() {
        return photos;
    }

    /**
     * An empty list gives true. A null list returns the stored flag unchanged.
     */
    public boolean allPhotosSelected() {
        if (photos != null) {
            boolean allSelected = true;
            for (MediaItem photo : photos) {
                if (!photo.isChecked()) {
                    allSelected = false;
                    break;
                }
            }

            selected = allSelected;
        }

        return selected;
    }

    /**
     * With a null list nothing changes, not even the flag.
     */
    public void setSelected(boolean isSelected) {
        if (photos != null) {
            for (MediaItem photo : photos) {
                photo.setChecked(isSelected);
            }

            selected = isSelected;
        }
    }

}
