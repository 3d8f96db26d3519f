// Stand-in for the string hiding of Adyen's 3-D Secure 2 SDK (com.adyen.threeds2:adyen-3ds2, not
// served). The SDK keeps its strings (service names, keys, built-in directory-server tables)
// encrypted; the project decodes none of them. decrypt gives an opaque token for each id (the id
// in hex), so code that needs the real text finds nothing under it.
package atd.strings;

public final class StringDecryptor {
    private StringDecryptor() {
    }

    public static String decrypt(long id) {
        return Long.toHexString(id);
    }
}
