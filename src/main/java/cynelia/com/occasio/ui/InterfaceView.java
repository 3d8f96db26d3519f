/*
 * Vertical layout that wraps a content view with a background image and a toolbar taken from an
 * inflated layout. The constructor inflates its children and starts an asynchronous load of the
 * background drawable. It then sets the configured background colour and moves the given view into
 * the container frame.
 */
package cynelia.com.occasio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.GlobalToolbar;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class InterfaceView extends LinearLayout {
	private GlobalToolbar toolbar;
	private final ApplierContainer applierContainer;

	public InterfaceView(Context context, IOccasioCompatible view) {
		super(context);

		applierContainer = new ApplierContainer();

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(context).inflate(ViewResourceIds.view_interface, this, true);

		final ImageView backgroundImage = (ImageView)findViewById(IdResources.background_image);
		toolbar = (GlobalToolbar)findViewById(IdResources.toolbar);
		FrameLayout container = (FrameLayout)findViewById(IdResources.container);

		// The drawable arrives through the callback. Failure and cancellation leave the image as
		// inflated, with the background colour set below still applied.
		applierContainer.apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer container, IUpdatables core) {
				BaseOccasioApplication.getGlobalProperties().loadBackgroundDrawable(getResources(), new Request.RequestCallback<Drawable>() {
					@Override
					public void onSuccess(Drawable drawable) {
						backgroundImage.setImageDrawable(drawable);
					}

					@Override
					public void onFailure() {

					}

					@Override
					protected void onCancelled() {

					}
				}, core);
			}
		});
		setBackgroundColor(BaseOccasioApplication.getGlobalProperties().getInterfaceBackgroundColor());

		// A null view leaves the container empty but keeps the toolbar and background set up.
		if(view == null) {
			return;
		}

		View androidView = view.getAsAndroidView();

		ViewParent contentParent = androidView.getParent();

		// An Android View can have only one parent, so it is detached first; otherwise addView
		// would throw IllegalStateException.
		if(contentParent instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup)contentParent;
			parent.removeView(androidView);
		}

		container.addView(androidView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches this view, so touches do not pass on to views beneath
		// it.
		return true;
	}

	public GlobalToolbar getGlobalToolbar() {
		return toolbar;
	}
}
