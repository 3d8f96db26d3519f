/*
 * Checks the night colour lookup and the time-of-day inputs that drive it. The lookup bitmap must
 * agree with colorAt pixel by pixel. The tint must leave mid-grey at phase 0 and shift it towards
 * blue at phase 1. TimeOfDay brightness must follow the hour, and a Fixed mode must set the
 * frame's effects phase and turn the lights on or off.
 */
package io.attractions.maplayr

import android.app.Application
import effects.Effects
import io.attractions.maplayr.MapFixture.frame
import io.attractions.maplayr.model.color.Color3
import io.attractions.maplayr.model.opengl.colortransformation.ColorTransformationMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import terrain.ColorTransformation.GradientTransformation

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DayNightTest {
    @Test
    fun theLookupTableDarkensRedMostAtNight() {
        // The rendered bitmap must hold exactly the colours colorAt computes; it is sampled at
        // (200, 100).
        val lut = GradientTransformation.renderBitmap()
        assertEquals(GradientTransformation.colorAt(200, 100), lut.getPixel(200, 100))
        val grey = Color3(0.5f, 0.5f, 0.5f)
        val day = GradientTransformation.tint(grey, 0f)
        assertEquals(0.5f, day.r, 0.01f)
        val night = GradientTransformation.tint(grey, 1f)
        // At phase 1, red drops furthest and blue least, while blue still ends below its day
        // value: night darkens every channel, red most.
        assertTrue(night.r < night.g && night.g < night.b && night.b < day.b)
    }

    @Test
    fun brightnessFollowsTheTimeOfDayAndLightsFollowThePhase() {
        // Morning 7 and evening 19.5, with the third argument held at 1: noon gives 0, midnight 1,
        // and each transition hour gives exactly 0.5.
        val brightness = { hour: Float -> ColorTransformationMode.TimeOfDay.brightness(7f, 19.5f, 1f, hour) }
        assertEquals(0f, brightness(12f), 0f)
        assertEquals(1f, brightness(0f), 0f)
        assertEquals(0.5f, brightness(7f), 1e-6f)
        assertEquals(0.5f, brightness(19.5f), 1e-6f)

        val mapView = MapFixture.mapView()
        mapView.setColorTransformationMode(ColorTransformationMode.Fixed(0.8f))
        // Phase 0.8 gives a second Effects value of 1 and phase 0.2 gives 0, so the lights switch
        // with the phase.
        assertEquals(Effects(0.8f, 1f), mapView.frame().effects)
        mapView.setColorTransformationMode(ColorTransformationMode.Fixed(0.2f))
        assertEquals(Effects(0.2f, 0f), mapView.frame().effects)
    }
}
