package org.bouncycastle.asn1;

import java.util.Arrays;

/**
 * An object of the private tag class that keeps its contents octets as given: a tells whether
 * they are constructed, b is the tag number and c holds the contents. bcprov 1.78 has no such
 * base any more, so it is written here from z_2's use.
 */
public abstract class o_2
    extends ASN1Primitive
{
    protected final boolean a;
    protected final int b;
    protected final byte[] c;

    o_2(boolean isConstructed, int tag, byte[] octets)
    {
        this.a = isConstructed;
        this.b = tag;
        this.c = octets;
    }

    @Override
    boolean encodeConstructed()
    {
        return a;
    }

    @Override
    int encodedLength(boolean withTag)
    {
        return (withTag ? ASN1OutputStream.getLengthOfIdentifier(b) : 0)
            + ASN1OutputStream.getLengthOfDL(c.length) + c.length;
    }

    @Override
    boolean asn1Equals(ASN1Primitive other)
    {
        if (!(other instanceof o_2))
        {
            return false;
        }
        o_2 that = (o_2)other;
        return a == that.a && b == that.b && Arrays.equals(c, that.c);
    }

    @Override
    public int hashCode()
    {
        return (a ? 1 : 0) ^ b ^ Arrays.hashCode(c);
    }
}
