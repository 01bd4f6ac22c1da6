/*
 * Plain progress event, not a BusResponse, that records an upload step, its loaded amount, an id
 * and when it was created.
 */
package dorronia.app.android.services.events;

import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;

public class OnLoadingTriggered {
    private final ImageUploadType step;
    private float loaded;
    private int id;
    private final long createdAt;

    public OnLoadingTriggered(ImageUploadType step, float loaded, int id) {
        // Wall-clock milliseconds taken at construction, so the age of an event can be measured.
        this.createdAt = System.currentTimeMillis();
        this.step = step;
        this.loaded = loaded;
        this.id = id;
    }

    public ImageUploadType getStep() {
        return step;
    }

    public float getLoaded() {
        return loaded;
    }

    public int getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
