package com.belbetra.mapapi.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.belbetra.base.CldBase;
import com.belbetra.mapapi.frame.CldSdkCxt;

/**
 * Finds the SDK's resources in the hosting app by name (Resources.getIdentifier), so the SDK
 * needs no R class. A name that is not found gives null.
 */
public class ReflectResource {
    public enum ResourcesType {
        LAYOUT("layout"), ID("id"), DRAWABLE("drawable"), STRING("string"), COLOR("color"),
        DIMEN("dimen"), ANIM("anim"), STYLE("style");

        private final String typeName;

        ResourcesType(String typeName) {
            this.typeName = typeName;
        }
    }

    private static ReflectResource instance;
    private Context context;

    /** Uses the SDK's application context. */
    public static ReflectResource getInstance() {
        if (instance == null || instance.context == null) {
            Context ctx = CldSdkCxt.getAppContext();
            instance = new ReflectResource(ctx != null ? ctx : CldBase.getAppContext());
        }
        return instance;
    }

    public ReflectResource(Context context) {
        this.context = context;
    }

    /** Resource id of name in the app package, 0 if absent. */
    public int getResId(String name, ResourcesType type) {
        return context.getResources().getIdentifier(name, type.typeName, context.getPackageName());
    }

    public View getResLayoutView(Context ctx, String name, ResourcesType type) {
        int id = getResId(name, type);
        return id == 0 ? null : LayoutInflater.from(ctx).inflate(id, null);
    }

    public View getResWidgetView(View root, String name, ResourcesType type) {
        int id = getResId(name, type);
        return (id == 0 || root == null) ? null : root.findViewById(id);
    }

    public Drawable getResDrawable(String name, ResourcesType type) {
        int id = getResId(name, type);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public String getResString(String name, ResourcesType type) {
        int id = getResId(name, type);
        return id == 0 ? null : context.getResources().getString(id);
    }
}
