package org.bouncycastle.asn1;

import encoding.Encodable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * BER octet string that is written out as a constructed encoding made of
 * a series of octet string chunks.
 */
public class x_2
    extends l_2
{
    private final int b;

    private final l_2[] c;

    public x_2(
        byte[] value)
    {
        // With no chunk size given, byte input is split into chunks of at most 1000 bytes.
        this(value, 1000);
    }

    public x_2(
        byte[] value, int chunkSize)
    {
        this(value, null, chunkSize);
    }

    /**
     * Converts each of v's entries in index order through l_2.B; an empty v gives an empty element
     * array.
     */
    static x_2 G(
        p_2 v)
    {
        int size = v.size();
        l_2[] rv = new l_2[size];

        for (int i = 0; i < size; i++)
        {
            rv[i] = l_2.B(v.C(i));
        }

        return new x_2(rv);
    }

    public x_2(
        l_2[] elements)
    {
       this(elements, 1000);
    }

    public x_2(
        l_2[] elements, int chunkSize)
    {
       // The concatenated bytes are computed once here, and the element array is kept as given, so
       // H returns these elements rather than re-chunking.
       this(I(elements), elements, chunkSize);
    }

    private static byte[] I(l_2[] elements)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int i = 0;
        // Any IOException while appending an element's bytes becomes an IllegalArgumentException,
        // so construction fails on the first bad element.
        while (i != elements.length)
        {
            try
            {
                bOut.write(elements[i].D());
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("exception converting octets " + e.toString());
            }
            ++i;
        }

        return bOut.toByteArray();
    }

    private x_2(
        byte[] encodings,
        l_2[] elements,
        int chunkSize)
    {
        super(encodings);

        this.c = elements;
        this.b = chunkSize;
    }

    public Enumeration H()
    {
        // c is null only for the byte-array constructors; only then is b used, to slice a into
        // chunks.
        if (c == null)
        {
            return new Enumeration()
            {
                int index = 0;

                public boolean hasMoreElements()
                {
                    return index < a.length;
                }

                public Object nextElement()
                {
                    if (index >= a.length)
                    {
                        throw new NoSuchElementException();
                    }

                    // chunkSize must be positive; with zero the index never advances. Example:
                    // 2500 bytes at 1000 give chunks of 1000, 1000 and 500.
                    int end = Math.min(a.length - index, b);

                    byte[] nObj = new byte[end];
                    System.arraycopy(a, index, nObj, 0, end);
                    index += end;

                    return new T_2(nObj);
                }
            };
        }

        return new Enumeration()
        {
            int index = 0;

            public boolean hasMoreElements()
            {
                return index < c.length;
            }

            public Object nextElement()
            {
                if (index >= c.length)
                {
                    throw new NoSuchElementException();
                }

                return c[index++];
            }
        };
    }

    @Override
    void o(m_2 out, boolean withTag)
        throws IOException
    {
        // 36: constructed OCTET STRING tag
        out.p(withTag, 36, this.H());
    }

    @Override
    int q()
        throws IOException
    {
        int length = 0;
        Enumeration e = this.H();

        while (e.hasMoreElements())
        {
            // Every enumerated element must implement Encodable or a ClassCastException is thrown.
            length += ((Encodable)e.nextElement()).getEncodable().q();
        }

        // Adds 2 + 2 to the summed chunk lengths: a tag byte and an indefinite-length byte, plus
        // two end-of-contents octets. Example: chunks totalling 10 give 14.
        return length + 2 + 2;
    }

    @Override
    boolean y()
    {
        return true;
    }
}
