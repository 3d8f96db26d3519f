package cynelia.com.occasio.api.retrofit.requests;

/**
 * Entry point for data bundle downloads, kept separate from the implementation it forwards to.
 */
public class APIUpdate {

    /**
     * Download the full or delta (if {@code deltaAfter} is non-null) data bundle.
     *
     * @param deltaAfter the ID of the previous version, if null the full bundle is requested.
     * @param role       the listener notified of the result.
     */
    public static void fetchDataBundle(final String deltaAfter, final APIUpdateListener role) {
        APIUpdateProduction.fetchDataBundle(deltaAfter, role);
    }

}
