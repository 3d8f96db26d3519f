/*
 * Checked exception for a float array whose length is not nine; the message reports that length.
 */
package io.attractions.maplayr.model.geometry.matrix;

public final class Matrix3ArraySizeException extends Exception {
    public Matrix3ArraySizeException(int arrayLength) {
        super("Trying to initialise a Matrix3 object with " + arrayLength + " floats rather than the expected 9");
    }
}
