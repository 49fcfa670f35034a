/*
 * Each getter passes one resource type to getIdentifier against the app's own package. Names must
 * therefore exist in the host app's resources, and an unknown name gives 0.
 */
package com.taldedor.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when the name is unknown.
 */
public class ResIdManager {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier searches by name on every call instead of using compiled constants.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
