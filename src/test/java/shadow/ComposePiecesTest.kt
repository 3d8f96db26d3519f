/*
 * Checks small Compose pieces under Robolectric: the shadow and alpha modifiers, a mutable
 * density, a draw node, colour contrast, text spans, style merging and a content layout policy.
 * Graphics-layer modifiers are checked by finding the layer element in the modifier chain and
 * reading its block by reflection. The block then runs against a proxy scope that records each
 * setter's argument. The other pieces are called directly with hand-made measurables, placeables,
 * draw scopes and paints.
 */
package shadow

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import androidx.compose.animation.b_2
import androidx.compose.animation.d_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import n0.a_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import text.DrawStyleSpan
import text.ShaderSpan
import ui.color.ColorContrast
import ui.color.ComposeColors
import ui.text.style.BrushTextStyle
import ui.text.style.TextForegroundStyle
import ui.text.style.TextMotion
import ui.text.style.TextStyleMerger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ComposePiecesTest {

    /** A proxy of [type] that records setter calls and answers density 2 and default methods. */
    private fun <T> recorder(type: Class<T>, calls: MutableMap<String, Any?>): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type), InvocationHandler { proxy, method, args ->
            when {
                // Density and font scale are answered rather than recorded, so dp conversions
                // inside a layer block work.
                method.name == "getDensity" -> 2f
                method.name == "getFontScale" -> 1f
                // Default interface methods run their own body against the proxy, so setters they
                // call are still recorded.
                method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
                else -> { calls[method.name.substringBefore('-')] = args?.singleOrNull(); null }
            }
        })
    )

    @Suppress("UNCHECKED_CAST")
    private fun layerCalls(modifier: Modifier): Map<String, Any?> {
        // foldIn walks the chain from the outermost element and keeps the first element whose
        // class is named BlockGraphicsLayerElement; !! fails the test if there is none.
        val layer = modifier.foldIn(null as Any?) { found, element -> found ?: element.takeIf { it.javaClass.simpleName == "BlockGraphicsLayerElement" } }!!
        // The block is read through its getBlock getter and cast to a function with a
        // GraphicsLayerScope receiver.
        val block = layer.javaClass.getMethod("getBlock").apply { isAccessible = true }.invoke(layer) as GraphicsLayerScope.() -> Unit
        val calls = mutableMapOf<String, Any?>()
        // Running the block on the recorder collects its setter calls by name, with any suffix
        // after '-' stripped so the keys are plain setter names.
        recorder(GraphicsLayerScope::class.java, calls).block()
        return calls
    }

    @Test
    fun shadowAndAlphaAddALayerOnlyWhenNeeded() {
        // Zero elevation without clipping, and alpha 1, both return Modifier itself, so no layer
        // is added.
        assertSame(Modifier, Modifier.shadow(0.dp, clip = false))
        assertSame(Modifier, ModifierAlpha.withAlpha(Modifier, 1f))

        val shadow = layerCalls(Modifier.shadow(4.dp))
        // The recorder's density is 2, so shadow(4.dp) records an elevation of 8 px.
        assertEquals(8f, shadow["setShadowElevation"])
        // With default arguments the shadow layer clips to RectangleShape.
        assertEquals(true, shadow["setClip"])
        assertSame(RectangleShape, shadow["setShape"])
        val alpha = layerCalls(ModifierAlpha.withAlpha(Modifier, 0.5f))
        assertEquals(0.5f, alpha["setAlpha"])
        // The alpha layer clips as well.
        assertEquals(true, alpha["setClip"])
    }

    @Test
    fun mutableDensityAnswersFromItsScope() {
        val density = MutableDensity()
        // Before a scope is set, the size is Unspecified and the density is 1, so 10.dp rounds to
        // 10 px.
        assertEquals(Size.Unspecified.packedValue, density.size)
        assertEquals(10, with(density) { 10.dp.roundToPx() })

        density.setScope(object : DensityScope {
            override fun getDensity() = Density(2f, 1.5f)
            override fun getSize() = Size(4f, 3f).packedValue
            override fun getLayoutDirection() = LayoutDirection.Rtl
        })
        // With the scope's density of 2, 10.dp rounds to 20 px; font scale and layout direction
        // also come from the scope.
        assertEquals(20, with(density) { 10.dp.roundToPx() })
        assertEquals(1.5f, density.fontScale)
        assertEquals(LayoutDirection.Rtl, density.layoutDirection)
    }

    @Test
    fun drawLambdaNodeDrawsItsBlockUnderTheContent() {
        val order = mutableListOf<String>()
        // setBlock replaces the constructor's block, so "first" never appears in the recorded
        // order.
        val node = DrawLambdaNode { order += "first"; Unit }
        node.setBlock { order += "block"; Unit }
        // This ContentDrawScope proxy records only drawContent calls and returns null for
        // everything else.
        val content = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ContentDrawScope::class.java)) { _, method, _ ->
            if (method.name == "drawContent") order += "content"
            null
        } as ContentDrawScope
        with(node) { content.draw() }
        // The block is recorded before the content, so it draws underneath the content.
        assertEquals(listOf("block", "content"), order)
    }

    @Test
    fun nestedScrollDefaultsConsumeNothing() {
        // Each call passes null first and expects zero offsets or Velocity.Zero back.
        assertEquals(0L, a_2.b(null, 5L, 6L, 1))
        assertEquals(0L, a_2.d(null, 5L, 1))
        assertEquals(Velocity.Zero, a_2.a(null, 5L, 6L, null))
        assertEquals(Velocity.Zero, a_2.c(null, 5L, null))
    }

    @Test
    fun colorContrastKeepsReadableTextOnly() {
        val black = ComposeColors.BLACK
        val white = ComposeColors.WHITE
        // White against black gives the highest WCAG contrast ratio, 21; the delta allows for
        // rounding.
        assertEquals(21.0, ColorContrast.contrastRatio(white, black), 0.01)
        assertEquals(white, ColorContrast.ensureContrast(black, black))
        assertEquals(white, ColorContrast.ensureContrast(black, white))
        assertEquals(black, ColorContrast.ensureContrast(white, ComposeColors.UNSPECIFIED))
    }

    @Test
    fun spansSetStrokeFillShaderAndAlpha() {
        val paint = TextPaint()
        // Stroke sets the paint's style, width, cap and join; the miter is passed but not checked.
        DrawStyleSpan(Stroke(width = 3f, miter = 2f, cap = StrokeCap.Round, join = StrokeJoin.Bevel)).updateDrawState(paint)
        assertEquals(Paint.Style.STROKE, paint.style)
        assertEquals(3f, paint.strokeWidth)
        assertEquals(Paint.Cap.ROUND, paint.strokeCap)
        assertEquals(Paint.Join.BEVEL, paint.strokeJoin)
        // Fill switches the same paint back to FILL style.
        DrawStyleSpan(Fill).updateDrawState(paint)
        assertEquals(Paint.Style.FILL, paint.style)

        val span = ShaderSpan(object : ShaderBrush() {
            override fun createShader(size: Size): Shader = LinearGradient(0f, 0f, size.width, 0f, 0, -1, Shader.TileMode.CLAMP)
        }, 0.5f)
        // Without a size the span creates no shader yet but still applies alpha: 0.5 of 255 is
        // 127.5, which rounds to 128.
        span.updateDrawState(paint)
        assertNull(paint.shader)
        assertEquals(128, paint.alpha)
        // Once the size is set, the brush's createShader runs and the paint receives a shader.
        span.size = Size(10f, 10f)
        span.updateDrawState(paint)
        assertNotNull(paint.shader)
    }

    @Test
    fun textStyleMergerTakesTheOtherBrushAndFillsItsAlpha() {
        val first = BrushTextStyle(object : ShaderBrush() {
            override fun createShader(size: Size): Shader = LinearGradient(0f, 0f, 1f, 0f, 0, -1, Shader.TileMode.CLAMP)
        }, 0.3f)
        val other = first.copy(alpha = Float.NaN)
        // Merging with a copy whose alpha is NaN yields a style equal to first, so the NaN alpha
        // is filled from first.
        assertEquals(first, TextStyleMerger.merge(first, other))
        // An Unspecified side is ignored and the other style is returned as the same object; two
        // Unspecified styles give Unspecified.
        assertSame(first, TextStyleMerger.merge(first, TextForegroundStyle.Unspecified))
        assertSame(other, TextStyleMerger.merge(TextForegroundStyle.Unspecified, other))
        assertSame(TextForegroundStyle.Unspecified, TextStyleMerger.merge(TextForegroundStyle.Unspecified, TextForegroundStyle.Unspecified))
        assertEquals("TextMotion.Animated", TextMotion.Animated.toString())
    }

    @Test
    fun contentPolicyMeasuresTheTargetFirstAndAlignsEveryChild() {
        val measured = mutableListOf<String>()
        val placed = mutableMapOf<String, IntOffset>()
        // Each fake child's parent data is built from its target flag. It records the order in
        // which children are measured and the position it is placed at. Its intrinsics return its
        // fixed size.
        fun child(name: String, width: Int, height: Int, target: Boolean) = object : Measurable {
            override val parentData: Any = d_2.a_2(target)
            override fun measure(constraints: Constraints): Placeable {
                measured += name
                return object : Placeable() {
                    init { measuredSize = IntSize(width, height) }
                    override fun get(alignmentLine: AlignmentLine) = AlignmentLine.Unspecified
                    override fun placeAt(position: IntOffset, zIndex: Float, layerBlock: (GraphicsLayerScope.() -> Unit)?) {
                        placed[name] = position
                    }
                }
            }
            override fun minIntrinsicWidth(height: Int) = width
            override fun maxIntrinsicWidth(height: Int) = width
            override fun minIntrinsicHeight(width: Int) = height
            override fun maxIntrinsicHeight(width: Int) = height
        }
        // old is 10 by 20; new is 30 by 5 and is the target.
        val children = listOf(child("old", 10, 20, false), child("new", 30, 5, true))
        val content = d_2(Alignment.BottomStart)
        val policy = b_2(content)
        val scope = object : MeasureScope {
            override val density = 1f
            override val fontScale = 1f
            override val layoutDirection = LayoutDirection.Rtl
        }
        // Constraints() is unbounded, so each child keeps its own size.
        val result = with(policy) { scope.measure(children, Constraints()) }
        result.placeChildren()

        // The target is measured first even though it is listed second.
        assertEquals(listOf("new", "old"), measured)
        // The content takes the widest width, 30 from new, and the tallest height, 20 from old.
        assertEquals(IntSize(30, 20), content.measuredSize)
        // Start is the left edge even though the scope runs right to left.
        assertEquals(IntOffset(0, 0), placed["old"])
        // BottomStart puts new at y = 20 - 5 = 15; old is as tall as the box, so it sits at y 0.
        assertEquals(IntOffset(0, 15), placed["new"])
        // The intrinsics follow the same maxima: width 30 from new, height 20 from old.
        assertEquals(30, with(policy) { scope.maxIntrinsicWidth(children, 0) })
        assertEquals(20, with(policy) { scope.minIntrinsicHeight(children, 0) })
    }
}
