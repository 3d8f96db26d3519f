/*
 * Holds four fixed column layout integers: column size, column count, gap size and gap count. They
 * are set once in the constructor and exposed through getters, with no checks that the counts
 * agree with each other.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

public class ColumnProperties {
    private final int columnSize;
    private final int columnCount;
    private final int columnGapSize;
    private final int columnGapCount;

    public ColumnProperties(
            int columnSize, int columnCount, int columnGapSize, int columnGapCount) {
        this.columnSize = columnSize;
        this.columnCount = columnCount;
        this.columnGapSize = columnGapSize;
        this.columnGapCount = columnGapCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getColumnGapCount() {
        return columnGapCount;
    }

    public int getColumnGapSize() {
        return columnGapSize;
    }

    public int getColumnSize() {
        return columnSize;
    }
}
