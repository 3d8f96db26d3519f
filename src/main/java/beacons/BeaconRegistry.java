/*
 * Keeps, for each observer, the beacons it can see now, and turns the stream of advertisements
 * passed to onBeacon into appear and disappear callbacks plus entry and exit pings. Each observer
 * gets a Registration that holds its signal threshold, its filter set (cached through
 * CacheObserver) and its visible sightings. Adding or removing an observer, or a change in a
 * cached filter set, rebuilds the union of filter UUIDs and broadcasts it only when it differs
 * from the last one sent. A single runnable on the main looper is cancelled and re-posted after
 * every advertisement and every sweep, so it fires when the oldest sighting expires.
 */
package beacons;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cynelia.com.occasio.api.retrofit.requests.region.APIBeaconPing;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;

import io.attractions.bluetooth.beacon.manager.Beacon;
import io.attractions.bluetooth.beacon.receiver.BeaconStartReceiver;
import io.attractions.utils.ApplicationContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Tells observers when a beacon that one of their filters matches appears at or above their signal
 * strength, and when it has been gone for DISAPPEAR_AFTER_MILLIS; the backend gets an entry ping
 * and an exit ping for each such visit. Scans for the UUIDs of every observer's filters. Used on
 * the main thread.
 */
public class BeaconRegistry {
    /**
     * Compared with elapsedRealtime, so changes to the wall clock don't move expiry; a beacon last
     * seen at elapsed 50_000 goes in the first sweep at or after 60_000.
     */
    public static final long DISAPPEAR_AFTER_MILLIS = 10_000;

    /**
     * Created lazily without locking, so getInstance relies on being called from one thread.
     */
    private static BeaconRegistry instance;

    /**
     * Keyed by observer in insertion order, so observers hear of a beacon in the order they were
     * added; adding the same observer again replaces its Registration in its original position.
     */
    private final Map<BeaconObserver, Registration> registrations = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance kept so that removeCallbacks in scheduleSweep can cancel the sweep
     * posted earlier.
     */
    private final Runnable sweep = this::sweep;
    /**
     * The UUID set last broadcast; it starts empty, so the first broadcast happens only once some
     * filter names a UUID.
     */
    private Set<UUID> scanned = Collections.emptySet();

    public static BeaconRegistry getInstance() {
        if (instance == null) {
            instance = new BeaconRegistry();
        }
        return instance;
    }

    public void addObserver(BeaconObserver observer, int minRssi) {
        registrations.put(observer, new Registration(observer, minRssi));
        // A new registration whose cache is still null adds no UUIDs through filters(); its UUIDs
        // join the scan when cacheChangedUpdate runs.
        updateScanning();
    }

    public void removeObserver(BeaconObserver observer) {
        Registration registration = registrations.remove(observer);
        if (registration != null) {
            // Detaches the registration before its visible beacons are reported gone.
            registration.removeFromAllUpdateManagers();
            // Each beacon still visible gets a final beaconDidDisappear with its recorded times
            // and count.
            for (Sighting sighting : new ArrayList<>(registration.visible.values())) {
                observer.beaconDidDisappear(sighting.beacon, sighting.startMillis,
                        sighting.lastMillis, sighting.count);
                // An exit ping needs the id from the entry ping's answer; a sighting whose entry
                // ping never answered gets no exit ping.
                if (sighting.pingId != null) {
                    // The exit time is the wall-clock time of the last accepted advertisement, not
                    // the time of removal.
                    Calendar last = Calendar.getInstance();
                    last.setTimeInMillis(sighting.lastMillis);
                    APIBeaconPing.sendBeaconPingExit(sighting.pingId, sighting.maxRssi, last);
                }
            }
            registration.visible.clear();
            updateScanning();
        }
    }

