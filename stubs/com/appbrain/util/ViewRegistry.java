// Stand-in for the ad SDK's registry of shown ad views.
package com.appbrain.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public final class ViewRegistry {
    private static final ViewRegistry INSTANCE = new ViewRegistry();
    private final Set<View> views = new HashSet<View>();

    public static ViewRegistry getInstance() {
        return INSTANCE;
    }

    public void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public synchronized void register(View view) {
        views.add(view);
    }

    public synchronized void unregister(View view) {
        views.remove(view);
    }
}
