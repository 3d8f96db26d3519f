package org.bouncycastle.asn1;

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
    private static byte[] C(final ASN1EncodableVector vec)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int i = 0;
        while (i != vec.size())
        {
            try
            {
                bOut.write(((ASN1Object)vec.get(i)).getEncoded("BER"));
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
    public z_2(final int tagNo, final ASN1EncodableVector vec)
    {
        // Contents are encoded once here, so later changes to vec are not reflected.
        super(true, tagNo, C(vec));
    }

    @Override
    void encode(ASN1OutputStream out, boolean withTag)
        throws IOException
    {
        // private tag class, with the constructed bit when set
        out.writeEncodingDL(withTag, a ? 224 : 192, b, c);
    }

}
