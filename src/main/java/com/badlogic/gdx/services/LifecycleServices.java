/*
 * Singleton that forwards onStart and onStop to a fixed list of service singletons. The list is
 * built in the constructor, so each service's getInstance runs when LifecycleServices is first
 * obtained, and both callbacks visit services in registration order, PetSystem first and
 * ChampionPanel last. An exception from one service ends the loop, so later services miss that
 * call.
 */
package com.badlogic.gdx.services;

import ads.AdsManager;
import app.event.Callback;
import app.dorriza.DorriZaManager;
import app.marsh.MarshScreen;
import app.task.TaskManager;
import championship.ChampionPanel;
import checkin.CheckinManager;
import game.rate.RatePrompt;
import pet.PetSystem;

import java.util.ArrayList;

public class LifecycleServices implements Callback {
    private final ArrayList<Callback> services = new ArrayList<>();

    private LifecycleServices() {
        registerServices();
    }

    private static LifecycleServices instance = null;
    public static LifecycleServices getInstance() {
        if(instance == null) {
            instance = new LifecycleServices();
        }
        return instance;
    }

    private void registerServices() {
        services.add(PetSystem.getInstance());
        services.add(MarshScreen.getInstance());
        services.add(RatePrompt.getInstance());
        services.add(DorriZaManager.getInstance());
        services.add(CheckinManager.getInstance());
        services.add(TaskManager.getInstance());
        services.add(AdsManager.getInstance());
        services.add(ChampionPanel.getInstance());
    }

    @Override
    public void onStart() {
        for (final Callback service : services) {
            service.onStart();
        }
    }

    @Override
    public void onStop() {
        // Uses the same order as onStart, not the reverse.
        for (final Callback service : services) {
            service.onStop();
        }
    }
}
