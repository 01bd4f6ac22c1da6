/*
 * Streams an image to OkHttp as an image/jpeg request body and reports upload progress while
 * writing. The length is fixed at construction from the stream's available() count. writeTo copies
 * the stream to the sink in 2048-byte chunks. After each chunk it stores the loaded fraction on
 * the step's object from ServicesApi and posts an OnLoadingTriggered event through the UI proxy.
 */
package dorronia.app.android.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.onboarding.signup.contractor.models.ImageUploadType;
import dorronia.app.android.services.events.OnLoadingTriggered;

public class ProgressRequestBody extends RequestBody {

	public static final int MIN_TIME_ANIMATION_UPDATE = 1000;
	/**
	 * Running byte count across chunks, which getLoaded divides by total; 1024 bytes sent of 4096
	 * gives 0.25.
	 */
	private final AtomicInteger transferred = new AtomicInteger(0);
	private final InputStream bytes;
	private final ImageUploadType step;
	private final int id;
	private final int total;
	private UIMessageProxy<Object> proxy = new UIProxy();

	public ProgressRequestBody(InputStream bytes, ImageUploadType step, int id) {
		try {
			this.bytes = bytes;
			this.step = step;
			this.id = id;
			// An IOException from available() is wrapped because the constructor declares no
			// checked exception.
			this.total = bytes.available();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static final int DEFAULT_BUFFER_SIZE = 2048;

	private static volatile boolean finishThread;

	@Override
	public MediaType contentType() {
		return MediaType.parse("image/jpeg");
	}

	@Override
	public long contentLength() throws IOException {
		return total;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Progress 0 is posted before any bytes are written. When total is 0 this is the only
		// event, because the copy loop never runs.
		proxy.proxyMessage(new OnLoadingTriggered(step, 0f, id));

		try {
			log("Started");

			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			int transferred = 0;
			while (transferred < total) {
				int read;
				// The inner loop reads until end of stream, and the break then ends the outer loop
				// after a single pass.
				while ((read = bytes.read(buffer)) != -1) {
					sink.write(buffer, 0, read);
					transferred = this.transferred.addAndGet(read);
					step.get(ServicesApi.getInstance()).setLoaded(getLoaded());
					log(String.format("Loaded %d/%d", transferred, total));
					proxy.proxyMessage(new OnLoadingTriggered(step, getLoaded(), id));
				}
				break;
			}
		} finally {
			finishThread = true;
		}
	}

	private void log(String msg) {
		Log.d(String.format("PRB step %d, id %d", step.getStep(), id), msg);
	}

	private float getLoaded() {
		return (transferred.get() / (float) total);
	}

}
