/*
 * Checked exception for a float array whose length is not sixteen; the message reports that
 * length.
 */
package io.attractions.maplayr.model.geometry.matrix;

public final class Matrix4ArraySizeException extends Exception {
    public Matrix4ArraySizeException(int arrayLength) {
        super("Trying to initialise a Matrix4 object with " + arrayLength + " floats rather than the expected 16");
    }
}
