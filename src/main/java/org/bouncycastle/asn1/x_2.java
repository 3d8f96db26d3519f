package org.bouncycastle.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * BER octet string that is written out as a constructed encoding made of
 * a series of octet string chunks.
 */
public class x_2
    extends ASN1OctetString
{
    /**
     * Only read by the slicing enumeration in H, when c is null.
     */
    private final int b;

    /**
     * Null when built from raw bytes; that null is what makes H slice the content instead of
     * returning these elements.
     */
    private final ASN1OctetString[] c;

    public x_2(
        byte[] value)
    {
        this(value, 1000);
    }

    public x_2(
        byte[] value, int chunkSize)
    {
        this(value, null, chunkSize);
    }

    /**
     * Keeps the sequence order and uses the default chunk size of 1000.
     */
    static x_2 G(
        ASN1Sequence v)
    {
        int size = v.size();
        ASN1OctetString[] rv = new ASN1OctetString[size];

        for (int i = 0; i < size; i++)
        {
            rv[i] = ASN1OctetString.getInstance(v.getObjectAt(i));
        }

        return new x_2(rv);
    }

    public x_2(
        ASN1OctetString[] elements)
    {
       this(elements, 1000);
    }

    public x_2(
        ASN1OctetString[] elements, int chunkSize)
    {
       this(I(elements), elements, chunkSize);
    }

    /**
     * Joins the octets in array order; an empty array gives an empty content. The IOException
     * declared by OutputStream.write is rethrown as IllegalArgumentException.
     */
    private static byte[] I(ASN1OctetString[] elements)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int i = 0;
        while (i != elements.length)
        {
            try
            {
                bOut.write(elements[i].getOctets());
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("exception converting octets " + e.toString());
            }
            ++i;
        }

        return bOut.toByteArray();
    }

    /**
     * The array reference is stored as passed, so later changes to it change what H returns.
     */
    private x_2(
        byte[] encodings,
        ASN1OctetString[] elements,
        int chunkSize)
    {
        super(encodings);

        this.c = elements;
        this.b = chunkSize;
    }

    public Enumeration H()
    {
        if (c == null)
        {
            return new Enumeration()
            {
                int index = 0;

                public boolean hasMoreElements()
                {
                    return index < string.length;
                }

                public Object nextElement()
                {
                    if (index >= string.length)
                    {
                        throw new NoSuchElementException();
                    }

                    // The last chunk may be short: 2500 content bytes with a chunk size of 1000
                    // give chunks of 1000, 1000 and 500. Empty content gives no chunks at all.
                    int end = Math.min(string.length - index, b);

                    byte[] nObj = new byte[end];
                    System.arraycopy(string, index, nObj, 0, end);
                    index += end;

                    return new DEROctetString(nObj);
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

                // Elements are returned unchanged, so each one's own encoding decides its bytes.
                return c[index++];
            }
        };
    }

    /**
     * The whole chunk list is collected before anything is written.
     */
    @Override
    void encode(ASN1OutputStream out, boolean withTag)
        throws IOException
    {
        // 36: constructed OCTET STRING tag
        out.writeEncodingIL(withTag, 36, (ASN1Encodable[]) Collections.list(this.H()).toArray(new ASN1Encodable[0]));
    }

    /**
     * Each chunk is counted as its full encoding with its own tag and length, the same way encode
     * writes it.
     */
    @Override
    int encodedLength(boolean withTag)
        throws IOException
    {
        int length = 0;
        Enumeration e = this.H();

        while (e.hasMoreElements())
        {
            length += ((ASN1Encodable)e.nextElement()).toASN1Primitive().encodedLength(true);
        }

        // Adds to the summed chunk lengths a tag byte (when written), an indefinite-length byte
        // and two end-of-contents octets. Example: chunks totalling 10 give 14 with the tag.
        return length + (withTag ? 2 : 1) + 2;
    }

    /**
     * Always reports constructed, whatever the content size.
     */
    @Override
    boolean encodeConstructed()
    {
        return true;
    }
}
