/*
 * Receives the broadcast that the system share chooser sends once a target app is picked, and
 * turns it into one "content"/"shared" analytics event. It reads the chosen component's package,
 * the image, video, URL and text counts, and an origin string from the intent extras. Any value
 * that is missing becomes a null parameter rather than stopping the event. content_saved is always
 * reported as false here.
 */
package cynelia.com.occasio.actions.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.utils.AnalyticsReporter;

public final class ShareBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// EXTRA_CHOSEN_COMPONENT is filled in by the chooser; a null intent or intent without
		// extras leaves the component, and so target_app, null.
		ComponentName componentName = (intent != null && intent.getExtras() != null ? (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT) : null);
		String target_app = (componentName != null ? componentName.getPackageName() : null);

		// Each count is read separately from the same extras bundle; an absent key gives null,
		// which is logged as a null parameter value.
		Integer image_count = (intent != null && intent.getExtras() != null ? (Integer) intent.getExtras().get("extra_content_image_count") : null);
		Integer video_count = (intent != null && intent.getExtras() != null ? (Integer) intent.getExtras().get("extra_content_video_count") : null);
		Integer url_count = (intent != null && intent.getExtras() != null ? (Integer) intent.getExtras().get("extra_content_url_count") : null);
		Integer text_count = (intent != null && intent.getExtras() != null ? (Integer) intent.getExtras().get("extra_content_text_count") : null);

		// The origin extra is read under the same null guard as the counts and passed through
		// unchanged as the "origin" parameter.
		String origin = (intent != null && intent.getExtras() != null ? (String) intent.getExtras().get("extra_origin") : null);

		//log the chosen destination and the number of each type of shared content
		AnalyticsReporter.getInstance().logEvent(
				"content",
				"shared",
				new AnalyticsReporter.EventParam("content_saved", new PrimitiveWrapper.Boolean(false)),
				new AnalyticsReporter.EventParam("content_destination", (target_app != null ? new PrimitiveWrapper.String(target_app) : null)),
				new AnalyticsReporter.EventParam("content_image_count", (image_count != null? new PrimitiveWrapper.Number(image_count) : null)),
				new AnalyticsReporter.EventParam("content_video_count", (video_count != null? new PrimitiveWrapper.Number(video_count) : null)),
				new AnalyticsReporter.EventParam("content_text_count", (text_count != null? new PrimitiveWrapper.Number(text_count) : null)),
				new AnalyticsReporter.EventParam("content_url_count", (url_count != null? new PrimitiveWrapper.Number(url_count) : null)),
				new AnalyticsReporter.EventParam("origin", (origin != null? new PrimitiveWrapper.String(origin) : null)));
	}

}
