/*
 * A singleton created on first use, whose start() does its work only once. The first call sets
 * started before touching any service, so a later or re-entrant call returns at once.
 */
package factory;

import ads2.AdLoader;
import com.badlogic.gdx.services.LifecycleServices;

/**
 * Brings the game's services up once, from the splash screen. The services register their level
 * listeners when they are created, so this must run before the first level (on the very first
 * run the game goes to level 1 without passing the map screen).
 */
public class StartupService {
    private static StartupService instance;
    private boolean started;

    public static StartupService getInstance() {
        if (instance == null) {
            instance = new StartupService();
        }
        return instance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Called for its side effect: creating the lifecycle services makes them register their
        // level listeners.
        LifecycleServices.getInstance();
        // The house-ad lists and images (adimages/); the exit dialog reads their cache.
        AdLoader.loadCachedAdLists();
        AdLoader.loadRemoteConfig();
    }
}
