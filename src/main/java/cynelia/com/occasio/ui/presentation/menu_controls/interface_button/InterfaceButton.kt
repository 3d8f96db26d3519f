/*
 * A toolbar menu button. addMenuItem adds a MenuItem with the control's id and then registers an
 * applier that shows or hides the item. While the item is visible, that applier registers nested
 * appliers for its title, accessibility label and icon. The title comes from the system class,
 * where Done and Close use string resources, or else from the title property. It is styled with
 * the navigation bar accessory font. The icon is an explicit image loaded through its manifest and
 * tinted. Without an image, only the Share class supplies a built-in drawable.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat

import cynelia.com.occasio.AppDrawables
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.loaders.Request
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.update_notifications.IUpdatables

import manifest.ImageManifest

class InterfaceButton(parent: Parent, properties: InterfaceButtonProperties): InterfaceControl(parent, properties) {

    companion object {
        const val TAG = "InterfaceButton"
    }

    private var applierContainer = ApplierContainer()

    /**
     * Keeps the InterfaceButtonProperties type so mTitle, mIcon and the other button properties
     * are reachable without casts.
     */
    private val properties = properties
    val buttonProperties get() = properties

    private fun setTitle(item: MenuItem, toolbar: GlobalToolbar, updatables: IUpdatables) {

        var res: String? = null

            val systemClass: SystemClass? =
                properties.mSystemClass.getOptionalValue(updatables) as SystemClass?
            when (systemClass) {
                SystemClass.Done -> res = toolbar.resources.getString(StringResourceIds.native_objects_interfaceButton_save)
                SystemClass.Close -> res = toolbar.resources.getString(StringResourceIds.native_notifications_dialog_options_close)
                // Search and Share leave res null, so the item's existing title is not touched.
                SystemClass.Search -> res = null
                SystemClass.Share -> res = null
                else -> {
                    // With no title value the method returns early and the item keeps its current
                    // title.
                    val title: Text = properties.mTitle.getOptionalValue(updatables) as Text? ?: return
                    res = title.text
                }
            }
        if (res != null) {
            val ss1 = SpannableString(res)
            // The TypefaceSpan constructor that takes a Typeface exists only from API 28. Older
            // versions use CustomTypefaceSpan to apply the same font. Either span covers the whole
            // string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ss1.setSpan(
                    TypefaceSpan(BaseOccasioApplication.getGlobalProperties().getNavigationBarAccessoryFont()),
                    0,
                    res.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            } else {
                val font = BaseOccasioApplication.getGlobalProperties().getNavigationBarAccessoryFont()
                ss1.setSpan(
                    CustomTypefaceSpan(font),
                    0,
                    res.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            item.title = ss1
        }
    }

    private fun setAccessibilityLabel(item: MenuItem, updatables: IUpdatables) {
        var result: String? = null
        // A missing label returns early, leaving any earlier content description in place.
        val accessibilityLabel: Text = properties.mAccessibilityLabel.getOptionalValue(updatables) as Text? ?: return
            result = accessibilityLabel.text
        if (result != null)
        {
            MenuItemCompat.setContentDescription(item, result)
        }
    }

    private fun setIcon(item: MenuItem, updatables: IUpdatables) {
        var result: Drawable? = null
        val imageVal: ImageDataType? = properties.mIcon.getOptionalValue(updatables) as ImageDataType?
        if (imageVal != null)
        {
            val manifest: ImageManifest? = imageVal.resolve(updatables)
            if (manifest != null) {
                // The image loads asynchronously, and the icon changes only in onSuccess. Failure
                // and cancellation leave the current icon.
                manifest.load(null, context.resources, object : Request.RequestCallback<Drawable>() {
                    override fun onFailure() {}
                    override fun onSuccess(object1: Drawable?) {
                        var drawable = object1
                        if (drawable != null)
                            // The drawable is wrapped before tinting so the accessory colour
                            // applies through DrawableCompat on every API level.
                            drawable = DrawableCompat.wrap(drawable)
                        if (drawable != null) DrawableCompat.setTint(
                            drawable,
                            BaseOccasioApplication.getGlobalProperties().getNavigationBarAccessoryColor()
                        )
                        item.icon = drawable
                    }

                    override fun onCancelled() {}
                }, null)
            }
        }
        else
        {
            // Without an explicit image only Share produces a drawable. Every other class, and
            // null, sets the icon to null and clears any previous one.
            val systemClass: SystemClass? = properties.mSystemClass.getOptionalValue(updatables) as SystemClass?
            when (systemClass) {
                SystemClass.Share -> {
                    result = getParent().context.getDrawable(AppDrawables.ic_share)
                }
                SystemClass.Done -> result = null
                SystemClass.Close -> result = null
                SystemClass.Search -> result = null
                SystemClass.None -> result = null
                null -> result = null
            }
            if (result != null) {
                result = DrawableCompat.wrap(result)
            }
            if (result != null) DrawableCompat.setTint(
                result,
                BaseOccasioApplication.getGlobalProperties().getNavigationBarAccessoryColor()
            )
            item.icon = result
        }
    }


    override fun addMenuItem(menu: Menu, parent: GlobalToolbar) {
        // The item starts with an empty title and gets its text from the title applier below.
        val item: MenuItem =
            menu.add(Menu.NONE, properties.id, Menu.NONE, "")
        applierContainer.apply { container, updatables ->
            if (Property.isTrueOrMissing(properties.visible,updatables)){
                    item.isVisible = true
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // The title, label and icon appliers are registered on the container handed to the
                // visibility applier, and only while the item is visible.
                container.apply { container, updatables ->
                    setTitle(item, parent, updatables)
                }
                container.apply { container, updatables ->
                    setAccessibilityLabel(item,updatables)
                }
                // The icon is resolved against the visibility applier's updatables.
                container.apply { _, _ ->
                    setIcon(item,updatables)
                }
            }
            else {
                item.isVisible = false
            }
        }
    }

    /**
     * A MetricAffectingSpan sets the typeface for both drawing and measuring, so text width
     * matches the font. The draw path ignores a null paint.
     */
    class CustomTypefaceSpan (private val customTypeface: Typeface):
        MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint?)
        {
            paint?.setTypeface(customTypeface)
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = customTypeface
        }
    }
}
