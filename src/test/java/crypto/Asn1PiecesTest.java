/*
 * Checks x_2 and z_2 against Bouncy Castle's own parser. x_2 is built either from one byte array
 * or from given octet-string parts, and z_2 from a tag number and a vector of elements. Each test
 * encodes with getEncoded, then either compares the exact bytes or parses them back with
 * ASN1Primitive.fromByteArray, so both classes are checked as writers and as input the library
 * reads.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x_2;
import org.bouncycastle.asn1.z_2;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Asn1PiecesTest {

    @Test
    public void berOctetStringIsWrittenInChunksAndReadBack() throws Exception {
        byte[] value = new byte[2500];
        for (int i = 0; i < value.length; i++) {
            // (byte) i wraps every 256 values, and 1000 is not a multiple of 256, so chunks that
            // are swapped or dropped change the bytes the round trip below compares.
            value[i] = (byte) i;
        }
        x_2 ber = new x_2(value);
        List<Integer> chunks = new ArrayList<>();
        for (Object chunk : Collections.list(ber.H())) {
            chunks.add(((ASN1OctetString) chunk).getOctets().length);
        }
        // 2500 bytes are expected as 1000 + 1000 + 500: full chunks first, the remainder last.
        assertEquals(List.of(1000, 1000, 500), chunks);

        byte[] encoding = ber.getEncoded();
        assertEquals(0x24, encoding[0]);
        assertEquals((byte) 0x80, encoding[1]);
        // Parsing the encoding back must give a single octet string holding all 2500 bytes in
        // their original order.
        assertArrayEquals(value, ((ASN1OctetString) ASN1Primitive.fromByteArray(encoding)).getOctets());
    }

    @Test
    public void berOctetStringKeepsTheGivenParts() throws Exception {
        x_2 joined = new x_2(new ASN1OctetString[] {new DEROctetString(new byte[] {1, 2}), new DEROctetString(new byte[] {3})});
        // getOctets joins the parts' contents in order: {1, 2} then {3}.
        assertArrayEquals(new byte[] {1, 2, 3}, joined.getOctets());
        // The exact bytes are pinned, so any change to how the parts are framed or closed fails
        // here.
        assertArrayEquals(new byte[] {0x24, (byte) 0x80, 4, 2, 1, 2, 4, 1, 3, 0, 0}, joined.getEncoded());
    }

    @Test
    public void privateTaggedObjectCarriesTheBerOfItsParts() throws Exception {
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(new ASN1Integer(5));
        parts.add(new DERUTF8String("x"));
        byte[] encoding = new z_2(3, parts).getEncoded();
        // The parse below checks these bytes as a PRIVATE tag numbered 3 that wraps the two
        // elements in the order they were added.
        assertArrayEquals(new byte[] {(byte) 0xE3, 6, 2, 1, 5, 12, 1, 'x'}, encoding);

        ASN1TaggedObject parsed = (ASN1TaggedObject) ASN1Primitive.fromByteArray(encoding);
        assertEquals(BERTags.PRIVATE, parsed.getTagClass());
        assertEquals(3, parsed.getTagNo());
        // Passing false reads the contents as an implicitly tagged SEQUENCE, which is how the two
        // elements come back as one sequence.
        ASN1Sequence contents = ASN1Sequence.getInstance(parsed.getBaseUniversal(false, BERTags.SEQUENCE));
        assertEquals(5, ASN1Integer.getInstance(contents.getObjectAt(0)).intValueExact());
        assertEquals("x", DERUTF8String.getInstance(contents.getObjectAt(1)).getString());
    }
}
