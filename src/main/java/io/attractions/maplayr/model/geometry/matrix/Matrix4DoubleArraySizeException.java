/*
 * Checked exception for a double array whose length is not sixteen; the message reports that
 * length.
 */
package io.attractions.maplayr.model.geometry.matrix;

public final class Matrix4DoubleArraySizeException extends Exception {
    public Matrix4DoubleArraySizeException(int arrayLength) {
        super("Trying to initialise a Matrix4Double object with " + arrayLength + " doubles rather than the expected 16");
    }
}
