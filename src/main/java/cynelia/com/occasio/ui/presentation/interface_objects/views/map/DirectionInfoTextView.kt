/*
 * A text view that shows either a distance or a time label for directions and switches between the
 * two on each tap. setDirectionLabels stores the labels and hides the view when they are null.
 * Every constructor starts the view as GONE and installs the same tap handler, which flips
 * showingDistance and re-renders from the stored labels.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class DirectionInfoTextView : AppCompatTextView {

    private var directionLabels: DirectionLabels? = null
    /**
     * Starts false, so the time label shows first. setDirectionLabels does not reset it, so new
     * labels keep the last choice.
     */
    private var showingDistance: Boolean = false

    fun setDirectionLabels(directionLabels: DirectionLabels?) {
        this.directionLabels = directionLabels
        this.visibility = if (directionLabels != null) View.VISIBLE else View.GONE
        // With null labels, the text is set to null and the view is already GONE.
        this.text = directionLabels?.getString(showingDistance)
    }

    constructor(context: Context): super(context){
        this.visibility = GONE
        this.setOnClickListener {
            // A tap with no labels still flips the flag, and the text is set to null.
            showingDistance = !showingDistance
            this.text = directionLabels?.getString(showingDistance)
        }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
        this.visibility = GONE
        this.setOnClickListener {
            showingDistance = !showingDistance
            this.text = directionLabels?.getString(showingDistance)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr) {
        this.visibility = GONE
        this.setOnClickListener {
            showingDistance = !showingDistance
            this.text = directionLabels?.getString(showingDistance)
        }
    }

}
