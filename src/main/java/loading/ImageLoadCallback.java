/*
 * Receives the success, cancellation or failure of an image load, as ImageManifest forwards them.
 */
package loading;

/**
 * Told how an image load into a view ended.
 */
public interface ImageLoadCallback
{
	void onSuccess();

	void onCancelled();

	void onFailure();
}
