package app.files;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Short random numbers that keep generated file names apart.
 */
public class RandomIds {

    public static int nextId() {
        return ThreadLocalRandom.current().nextInt(10000);
    }
}
