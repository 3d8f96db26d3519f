/*
 * Supplies the density, packed size and layout direction that a density wrapper reads from.
 */
package shadow;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public interface DensityScope {
    Density getDensity();

    long getSize();

    LayoutDirection getLayoutDirection();
}
