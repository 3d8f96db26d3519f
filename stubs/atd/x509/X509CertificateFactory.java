// Stand-in for the certificate reader of Adyen's 3-D Secure 2 SDK (not served): an X.509
// certificate from its Base64 DER form, with or without PEM armour.
package atd.x509;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class X509CertificateFactory {
    private X509CertificateFactory() {
    }

    public static X509Certificate create(String encoded) throws CertificateException {
        String body = encoded.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der;
        try {
            der = Base64.decode(body, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new CertificateException(e);
        }
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}
