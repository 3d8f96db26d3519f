/*
 * Declares a label's fourteen text, font, colour, alignment, padding, shadow and line-count
 * properties and turns them into settings on a Label. The constructor reads each property by key
 * from the view definition within the variable scope and registers all fourteen. initBaseView then
 * builds a Label and attaches appliers. Single-value appliers handle a property that maps to one
 * setter. Whole-view appliers handle settings that need several properties at once, such as the
 * four paddings, the shadow colour with its two offsets, and the two alignments. Package-level
 * static getters hand nine of these properties to other classes in the same package.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.ui.HorizontalAlignment;
import cynelia.com.occasio.io.types.data.ui.VerticalAlignment;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DimensionUtils;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class LabelProperties extends BaseViewV2Properties<Label>
{
    private final Property mText;
    private final Property mFontSize;
    private final Property mFont;
    private final Property mTextColor;

    private final Property mHorizontalAlignment;
    private final Property mVerticalAlignment;

    private final Property mPaddingLeft;
    private final Property mPaddingRight;
    private final Property mPaddingTop;
    private final Property mPaddingBottom;

    private final Property mShadowColor;
    private final Property mShadowHorizontalOffset;
    private final Property mShadowVerticalOffset;

    private final Property mMaxLineCount;

    /**
     * Keys looked up in the view definition's properties; the shadow keys carry a text_ prefix
     * that the field names leave out.
     */
    private static final String TEXT = "text";
    private static final String FONT_SIZE = "font_size";
    private static final String FONT = "font";
    private static final String TEXT_COLOR = "text_color";
    private static final String HORIZONTAL_ALIGNMENT = "horizontal_alignment";
    private static final String VERTICAL_ALIGNMENT = "vertical_alignment";
    private static final String PADDING_LEFT = "padding_left";
    private static final String PADDING_RIGHT = "padding_right";
    private static final String PADDING_TOP = "padding_top";
    private static final String PADDING_BOTTOM = "padding_bottom";
    private static final String SHADOW_COLOR = "text_shadow_color";
    private static final String SHADOW_HORIZONTAL_OFFSET = "text_shadow_horizontal_offset";
    private static final String SHADOW_VERTICAL_OFFSET = "text_shadow_vertical_offset";
    private static final String MAX_LINE_COUNT = "max_line_count";


    public LabelProperties(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties parentProperties)
    {
        super(viewObjectDefinition, variableScopeContainer, parentProperties);

        // Every property is built from the same definition map and scope; only the data-type
        // creator and the key differ.
        mText = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), TEXT);
        mFontSize = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), FONT_SIZE);
        mFont = new Property(variableScopeContainer, Font.CREATOR, viewObjectDefinition.getProperties(), FONT);
        mTextColor = new Property(variableScopeContainer, Colour.CREATOR, viewObjectDefinition.getProperties(), TEXT_COLOR);
        mHorizontalAlignment = new Property(variableScopeContainer, HorizontalAlignment.CREATOR, viewObjectDefinition.getProperties(), HORIZONTAL_ALIGNMENT);
        mVerticalAlignment = new Property(variableScopeContainer, VerticalAlignment.CREATOR, viewObjectDefinition.getProperties(), VERTICAL_ALIGNMENT);
        mPaddingLeft = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), PADDING_LEFT);
        mPaddingRight = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), PADDING_RIGHT);
        mPaddingTop = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), PADDING_TOP);
        mPaddingBottom = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), PADDING_BOTTOM);
        mShadowColor = new Property(variableScopeContainer, Colour.CREATOR, viewObjectDefinition.getProperties(), SHADOW_COLOR);
        mShadowHorizontalOffset = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), SHADOW_HORIZONTAL_OFFSET);
        mShadowVerticalOffset = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), SHADOW_VERTICAL_OFFSET);
        mMaxLineCount = new Property(variableScopeContainer, Number.CREATOR, viewObjectDefinition.getProperties(), MAX_LINE_COUNT);

        // All fourteen properties are registered, including those read only inside whole-view
        // appliers through getOptionalValue.
        register(mText, mFontSize, mFont, mTextColor, mPaddingLeft, mPaddingRight, mPaddingTop,
                mPaddingBottom, mHorizontalAlignment, mVerticalAlignment,
                mShadowColor, mShadowHorizontalOffset, mShadowVerticalOffset, mMaxLineCount);
    }

    @Override
    public Label initBaseView(Parent parent)
    {
        final Label textView = new Label(parent, this);

        // End ellipsizing combines with the line cap set further down, so overflowing text ends in
        // an ellipsis instead of being cut off.
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.apply(mText, new SingleApplier<Text>()
        {
            @Override
            public void apply(Text value)
            {
                // A missing text value shows an empty label rather than keeping the previous text.
                String text = "";
                if (value != null)
                {
                    text = value.getText();
                }

                if (textView.getText() != text) {
                    textView.setText(text);
                    // New text can change the label's size, so a layout pass is requested after
                    // setting it.
                    textView.requestLayout();
                }
            }
        });

        textView.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables localScope)
            {
                // All four paddings are applied together because setPadding takes them in one
                // call, in the order left, top, right, bottom, which is why top comes second here.
                // Each value is turned into an int and passed through DimensionUtils.dpToPx before
                // use.
                textView.setPadding(
                        DimensionUtils.dpToPx(((Number) mPaddingLeft.getOptionalValue(localScope)).intValue()),
                        DimensionUtils.dpToPx(((Number) mPaddingTop.getOptionalValue(localScope)).intValue()),
                        DimensionUtils.dpToPx(((Number) mPaddingRight.getOptionalValue(localScope)).intValue()),
                        DimensionUtils.dpToPx(((Number) mPaddingBottom.getOptionalValue(localScope)).intValue())
                );
            }
        });

        textView.apply(mTextColor, new SingleApplier<Colour>()
        {
            @Override
            public void apply(Colour colour)
            {
                // With no colour set, the text falls back to opaque black, so clearing the
                // property resets the colour instead of keeping the last one.
                if (colour != null)
                {
                    textView.setTextColor(colour.getArgb());
                }
                else
                {
                    textView.setTextColor(Color.BLACK);
                }
            }
        });

        textView.apply(mFont, new SingleApplier<Font>()
        {
            @Override
            public void apply(Font font)
            {
                // A missing font, or one whose typeface cannot be resolved, leaves the current
                // typeface unchanged.
                if (font != null)
                {
                    Typeface typeface = font.resolveTypeface();
                    if (typeface != null)
                    {
                        textView.setTypeface(typeface);
                    }
                }
            }
        });

        textView.apply(mFontSize, new SingleApplier<Number>()
        {
            @Override
            public void apply(Number fontSize)
            {
                float fontSizeF = fontSize.floatValue();
                // Zero or negative sizes are ignored and the previous size stays; the one-argument
                // setTextSize reads the value in scaled pixels (sp), so 14 means 14 sp.
                if (fontSizeF > 0) {
                    textView.setTextSize(fontSizeF);
                }
            }
        });

        textView.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables localScope)
            {
                Colour colour = (Colour) mShadowColor.getOptionalValue(localScope);
                // A shadow is set only when a colour is present, and only then are the two offsets
                // read; without a colour the existing shadow layer is left as it is.
                if (colour != null)
                {
                    // The blur radius is fixed at 2; only the offsets and colour come from
                    // properties.
                    textView.setShadowLayer(2,
                            ((Number) mShadowHorizontalOffset.getOptionalValue(localScope)).floatValue(),
                            ((Number) mShadowVerticalOffset.getOptionalValue(localScope)).floatValue(),
                            colour.getArgb());
                }
            }
        });

        textView.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables localScope)
            {
                int horizontalGravity = ((HorizontalAlignment)mHorizontalAlignment.getOptionalValue(localScope)).getRank();
                int verticalGravity = ((VerticalAlignment)mVerticalAlignment.getOptionalValue(localScope)).getGravity();

                // The horizontal and vertical values are OR-ed into one gravity, so both axes are
                // set in a single setGravity call.
                textView.setGravity(horizontalGravity | verticalGravity);
            }
        });

        textView.apply(mMaxLineCount, new SingleApplier<Number>()
        {
            @Override
            public void apply(Number number)
            {
                // A missing value or 0 means no limit: Integer.MAX_VALUE lifts the cap, while for
                // example 3 limits the label to three lines.
                if (number != null && number.intValue() != 0)
                {
                    textView.setMaxLines(number.intValue());
                }
                else
                {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });

        textView.apply(new AbstractApplier()
        {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables localScope)
            {

                // Line spacing is fixed rather than read from a property: no extra pixels and 1.2
                // times the normal spacing, so a 10 px line height becomes 12 px.
                float lineSpacingExtra = 0;
                float lineSpacingMultiplier = 1.2f;

                textView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }
        });

        return textView;
    }

    /**
     * These package-level accessors give other classes in this package the padding, shadow and
     * alignment properties while the fields stay private.
     */
    static Property getPaddingLeft(LabelProperties labelProperties) {
        return labelProperties.mPaddingLeft;
    }

    static Property getPaddingRight(LabelProperties labelProperties) {
        return labelProperties.mPaddingRight;
    }

    static Property getPaddingTop(LabelProperties labelProperties) {
        return labelProperties.mPaddingTop;
    }

    static Property getPaddingBottom(LabelProperties labelProperties) {
        return labelProperties.mPaddingBottom;
    }

    static Property getShadowColor(LabelProperties labelProperties) {
        return labelProperties.mShadowColor;
    }

    static Property getShadowHorizontalOffset(LabelProperties labelProperties) {
        return labelProperties.mShadowHorizontalOffset;
    }

    static Property getShadowVerticalOffset(LabelProperties labelProperties) {
        return labelProperties.mShadowVerticalOffset;
    }

    static Property getHorizontalAlignment(LabelProperties labelProperties) {
        return labelProperties.mHorizontalAlignment;
    }

    static Property getVerticalAlignment(LabelProperties labelProperties) {
        return labelProperties.mVerticalAlignment;
    }

}
