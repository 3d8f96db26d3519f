package cynelia.com.occasio.loaders;

public interface Request {

    /**
     ** Protocol Methods
     */

    /**
     ** Cancels the request.
     */
    public void cancel();


    /**
     ** RequestCallback Class
     */

    public static abstract class RequestCallback<T> implements Request {

        /**
         ** Public Instance Methods
         */

        public void handleSuccess(T result) {
            if (cancelled) {
                this.onCancelled();
            } else {
                this.onSuccess(result);
            }
        }

        public void handleFailure() {
            if (this.cancelled) {
                this.onCancelled();
            } else {
                this.onFailure();
            }
        }

        public void handleCancelled() {
            this.onCancelled();
        }


        /**
         ** Request Protocol
         */

        @Override
        public final void cancel() {
            cancelled = true;
        }


        /**
         ** Protected Abstract Methods
         */

        protected abstract void onSuccess(T result);

        protected abstract void onCancelled();

        protected abstract void onFailure();


        /**
         ** Private Properties
         */

        private boolean cancelled = false;
    }

}
