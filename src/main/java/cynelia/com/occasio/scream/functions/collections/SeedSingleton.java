/*
 * Holds one random int seed, created lazily on the first getInstance call and never changed
 * afterwards, so every caller in the package gets the same seed.
 */
package cynelia.com.occasio.scream.functions.collections;

import java.util.Random;

class SeedSingleton {
    private static SeedSingleton instance = null;
    private final int seed;

    private SeedSingleton() {
        seed = new Random().nextInt();
    }

    public static SeedSingleton getInstance(){
        if (instance == null) instance = new SeedSingleton();

        return instance;
    }

    public int getSeed() {
        return seed;
    }
}
