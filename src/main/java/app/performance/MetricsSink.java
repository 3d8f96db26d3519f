package app.performance;

import java.io.Closeable;

import span.SpanContext;

public interface MetricsSink extends SpanContext, Closeable {

    void recordDuration(long ms);

    void flush();

    // Holder for the default implementation of flush
    abstract class Defaults {

        /**
         * Only forwards to the sink's own flush method.
         */
        public static void flush(MetricsSink sink) {
            sink.flush();
        }
    }
}
