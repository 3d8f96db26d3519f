/*
 * Parses a bundle manifest JSON object into a version and a map of media hashes. BundleVersion
 * pairs the version string with the date parsed from it by the ISO date formatter. The public
 * BundleVersion constructor throws ManifestUnloadableException on an unparsable string and records
 * the version and date in the logger's metadata. fromVersion returns null instead and logs
 * nothing. Versions are ordered by date but compared for equality by their raw string.
 */
package app.bundle;

import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.IsoDateFormatter;
import cynelia.com.occasio.utils.JsonUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Represents the information stored in a bundle manifest.
 */
public class BundleManifest {
    private BundleVersion version;
    private Map<String, String> mediaHashes;

    /**
     * Throws JSONException if "version", "hashes" or "hashes.media" is missing or has the wrong
     * type, and ManifestUnloadableException if the version string cannot be parsed as an ISO date.
     */
    public BundleManifest(JSONObject manifestJSON)
            throws ManifestUnloadableException, JSONException {
        // Create a bundle version from the version string
        this.version = new BundleVersion(manifestJSON.getString("version"));

        // deliver the hashes
        JSONObject hashesJSONObject = manifestJSON
                .getJSONObject("hashes");
        this.mediaHashes = JsonUtils.toMap(hashesJSONObject
                .getJSONObject("media"));
    }

    /**
     * Return the map of media hashes.
     *
     * @return map of the manifest's media hashes.
     */
    public Map<String, String> getMediaHashes() {
        return this.mediaHashes;
    }


    public BundleVersion getVersion() {
        return version;
    }

    public static class BundleVersion {
        private final String version;
        private final Date date;

        /**
         * Build a Version object.
         * @param version The date representation of the bundle version.
         * @throws ManifestUnloadableException Thrown if version was unable to be parsed.
         */
        public BundleVersion(String version) throws ManifestUnloadableException {
            this.version = version;
            try {
                this.date = IsoDateFormatter.getInstance().parse(version);
            } catch (ParseException e) {
                throw new ManifestUnloadableException();
            }

            Logger.setExtraMetaData("Bundle Information", "BUNDLE_VERSION", version);
            Logger.setExtraMetaData("Bundle Information", "BUNDLE_DATE", date.toString());
        }

        private BundleVersion(String version, Date date) {
            this.version = version;
            this.date = date;
        }

        /**
         * The lenient form of the public constructor: it returns null instead of throwing on an
         * unparsable string, and it sets no logger metadata.
         */
        public static BundleVersion fromVersion(String version) {
            Date date = IsoDateFormatter.getInstance().parseOrNull(version);
            if (date != null) {
                return new BundleVersion(version, date);
            } else {
                return null;
            }
        }

        public TStamp toTimeStamp() {
            return new TStamp(this.date);
        }

        public Date getDate() { return this.date; }

        public String getVersion() {
            return version;
        }

        public boolean isNewerThan(BundleVersion version) {
            // A null argument counts as older, so any version is newer than none. Equal dates give
            // false because after is strict.
            return version == null || this.date.after(version.date);
        }

        @Override
        public boolean equals(Object obj) {
            // Only the raw version strings are compared, so two strings that name the same instant
            // in different forms are not equal.
            return obj instanceof BundleVersion &&
                    this.version.equals(((BundleVersion)obj).version);
        }
    }
}
