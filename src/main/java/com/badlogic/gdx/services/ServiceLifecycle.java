/*
 * Singleton created on first getInstance that holds four CooldownState activities and advances
 * them together. updateAll refreshes each one, ticks it twice, and refreshes it again only if it
 * is then active.
 */
package com.badlogic.gdx.services;

import app.melromex.MelroMexActivity;
import app.gardemex2.GardeMexActivity;
import app.redball.RedBallActivity;
import app.state.CooldownState;
import pass.PassActivity;

import java.util.ArrayList;

public class ServiceLifecycle {
    private final ArrayList<CooldownState> services;
    private static ServiceLifecycle instance;

    private ServiceLifecycle() {
        services = new ArrayList<>();
        services.add(PassActivity.getInstance());
        services.add(MelroMexActivity.getInstance());
        services.add(RedBallActivity.getInstance());
        services.add(GardeMexActivity.getInstance());
    }

    public static ServiceLifecycle getInstance() {
        if (instance == null) {
            instance = new ServiceLifecycle();
        }
        return instance;
    }



    public void updateAll() {
        // Each service finishes its whole sequence before the next begins, in the order added by
        // the constructor.
        for (final CooldownState service : services) {
            service.refresh();
            service.tick();
            service.tick();
            if (service.isActive()) {
                service.refresh();
            }
        }
    }
}