    public void onBeacon(Beacon beacon) {
        // Iterates a copy so that an observer callback that adds or removes observers doesn't
        // change the map mid-loop.
        for (Registration registration : new ArrayList<>(registrations.values())) {
            registration.onBeacon(beacon);
        }
        // Re-armed after every advertisement because the sighting just refreshed may have been the
        // one the pending sweep was timed for.
        scheduleSweep();
    }

    private void scheduleSweep() {
        handler.removeCallbacks(sweep);
        // Finds the earliest lastSeenElapsed of all visible sightings; with none, nothing is
        // posted and the handler stays idle.
        long lastSeen = Long.MAX_VALUE;
        for (Registration registration : registrations.values()) {
            for (Sighting sighting : registration.visible.values()) {
                lastSeen = Math.min(lastSeen, sighting.lastSeenElapsed);
            }
        }
        if (lastSeen != Long.MAX_VALUE) {
            // Delay until that sighting expires, clamped at 0 when it is already overdue: last
            // seen at 50_000 with now 53_000 gives 7_000.
            handler.postDelayed(sweep, Math.max(0, lastSeen + DISAPPEAR_AFTER_MILLIS - SystemClock.elapsedRealtime()));
        }
    }

    private void sweep() {
        // A sighting counts as gone when its last advertisement is DISAPPEAR_AFTER_MILLIS or more
        // old: at now 60_000 the cut-off is 50_000, so a sighting at 50_000 goes and one at 50_001
        // stays.
        long gone = SystemClock.elapsedRealtime() - DISAPPEAR_AFTER_MILLIS;
        for (Registration registration : new ArrayList<>(registrations.values())) {
            Iterator<Sighting> sightings = registration.visible.values().iterator();
            while (sightings.hasNext()) {
                Sighting sighting = sightings.next();
                if (sighting.lastSeenElapsed <= gone) {
                    // Removed through the iterator before the callback, so the observer never sees
                    // the beacon still listed as visible.
                    sightings.remove();
                    registration.observer.beaconDidDisappear(sighting.beacon, sighting.startMillis,
                            sighting.lastMillis, sighting.count);
                    if (sighting.pingId != null) {
                        Calendar last = Calendar.getInstance();
                        last.setTimeInMillis(sighting.lastMillis);
                        APIBeaconPing.sendBeaconPingExit(sighting.pingId, sighting.maxRssi, last);
                    }
                }
            }
        }
        // Re-posts for the next sighting to expire, or for none if all are gone.
        scheduleSweep();
    }

    /**
     * Asks the Bluetooth client, through the start broadcast, to scan for the UUIDs that the filters
     * now name; an empty set stops scanning.
     */
    private void updateScanning() {
        // A HashSet, so a UUID named by several filters or observers is scanned once.
        Set<UUID> identifiers = new HashSet<>();
        for (Registration registration : registrations.values()) {
            for (BeaconObserver.BeaconFilter filter : registration.filters()) {
                identifiers.add(filter.getUuid());
            }
        }
        // Set equality compares contents, so a filter change that leaves the UUIDs the same sends
        // no broadcast.
        if (!identifiers.equals(scanned)) {
            scanned = identifiers;
            ApplicationContext context = ApplicationContext.instance;
            context.sendBroadcast(BeaconIntentReader.toIntent(new Intent(context, BeaconStartReceiver.class), identifiers));
        }
    }

    /**
     * Per-observer state; CacheObserver calls updateCache to fetch the filters, cacheEquals to
     * decide whether they changed and cacheChangedUpdate when they did.
     */
    private final class Registration extends CacheObserver {
        private final BeaconObserver observer;
        private final int minRssi;
        /** Visible beacons by uuid, major and minor. */
        private final Map<String, Sighting> visible = new HashMap<>();

        private Registration(BeaconObserver observer, int minRssi) {
            this.observer = observer;
            this.minRssi = minRssi;
        }

