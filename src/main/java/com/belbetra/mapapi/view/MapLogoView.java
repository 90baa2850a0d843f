package com.belbetra.mapapi.view;

import android.content.Context;
import android.widget.ImageView;

import com.belbetra.mapapi.util.ReflectResource;

/**
 * 地图logo: shows the drawable "navisdk_map_logo" of the hosting app.
 */
public class MapLogoView extends ImageView {

    public MapLogoView(Context context) {
        super(context);
        // An id of its own, so MapView can place the scale bar above the logo.
        setId(generateViewId());
        setScaleType(ScaleType.FIT_START);
        setImageDrawable(new ReflectResource(context).getResDrawable("navisdk_map_logo",
                ReflectResource.ResourcesType.DRAWABLE));
    }
}
