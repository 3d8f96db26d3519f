/*
 * Result types for a data bundle download. ModifiedSuccess carries the saved archive path and
 * whether it was a delta. The Unsuccessful subclasses wrap an ErrorResponse built from an
 * exception or from an HTTP status and body, and each says through shouldReport whether it is
 * worth reporting; only Download answers true.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;

import okhttp3.ResponseBody;

public interface DataBundleResult {

    class ModifiedSuccess {
        public final String zipPath;
        public final boolean delta;

        public ModifiedSuccess(String zipPath, boolean delta) {
            this.zipPath = zipPath;
            this.delta = delta;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ModifiedSuccess)) {
                return false;
            }

            final ModifiedSuccess o = (ModifiedSuccess) other;

            // Two instances are equal when both paths are null or the paths are equal strings;
            // delta is not compared, so a full result and a delta result with the same path are
            // equal.
            return (zipPath == null) == (o.zipPath == null)
                    && (zipPath == null || zipPath.equals(o.zipPath));
        }

    }

    abstract class Unsuccessful extends ErrorResponse {
        /**
         * java.lang.Throwable is spelled out because the nested class Throwable below hides the
         * standard one inside this interface.
         */
        public Unsuccessful(java.lang.Throwable throwable) {
            super(throwable);
        }

        public Unsuccessful(int statusCode, ResponseBody responseBody) {
            super(statusCode, responseBody);
        }

        public abstract boolean shouldReport();
    }

    class Throwable extends Unsuccessful {
        public Throwable(java.lang.Throwable exception) {
            super(exception);
        }

        @Override
        public boolean shouldReport() {
            return false;
        }
    }

    class Download extends Unsuccessful {
        public Download(int statusCode, ResponseBody responseBody) {
            super(statusCode, responseBody);
        }

        @Override
        public boolean equals(Object other) {
            // Equality first requires another Download and then defers to ErrorResponse.equals, so
            // a NotModified with the same status and body is never equal to it.
            if (!(other instanceof Download)) {
                return false;
            }

            final Download o = (Download) other;
            if (!super.equals(o)) {
                return false;
            }

            return true;
        }

        @Override
        public boolean shouldReport() {
            return true;
        }
    }

    class NotModified extends Unsuccessful {
        public NotModified(int statusCode, ResponseBody responseBody) {
            super(statusCode, responseBody);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof NotModified)) {
                return false;
            }

            final NotModified o = (NotModified) other;
            if (!super.equals(o)) {
                return false;
            }

            return true;
        }

        @Override
        public boolean shouldReport() {
            return false;
        }
    }
}
