// Stand-in for the maps module of the Google Play services APK, which a host doesn't have: it answers
// the maps library (play-services-maps, served) for the map fragment, the map, the camera and the
// marker icons. Each object it hands out keeps what it is set to (camera, listeners, options) and
// answers its getters from that; the map moves its camera as asked and then tells its camera-idle
// listener, as the real map does once a move ends. Nothing is drawn.
package com.google.android.gms.maps.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

final class CreatorImpl implements InvocationHandler {
    private final Map<String, Object> values = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    static <T> T create(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(CreatorImpl.class.getClassLoader(), new Class<?>[]{type}, new CreatorImpl()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object self, Method m, Object[] a) throws Exception {
        String n = m.getName();
        switch (n) {
            case "equals":
                return self == a[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return "CreatorImpl" + values;
            case "onCreateView": // the map fragment's view
                LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                // The map fragment gets an empty FrameLayout here, whereas the real maps module
                // returns a view that draws the map.
                return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
            case "getMap":
                return map();
            case "getMapAsync":
                main.post(() -> {
                    try {
                        ((zzap) a[0]).zza(map());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            case "newCameraPosition":
                return camera(c -> (CameraPosition) a[0]);
            case "newLatLng":
                return camera(c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing));
            case "newLatLngZoom":
                return camera(c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing));
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize":
                return camera(c -> new CameraPosition(((LatLngBounds) a[0]).getCenter(), c.zoom, c.tilt, c.bearing));
            case "zoomTo":
                return camera(c -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing));
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                // Animated moves jump to their end at once, and their finish callback and
                // camera-idle listener are posted straight away, whereas a real map animates over
                // time first.
                values.put("CameraPosition", ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) a[0]))
                        .apply(cameraPosition()));
                main.post(() -> {
                    try {
                        if (a[a.length - 1] instanceof zzc) {
                            ((zzc) a[a.length - 1]).onFinish();
                        }
                        if (values.get("OnCameraIdleListener") != null) {
                            ((zzn) values.get("OnCameraIdleListener")).onCameraIdle();
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            case "getCameraPosition":
                return cameraPosition();
            case "addMarker":
                Object marker = create(m.getReturnType());
                ((zzt) marker).setPosition(((MarkerOptions) a[0]).getPosition());
                return marker;
        }
        // Any call not handled above returns a stored set value, a new proxy for interface types,
        // or zero, false or null, whereas the real module does real work.
        if (n.startsWith("set") && a != null && a.length == 1) {
            values.put(n.substring(3), a[0]);
        } else if (values.containsKey(n.replaceFirst("^(get|is)", ""))) {
            return values.get(n.replaceFirst("^(get|is)", ""));
        }
        Class<?> type = m.getReturnType();
        if (type.isInterface()) {
            return create(type);
        }
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    private IGoogleMapDelegate map() {
        return (IGoogleMapDelegate) values.computeIfAbsent("Map", k -> create(IGoogleMapDelegate.class));
    }

    private CameraPosition cameraPosition() {
        return (CameraPosition) values.getOrDefault("CameraPosition", new CameraPosition(new LatLng(0, 0), 2, 0, 0));
    }

    private static IObjectWrapper camera(UnaryOperator<CameraPosition> move) {
        return ObjectWrapper.wrap(move);
    }
}
