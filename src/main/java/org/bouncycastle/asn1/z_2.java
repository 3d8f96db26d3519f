package org.bouncycastle.asn1;

import encoding.EncodableObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * BER object with a private class tag whose contents are the BER encodings
 * of the given objects.
 */
public class z_2
    extends o_2
{
    /**
     * Concatenates each entry's BER encoding in index order; each entry must implement
     * EncodableObject. An IOException becomes an ASN1ParsingException that keeps the cause.
     */
    private static byte[] C(final d_2 vec)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int i = 0;
        while (i != vec.f())
        {
            try
            {
                bOut.write(((EncodableObject)vec.d(i)).getEncoded("BER"));
            }
            catch (IOException e)
            {
                throw new ASN1ParsingException("malformed object: " + e, e);
            }
            ++i;
        }
        return bOut.toByteArray();
    }
    /**
     * create a constructed object with a private class tag from the passed in objects.
     * 
     * @param tagNo the tag number for this object.
     * @param vec the objects making up the contents.
     */
    public z_2(final int tagNo, final d_2 vec)
    {
        // Contents are encoded once here, so later changes to vec are not reflected.
        super(true, tagNo, C(vec));
    }

    @Override
    void o(m_2 out, boolean withTag)
        throws IOException
    {
        // private tag class, with the constructed bit when set
        out.o(withTag, a ? 224 : 192, b, c);
    }

}
