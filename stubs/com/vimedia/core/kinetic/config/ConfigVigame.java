package com.vimedia.core.kinetic.config;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the framework's configuration: the host's own splash is a plain view.
 */
public class ConfigVigame {
    private static final ConfigVigame instance = new ConfigVigame();

    public static ConfigVigame getInstance() {
        return instance;
    }

    public View createSplashView(Activity activity, boolean landscape) {
        View view = new View(activity);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }
}
