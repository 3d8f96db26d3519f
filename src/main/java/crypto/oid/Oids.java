/*
 * Declares two BouncyCastle ASN.1 object identifiers, each parsed from its dotted string when the
 * interface is first initialized.
 */
package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface Oids {

    public static final ASN1ObjectIdentifier primaryOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");
    public static final ASN1ObjectIdentifier secondaryOid = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.14.0");
}
