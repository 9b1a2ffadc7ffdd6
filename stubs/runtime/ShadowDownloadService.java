/*
 * Stands in for the device's download service where Robolectric's DownloadManager shadow stops
 * short: its result cursor has no media type column, so the type of a finished download is
 * answered from the queued request.
 */
package runtime;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.robolectric.shadow.api.Shadow.extract;

@Implements(DownloadManager.class)
public class ShadowDownloadService extends ShadowDownloadManager {

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        DownloadManager.Request request = getRequest(id);
        return request == null ? null : String.valueOf(((ShadowRequest) extract(request)).getMimeType());
    }
}