        /**
         * The cache is stored as Object, hence the unchecked cast; a null cache gives no filters,
         * so nothing matches and no UUID is scanned for this observer.
         */
        @SuppressWarnings("unchecked")
        private Set<BeaconObserver.BeaconFilter> filters() {
            Set<BeaconObserver.BeaconFilter> filters = (Set<BeaconObserver.BeaconFilter>) getCache();
            return filters == null ? Collections.emptySet() : filters;
        }

        private void onBeacon(Beacon beacon) {
            // Below the threshold or matched by no filter, the advertisement is dropped: with
            // minRssi -80, a reading of -85 is ignored and -75 passes.
            if (beacon.getRssi() < minRssi || !matches(beacon)) {
                return;
            }
            // Two advertisements with the same uuid, major and minor refresh one sighting.
            String key = beacon.getUuid() + " " + beacon.getMajor() + " " + beacon.getMinor();
            Sighting sighting = visible.get(key);
            boolean appeared = sighting == null;
            // A first sighting records its start time and sends the entry ping with the sighting
            // as callback, so pingId is filled in once the backend answers.
            if (appeared) {
                sighting = new Sighting();
                sighting.startMillis = System.currentTimeMillis();
                visible.put(key, sighting);
                APIBeaconPing.sendBeaconPingEntry(beacon, Calendar.getInstance(), sighting);
            }
            // maxRssi starts at Integer.MIN_VALUE, so the first reading always replaces it.
            sighting.maxRssi = Math.max(sighting.maxRssi, beacon.getRssi());
            sighting.beacon = beacon;
            // lastMillis is wall-clock time for callbacks and pings; lastSeenElapsed is monotonic
            // time for expiry.
            sighting.lastMillis = System.currentTimeMillis();
            sighting.lastSeenElapsed = SystemClock.elapsedRealtime();
            sighting.count++;
            // beaconDidAppear runs after the sighting is fully updated, so count is already 1.
            if (appeared) {
                observer.beaconDidAppear(beacon);
            }
        }

        /**
         * True as soon as any filter matches; an empty filter set matches nothing.
         */
        private boolean matches(Beacon beacon) {
            for (BeaconObserver.BeaconFilter filter : filters()) {
                if (filter.matches(beacon)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The observer's current filters, which become the cached value.
         */
        @Override
        protected Object updateCache(IUpdatables updatables) {
            return observer.getBeaconFilters(updatables);
        }

        /**
         * A changed filter set can change the UUIDs to scan.
         */
        @Override
        protected void cacheChangedUpdate() {
            updateScanning();
        }

        /**
         * Filter sets are compared by content, so a new but equal set counts as unchanged.
         */
        @Override
        protected boolean cacheEquals(Object a, Object b) {
            return a.equals(b);
        }
    }

    /**
     * Doubles as the entry ping's callback, so the answer lands in the sighting it belongs to.
     */
    private static final class Sighting implements APIBeaconPing.onPingEntrySent {
        private Beacon beacon;
        private long startMillis;
        private long lastMillis;
        private long lastSeenElapsed;
        private int count;
        private int maxRssi = Integer.MIN_VALUE;
        /** The backend's id for the entry ping, once it has answered. */
        private Integer pingId;

        @Override
        public void pingEntrySuccess(int id, Beacon beacon) {
            // From now on this sighting's removal also sends an exit ping.
            pingId = id;
        }
    }

    public interface BeaconObserver {
        void beaconDidAppear(Beacon beacon);

        /**
         * Both timestamps are System.currentTimeMillis values; the count is the number of
         * advertisements accepted for this sighting, the first included.
         */
        void beaconDidDisappear(Beacon beacon, long startTimestampMS, long lastAdvertisementTimestampMS, int countAdvertisements);

        /**
         * Read through the registration's cache; each filter's UUID joins the scan set.
         */
        Set<BeaconFilter> getBeaconFilters(IUpdatables updatables);

        interface BeaconFilter {
            boolean matches(Beacon beacon);

            UUID getUuid();
        }
    }
}
