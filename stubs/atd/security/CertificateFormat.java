// Stand-in for the configuration formats of Adyen's 3-D Secure 2 SDK (not served): SIGNED is a
// compact JSON Web Signature (header.payload.signature, each part Base64url).
package atd.security;

public enum CertificateFormat {
    SIGNED
}
