/*
 * Inflates dialog_share and looks up its share and save views once, at construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cynelia.com.occasio.R;

/**
 * The share sheet's layout (dialog_share) and its two buttons, written by hand in view binding's
 * form.
 */
public final class DialogShareBinding
{
	private final View rootView;

	public final View share;

	public final View save;

	private DialogShareBinding(View rootView)
	{
		this.rootView = rootView;
		this.share = rootView.findViewById(R.id.share);
		this.save = rootView.findViewById(R.id.save);
	}

	public View getRoot()
	{
		return rootView;
	}

	public static DialogShareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
	{
		// Inflating with attach false and adding the view by hand keeps the root as the inflated
		// layout, because inflate returns the parent when it attaches. parent must be non-null
		// when attachToParent is true.
		View root = inflater.inflate(R.layout.dialog_share, parent, false);
		if (attachToParent)
			parent.addView(root);
		return new DialogShareBinding(root);
	}
}
