/*
 * Draws a row of circular page dots, with the dot for the current (possibly fractional) page drawn
 * last, on top, in the selected paint. Callers push state in through setPageCount and
 * setCurrentPage. updateState then works out a scroll direction, a fractional offset, a DrawState
 * and a slot position, and onDraw calls one draw routine per DrawState. With more than
 * maxIndicators pages the row slides by offset times the dot pitch, and edge dots shrink or grow,
 * while the selected dot is held inside a clamped range of slots. setPageCount should run before
 * setCurrentPage so that a starting DrawState is chosen.
 */
package cynelia.com.occasio.ui.presentation.widgets

import mathutils.LogScale
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import cynelia.com.occasio.DimenIds
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 *  View that draws a row of indicators to represent paged data, with the selected
 *  indicator drawn on top of the unselected ones.
 *
 *  If there are more pages than [maxIndicators], the row 'scrolls' fluidly and the
 *  indicators at the edges shrink.
 *
 *  The draw state only changes from setCurrentPage and setPageCount.
 */
class PageIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        defStyleRes: Int = 0
): View(context, attrs, defStyle, defStyleRes) {

    private val selectedPageFill: Paint
    private val unselectedPageFill: Paint
    private val backgroundFill: Paint

    /**
     * Every size comes from this radius r: half is r/2, the diameter 2r, the gap 3r and the dot
     * pitch 5r, so with r = 4px dot centres sit 20px apart.
     */
    private val indicatorRadius        = context.resources.getDimension(DimenIds.pager_indicator_default_radius)
    private val halfIndicatorRadius    = indicatorRadius / 2
    private val indicatorDiameter      = 2 * indicatorRadius
    private val spacing                = 3 * indicatorRadius
    private val indicatorDiameterWithSpacing = indicatorDiameter + spacing

    /**
     * Number of dot slots kept visible; above this page count the scrolling draw states are used,
     * and measureWidth caps the dot count at it.
     */
    private val maxIndicators = 5

    /**
     * Last page value passed to setCurrentPage, handed to updateState as the previous value on the
     * next call.
     */
    private var currentPage = 0f
    private var pageCount = 0

    /**
     * Slot index, counted in dot pitches from startX, where the selected dot is drawn; it is
     * fractional mid-scroll.
     */
    private var positionToDraw = 0f
    /**
     * Whole page that offset is measured from; updateState chooses it according to the scroll
     * direction.
     */
    private var currentSelectedPage = 0
    /**
     * Fraction of the current scroll, curr minus currentSelectedPage. It is positive when
     * scrolling right and zero or negative when scrolling left, hence the abs() calls in the draw
     * routines.
     */
    private var offset = 0f
    private var scrollDirection = ScrollDirection.RIGHT
    private var drawState = DrawState.ALL
    /**
     * Running slot position before clamping; updateState nudges it back into range and clamps a
     * copy into positionToDraw.
     */
    private var workingPosition = 0f

    init {
        selectedPageFill = Paint()
        selectedPageFill.isAntiAlias = true
        selectedPageFill.style = Paint.Style.FILL
        selectedPageFill.color = Color.RED

        unselectedPageFill = Paint()
        unselectedPageFill.isAntiAlias = true
        unselectedPageFill.style = Paint.Style.FILL
        unselectedPageFill.color = Color.WHITE

        backgroundFill = Paint()
        backgroundFill.isAntiAlias = true
        backgroundFill.style = Paint.Style.FILL
        // Zero alpha, so the rounded background paints nothing visible until setColours passes a
        // background.
        backgroundFill.color = Color.argb(0x00, 0x00, 0x00, 0x00)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A corner radius of 1.5 diameters rounds the ends of the background.
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), indicatorDiameter * 1.5f, indicatorDiameter * 1.5f, backgroundFill)
        canvas.save()
        // Clipping one diameter in from each side hides dots that slide past the edges while
        // scrolling.
        canvas.clipRect(indicatorDiameter, 0f, width - indicatorDiameter, height.toFloat())

        // The first slot centre is padding plus r, half the gap and r again, 3.5r in all, so r = 4
        // with no padding gives x = 14. y sits 3r below the top padding, the middle of the 6r
        // measured height.
        val startX = paddingLeft + indicatorRadius + (spacing * 0.5f) + indicatorRadius
        val y = paddingTop + indicatorDiameter + indicatorRadius
        when (drawState) {
            DrawState.ALL           -> drawAllIndicators(canvas, positionToDraw, pageCount, startX, y)
            DrawState.LEFT          -> drawLeftState(canvas, positionToDraw, startX, y)
            DrawState.RIGHT         -> drawRightState(canvas, positionToDraw, startX, y)
            DrawState.MIDDLE        -> drawMiddleState(canvas, positionToDraw, startX, y)
            DrawState.MIDDLE_LEFT   -> drawMiddleLeftState(canvas, positionToDraw, startX, y)
            DrawState.MIDDLE_RIGHT  -> drawMiddleRightState(canvas, positionToDraw, startX, y)
        }
        canvas.restore()
    }

    /**
     * Draws the start-of-list layout: slots 0–3 at full or shrinking size, with partial dots at
     * slots 4 and 5. Once currentPage passes maxIndicators - 2, the row shifts left by offset
     * pitches. Slots 0–1 then shrink toward r/2 while the slot 4 dot grows from r/2 toward r; with
     * offset 0.5 the shift is 2.5r and both radii are 0.75r. The selected dot ignores the shift
     * and sits at positionToDraw.
     */
    private fun drawLeftState(canvas: Canvas, trueCX: Float, startX: Float, y: Float) {
        var targetCX = trueCX

        val offsetSpacing = (if (currentPage > maxIndicators - 2) offset else 0f) * indicatorDiameterWithSpacing
        val r = if (currentPage > maxIndicators - 2) indicatorRadius - offset * halfIndicatorRadius else indicatorRadius
        val startingWsstX = startX - offsetSpacing

        drawIndicator(canvas, startingWsstX, y, r, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startingWsstX + indicatorDiameterWithSpacing, y, r, IndicatorType.UNSELECTED)

        drawIndicators(canvas, 2, maxIndicators-2, startingWsstX, y, indicatorRadius, IndicatorType.UNSELECTED)
        var curX = (maxIndicators - 1) * indicatorDiameterWithSpacing + startX - offsetSpacing

        // if we need to draw the last bullet 'partially', do it now
        val lastWidth = if (currentPage > maxIndicators - 2) halfIndicatorRadius + halfIndicatorRadius * offset else halfIndicatorRadius
        drawIndicator(canvas, curX, y, lastWidth, IndicatorType.UNSELECTED)
        curX = maxIndicators * indicatorDiameterWithSpacing + startX - offsetSpacing

        // Slot 5 grows with slot 4 only when exactly one page lies beyond the five slots;
        // otherwise it stays at half size.
        val secondToLastWidth = if (currentPage > maxIndicators - 2 && pageCount == maxIndicators + 1) lastWidth else halfIndicatorRadius
        drawIndicator(canvas, curX, y, secondToLastWidth, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startX + (indicatorDiameterWithSpacing * targetCX), y, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * Used when every page fits: one full dot per page, then the selected dot over slot trueCX.
     * For example, trueCX 1.5 centres it at startX + 7.5r, between slots 1 and 2.
     */
    private fun drawAllIndicators(canvas: Canvas, trueCX: Float, count: Int, startX: Float, y: Float) {
        drawUnselectedIndicators(canvas, 0, count-1, y, startX, 0f)
        // draw the selected indicator
        drawIndicator(canvas, startX + (indicatorDiameterWithSpacing * trueCX), y, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * Resting middle layout: half-size dots at slot 0 and slot maxIndicators - 1 hint at pages
     * beyond each edge, with full dots between and no shift.
     */
    private fun drawMiddleState(canvas: Canvas, trueCX: Float, startX: Float, y: Float) {
        drawIndicator(canvas, startX, y, halfIndicatorRadius, IndicatorType.UNSELECTED)

        var curX = startX
        drawIndicators(canvas, 1, maxIndicators - 2, curX, y, indicatorRadius, IndicatorType.UNSELECTED)

        curX += (maxIndicators - 1) * indicatorDiameterWithSpacing
        drawIndicator(canvas, curX, y, halfIndicatorRadius, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX + (indicatorDiameterWithSpacing * trueCX), y, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * Middle layout while the row slides. Every unselected dot shifts by offset pitches; offset is
     * negative on left scrolls, so the row then moves right. An extra dot one pitch before slot 0
     * grows from nothing, or from r/2 near the first pages, as it enters. The sizes of slot 0 and
     * slot 3 depend on the scroll direction, so the shrinking edge matches the direction of
     * travel.
     */
    private fun drawMiddleLeftState(canvas: Canvas, trueCX: Float, startX: Float, y: Float) {
        val offsetSpacing    = indicatorDiameterWithSpacing * offset
        val packingAdjustmentStartingLBall = (if (currentPage < 2f) halfIndicatorRadius else 0f) + halfIndicatorRadius * abs(offset)
        drawIndicator(canvas, startX-offsetSpacing-indicatorDiameterWithSpacing, y, packingAdjustmentStartingLBall, IndicatorType.UNSELECTED)

        val startingRadius = if (scrollDirection == ScrollDirection.RIGHT) halfIndicatorRadius else indicatorRadius - (1 - abs(offset)) * halfIndicatorRadius
        drawIndicator(canvas, startX-offsetSpacing, y, startingRadius, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startX-offsetSpacing + indicatorDiameterWithSpacing, y, indicatorRadius, IndicatorType.UNSELECTED)

        drawIndicators(canvas, 2, maxIndicators - 3, startX-offsetSpacing, y, indicatorRadius, IndicatorType.UNSELECTED)

        // last of the full size
        val lastOfFullSizeR = if (scrollDirection == ScrollDirection.RIGHT) indicatorRadius else indicatorRadius - abs(offset) * halfIndicatorRadius
        drawIndicator(canvas, startX - offsetSpacing + ((maxIndicators - 2) * indicatorDiameterWithSpacing), y, lastOfFullSizeR, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startX - offsetSpacing + ((maxIndicators - 1) * indicatorDiameterWithSpacing), y, indicatorRadius - (1 - offset) * halfIndicatorRadius, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX + (indicatorDiameterWithSpacing * trueCX), y, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * Middle layout while sliding toward the end. Slot 1 shrinks by offset·r/2 as it nears the
     * left edge. A dot one pitch past the last slot grows by offset·r/2, starting from r/2 once
     * currentPage is within the last three pages.
     */
    private fun drawMiddleRightState(canvas: Canvas, trueCX: Float, startX: Float, y: Float) {
        val offsetSpacing    = indicatorDiameterWithSpacing * offset
        val curX = startX-offsetSpacing
        drawIndicator(canvas, curX, y, halfIndicatorRadius, IndicatorType.UNSELECTED)
        drawIndicator(canvas, curX + indicatorDiameterWithSpacing, y, indicatorRadius - offset * halfIndicatorRadius, IndicatorType.UNSELECTED)
        drawIndicators(canvas, 2, maxIndicators - 3, curX, y, indicatorRadius, IndicatorType.UNSELECTED)
        val secondToLastR = if (scrollDirection == ScrollDirection.RIGHT) indicatorRadius  else indicatorRadius - offset * halfIndicatorRadius
        drawIndicator(canvas, curX + (maxIndicators - 2) * indicatorDiameterWithSpacing, y, secondToLastR, IndicatorType.UNSELECTED)
        drawIndicator(canvas, curX + (maxIndicators - 1) * indicatorDiameterWithSpacing, y, indicatorRadius - (1-offset) * halfIndicatorRadius, IndicatorType.UNSELECTED)

        // last partial
        val lastR = (if (currentPage > pageCount - 3) halfIndicatorRadius else 0f) + offset * halfIndicatorRadius
        drawIndicator(canvas, curX + maxIndicators * indicatorDiameterWithSpacing, y, lastR, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX + (indicatorDiameterWithSpacing * trueCX), y, indicatorRadius, IndicatorType.SELECTED)
    }

    /**
     * End-of-list layout, mirroring drawLeftState: partial dots sit one pitch before slot 0 and at
     * slot 0. The row shifts only while more than maxIndicators - 2 pages remain after the current
     * one.
     */
    private fun drawRightState(canvas: Canvas, trueCX: Float, startX: Float, y: Float) {
        // number of pages after the current one
        val positionToDraw = pageCount - 1f - currentPage
        val offsetSpacing    = (if (positionToDraw > maxIndicators - 2) offset else 0f) * indicatorDiameterWithSpacing
        val wstx = if (positionToDraw > maxIndicators - 2 && pageCount == maxIndicators + 1) halfIndicatorRadius + halfIndicatorRadius * abs(offset) else halfIndicatorRadius
        drawIndicator(canvas, startX - indicatorDiameterWithSpacing - offsetSpacing, y, wstx, IndicatorType.UNSELECTED)

        val shiftWSTX = if (positionToDraw > maxIndicators - 2) halfIndicatorRadius + halfIndicatorRadius * abs(offset) else halfIndicatorRadius
        drawIndicator(canvas, startX - offsetSpacing, y, shiftWSTX, IndicatorType.UNSELECTED)

        drawIndicators(canvas, 1, maxIndicators - 3, startX - offsetSpacing, y, indicatorRadius, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startX + (maxIndicators-2) * indicatorDiameterWithSpacing - offsetSpacing, y, if (positionToDraw > maxIndicators - 2) indicatorRadius - abs(offset) * halfIndicatorRadius else indicatorRadius, IndicatorType.UNSELECTED)
        drawIndicator(canvas, startX + (maxIndicators-1) * indicatorDiameterWithSpacing - offsetSpacing, y, if (positionToDraw > maxIndicators - 2) indicatorRadius - abs(offset) * halfIndicatorRadius else indicatorRadius, IndicatorType.UNSELECTED)

        drawIndicator(canvas, startX + (indicatorDiameterWithSpacing * trueCX), y, indicatorRadius, IndicatorType.SELECTED)
    }

    private fun drawIndicator(canvas: Canvas, cx: Float, cy: Float, radius: Float, type: IndicatorType) {
        when (type) {
            IndicatorType.SELECTED    -> drawSelectedIndicator(canvas, cx, cy, radius)
            IndicatorType.UNSELECTED  -> drawUnselectedIndicator(canvas, cx, cy, radius)
        }
    }

    private fun drawSelectedIndicator(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        canvas.drawCircle(cx, cy, radius, selectedPageFill)
    }

    private fun drawUnselectedIndicator(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        canvas.drawCircle(cx, cy, radius, unselectedPageFill)
    }

    /**
     * Draws slots startIdx through endIdx inclusive, one pitch apart from startCX; when startIdx >
     * endIdx the range is empty and nothing is drawn.
     */
    private fun drawIndicators(canvas: Canvas, startIdx: Int, endIdx: Int, startCX: Float, cy: Float, radius: Float, type: IndicatorType) {
        for (idx in startIdx..endIdx) {
            drawIndicator(canvas, startCX + (indicatorDiameterWithSpacing * idx), cy, radius, type)
        }
    }

    /**
     * Skips all drawing when the unselected paint is fully transparent. The offset parameter
     * shadows the field and moves every dot left by that many pixels.
     */
    private fun drawUnselectedIndicators(canvas: Canvas, startIdx: Int, endIdx: Int, cy: Float, startCX: Float, offset: Float) {
        if (unselectedPageFill.alpha > 0) {
            for (idx in startIdx..endIdx) {
                canvas.drawCircle((idx * indicatorDiameterWithSpacing) + startCX - offset, cy, indicatorRadius, unselectedPageFill)
            }
        }
    }

    /**
     * The requested width has room for at most maxIndicators dots: with count dots it is (count +
     * 1) diameters plus count gaps. For example, 5 dots at r = 4 give 48 + 60 = 108px plus
     * padding. EXACTLY takes the parent's size, AT_MOST takes the smaller of the two, and
     * UNSPECIFIED keeps the request.
     */
    private fun measureWidth(measureSpec: Int): Int {
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        var count = pageCount
        if (count > maxIndicators) count = maxIndicators
        var desired = LogScale.roundToInt(paddingLeft + paddingRight + (count + 1) * indicatorDiameter + spacing * count)

        when (specMode) {
            MeasureSpec.EXACTLY -> {
                desired = specSize
            }
            MeasureSpec.AT_MOST -> {
                desired = min(specSize, desired)
            }
        }
        return desired
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        // Three diameters tall, 6r, which leaves a diameter above and below the dot row.
        var desired = LogScale.roundToInt(3 * indicatorDiameter + paddingTop + paddingBottom)

        when (specMode) {
            MeasureSpec.EXACTLY -> {
                desired = specSize
            }
            MeasureSpec.AT_MOST -> {
                desired = min(specSize, desired)
            }
        }
        return desired
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Try for a width based on our minimum
        val dw = measureWidth(widthMeasureSpec)
        // Determine our height
        val dh = measureHeight(heightMeasureSpec)

        setMeasuredDimension(dw, dh)
    }

    /**
     * When both arguments are null (from setPageCount), it only picks the starting DrawState and
     * returns. Otherwise, above maxIndicators pages, it takes the direction from prev < curr and
     * works out currentSelectedPage and offset. It then advances positionToDraw and
     * workingPosition by the step, updates the DrawState, pulls workingPosition back if it has run
     * past the slots for that state, and clamps it into positionToDraw. With few pages the
     * selected dot simply follows curr.
     */
    private fun updateState(prev: Float?, curr: Float?) {
        if (prev == null && curr == null) {
            if (pageCount > maxIndicators) {
                drawState = DrawState.LEFT
            } else {
                drawState = DrawState.ALL
            }
        }
        if (prev == null || curr == null) return

        //region: Update the draw state
        if (pageCount > maxIndicators) {
            scrollDirection = if (prev < curr) ScrollDirection.RIGHT else ScrollDirection.LEFT
            if (scrollDirection == ScrollDirection.RIGHT) {
                // Scrolling right keeps the base page only if it equals ceil(curr), else uses
                // floor(curr): from base 2, curr 2.6 gives base 2 and offset 0.6. Scrolling left
                // the base becomes ceil(curr) unless it already equals floor(curr): base 3 at curr
                // 2.3 stays 3, and offset is -0.7.
                if (currentSelectedPage != ceil(curr).toInt()) currentSelectedPage = floor(curr).toInt()
                offset = curr - currentSelectedPage

            } else {
                if (currentSelectedPage != floor(curr).toInt()) currentSelectedPage = ceil(curr).toInt()
                offset = curr - currentSelectedPage
            }

            positionToDraw += curr - prev
            workingPosition += curr - prev
            updateDrawState(prev, curr)

            // Mid-list in MIDDLE_RIGHT, a working position in [4, 5) drops one slot, and one at 5
            // or more resets to 3. This keeps the selected dot among the inner slots while the row
            // scrolls.
            if (drawState == DrawState.MIDDLE_RIGHT && curr > maxIndicators-2 && curr < pageCount-2) {
                if (workingPosition >= 4f && workingPosition < 5f) {
                    workingPosition -= 1
                } else if (workingPosition >= 5f) {
                    workingPosition = 3f
                }
            } else if (scrollDirection == ScrollDirection.RIGHT && curr >= pageCount - 2) {
                if (floor(curr) == pageCount - 2f) {
                    if (workingPosition >= 4f) {
                        workingPosition -= 1f
                    }
                }
            } else if (drawState == DrawState.MIDDLE_LEFT && curr >= 1f) {
                // The matching pull for left scrolls: a working position at or below 0 moves up
                // one slot.
                if (workingPosition <= 0f) {
                    workingPosition += 1f
                }
            } else if (scrollDirection == ScrollDirection.LEFT && ceil(curr) == 1f) {
                if (workingPosition <= 0f) {
                    workingPosition += 1f
                }
            }
            positionToDraw = clampPositionToDraw(workingPosition, curr)
        } else {
            positionToDraw = curr
            workingPosition = curr
        }
    }

    /**
     * Moves between DrawStates on thresholds of curr, and only the first matching branch applies
     * per call; prev == -1 is treated as a jump straight to one of the last two pages. LEFT and
     * RIGHT move to the MIDDLE_ variants when more than maxIndicators + 1 pages exist, and
     * straight to each other otherwise. The MIDDLE_ states fall back to MIDDLE once scrolling the
     * other way crosses a whole page.
     */
    private fun updateDrawState(prev: Float, curr: Float) {
        if (prev == -1f) {
            if (curr >= pageCount - 2) {
                drawState = DrawState.RIGHT
                // Puts the working slot on the last slot (4) for the final page, and on slot 3 for
                // the one before it.
                workingPosition = if (curr >= pageCount - 1) 4f else 3f
                return
            }
        }
        if (drawState == DrawState.LEFT && scrollDirection == ScrollDirection.RIGHT) {
            if (curr >= maxIndicators - 1) {
                drawState = if (pageCount > maxIndicators + 1) DrawState.MIDDLE_RIGHT else DrawState.RIGHT
            }
        } else if (drawState == DrawState.MIDDLE_RIGHT && scrollDirection == ScrollDirection.RIGHT && curr >= pageCount - 2) {
            drawState = DrawState.RIGHT
        } else if (drawState == DrawState.MIDDLE_RIGHT && scrollDirection == ScrollDirection.LEFT) {
            if (floor(curr) != floor(prev)) {
                drawState = DrawState.MIDDLE
            }
        } else if (drawState == DrawState.RIGHT && scrollDirection == ScrollDirection.LEFT) {
            if (pageCount - 1f - curr >= maxIndicators - 1) {
                drawState = if (pageCount > maxIndicators + 1) DrawState.MIDDLE_LEFT else DrawState.LEFT
            }
        } else if (drawState == DrawState.MIDDLE_LEFT && scrollDirection == ScrollDirection.LEFT && curr <= 1f) {
            drawState = DrawState.LEFT
        } else if (drawState == DrawState.MIDDLE_LEFT && scrollDirection == ScrollDirection.RIGHT) {
            if (ceil(curr) != ceil(prev)) {
                drawState = DrawState.MIDDLE
            }
        } else if (drawState == DrawState.MIDDLE && scrollDirection == ScrollDirection.LEFT && positionToDraw < 1f) {
            drawState = DrawState.MIDDLE_LEFT
        } else if (drawState == DrawState.MIDDLE && scrollDirection == ScrollDirection.RIGHT && positionToDraw > maxIndicators - 2) {
            drawState = DrawState.MIDDLE_RIGHT
        }
    }

    /**
     * Limits the slots the selected dot may sit in. In the middle ranges it is held to [1,
     * maxIndicators - 2], that is [1, 3]; near the end in RIGHT it is only capped at 4. Every
     * other case passes through unchanged.
     */
    private fun clampPositionToDraw(position: Float, curr: Float): Float {
        var clampedPosition = position

        if (drawState == DrawState.MIDDLE_RIGHT || drawState == DrawState.LEFT) {
            if (curr > maxIndicators - 2 && curr <= pageCount - 2) {
                clampedPosition = max(min(clampedPosition, maxIndicators - 2f), 1f)
            }
        } else if (drawState == DrawState.RIGHT && curr > pageCount - 2) {
            clampedPosition = min(clampedPosition, maxIndicators - 1f)
        } else if ((drawState == DrawState.MIDDLE_LEFT || drawState == DrawState.RIGHT) && curr > 1f) {
            clampedPosition = max(min(clampedPosition, maxIndicators - 2f), 1f)
        } else if (drawState == DrawState.MIDDLE) {
            clampedPosition = max(min(clampedPosition, maxIndicators - 2f), 1f)
        }

        return clampedPosition
    }

    /**
     * With no outline colour, the unselected paint reuses fill at a quarter of its alpha,
     * integer-divided, so an opaque fill of 255 gives 63. A null background leaves the current one
     * in place.
     */
    fun setColours(@ColorInt fill: Int, @ColorInt outline: Int? = null, @ColorInt background: Int? = null) {
        selectedPageFill.color = fill
        unselectedPageFill.color = outline ?: Color.argb(Color.alpha(fill) / 4, Color.red(fill), Color.green(fill), Color.blue(fill))
        if (background != null) {
            backgroundFill.color = background
        }
    }

    /**
     * The stored page is passed as prev before it is replaced, so updateState sees the step;
     * invalidate repaints without a new layout.
     */
    fun setCurrentPage(curr: Float) {
        updateState(currentPage, curr)
        currentPage = curr
        invalidate()
    }

    /**
     * Changing the count can change the measured width, hence requestLayout rather than only
     * invalidate.
     */
    fun setPageCount(count: Int) {
        pageCount = count
        updateState(null, null)
        requestLayout()
    }

    enum class IndicatorType {
        SELECTED,
        UNSELECTED,
    }

    enum class ScrollDirection {
        LEFT,
        RIGHT
    }

    /**
     * Layouts onDraw can choose: ALL when every page fits, LEFT and RIGHT at the ends of the list,
     * MIDDLE at rest between them, and MIDDLE_LEFT or MIDDLE_RIGHT while sliding there.
     */
    enum class DrawState {
        ALL,
        LEFT,
        MIDDLE,
        RIGHT,
        MIDDLE_LEFT,
        MIDDLE_RIGHT,
    }
}
