/* Stand-in for Google Maps v2's GoogleMap (library not served): only the members this app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map without tiles: it keeps the markers, camera and listeners it is given and shows the
 * marker icons over a plain background at their Web Mercator places for the camera. A tap on a
 * marker shows its info window; a tap on the window goes to the info-window click listener.
 * Camera changes (moveCamera, first layout of the map) reach the camera listener through the
 * main looper, as the real map reports them asynchronously.
 */
public final class GoogleMap {

    private static final float MAX_ZOOM = 21;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<View> markerViews = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;
    private View infoWindow;

    GoogleMap(Context context) {
        surface = new Surface(context);
    }

    /** The view the map fragments show. */
    View getView() {
        return surface;
    }

    public Marker addMarker(MarkerOptions options) {
        final InfoWindowShower shower = new InfoWindowShower();
        final Marker marker = new Marker(options, shower);
        shower.marker = marker;
        markers.add(marker);

        ImageView icon = new ImageView(surface.getContext());
        // With no icon the marker shows an empty ImageView here, unlike Google Maps, which draws
        // its default pin.
        if (options.getIcon() != null) icon.setImageResource(options.getIcon().getResourceId());
        icon.setContentDescription(options.getTitle());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only shows the info window here, while Google Maps by default also moves
                // the camera to the tapped marker.
                marker.showInfoWindow();
            }
        });
        // Marker views stay below the info window and below views the app lays over the map.
        surface.addView(icon, markerViews.size(), wrapContent());
        markerViews.add(icon);
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        hideInfoWindow();
        for (View view : markerViews) surface.removeView(view);
        markerViews.clear();
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The plain map has no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * @throws IllegalStateException for a bounds update while the map has no size yet
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            int width = surface.getWidth() - 2 * update.padding;
            int height = surface.getHeight() - 2 * update.padding;
            if (surface.getWidth() == 0 || surface.getHeight() == 0)
                throw new IllegalStateException("Map size can't be 0: the map view is not laid out yet");
            camera = new CameraPosition(update.bounds.getCenter(), zoomToFit(update.bounds, width, height));
        } else {
            // The zoom is kept as given here, unlike Google Maps, which limits it to the map's
            // minimum and maximum zoom levels.
            camera = new CameraPosition(update.target, update.zoom);
        }
        surface.requestLayout();
        postCameraChange();
    }

    /** The current camera (also for tests). */
    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Test access: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Test access: the shown info window (a tap on it calls the click listener), or null. */
    public View getInfoWindowView() {
        return infoWindow;
    }

    private void postCameraChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
            }
        });
    }

    /**
     * The window comes from the adapter's getInfoWindow, else its getInfoContents, else the title
     * and snippet; a marker without title gets no default window.
     */
    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                if (marker.getTitle() == null) return;
                contents = defaultContents(marker);
            }
            FrameLayout frame = new FrameLayout(surface.getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(12, 8, 12, 8);
            frame.addView(contents);
            window = frame;
        }
        FrameLayout holder = new FrameLayout(surface.getContext());
        // The adapter's view is added as a live view, so its own clickable children take taps and
        // later changes to it show at once, unlike Google Maps, which draws the window as a still
        // image and sends every tap on it to the info-window click listener.
        holder.addView(window);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        shownMarker = marker;
        infoWindow = holder;
        surface.addView(holder, markerViews.size(), wrapContent());
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private View defaultContents(Marker marker) {
        LinearLayout contents = new LinearLayout(surface.getContext());
        contents.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(surface.getContext());
        title.setTextColor(Color.BLACK);
        title.setText(marker.getTitle());
        contents.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(surface.getContext());
            snippet.setTextColor(Color.DKGRAY);
            snippet.setText(marker.getSnippet());
            contents.addView(snippet);
        }
        return contents;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) surface.removeView(infoWindow);
        infoWindow = null;
        shownMarker = null;
    }

    /** Web Mercator x of a longitude, 0..1 across the world. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 (north) .. 1 (south). */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The world is 256 * 2^zoom pixels wide. */
    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** The largest zoom (at most 21) at which the bounds fit into width x height pixels. */
    private static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double dx = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
        double dy = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
        double zoom = MAX_ZOOM;
        if (dx > 0) zoom = Math.min(zoom, Math.log(Math.max(width, 1) / (256 * dx)) / Math.log(2));
        if (dy > 0) zoom = Math.min(zoom, Math.log(Math.max(height, 1) / (256 * dy)) / Math.log(2));
        return (float) Math.max(0, zoom);
    }

    private final class InfoWindowShower implements Runnable {
        Marker marker;

        @Override
        public void run() {
            showInfoWindow(marker);
        }
    }

    /**
     * The map's view: a plain background, marker icons anchored by their bottom centre at their
     * points, the info window above its marker; other children (added by the app) as in a
     * FrameLayout.
     */
    private final class Surface extends FrameLayout {

        Surface(Context context) {
            super(context);
            // No tiles are drawn, and a tap on the background leaves the info window open, unlike
            // Google Maps, which closes it on a map tap.
            setBackgroundColor(0xFFE9E5DC);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The map is "loaded" once it has a size: the real map reports its first camera then.
            if (oldw == 0 && oldh == 0 && w > 0 && h > 0) postCameraChange();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < markerViews.size(); i++) {
                View view = markerViews.get(i);
                int[] p = toScreen(markers.get(i).getPosition());
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                view.layout(p[0] - w / 2, p[1] - h, p[0] - w / 2 + w, p[1]);
            }
            if (infoWindow != null) {
                int[] p = toScreen(shownMarker.getPosition());
                View icon = markerViews.get(markers.indexOf(shownMarker));
                int w = infoWindow.getMeasuredWidth();
                int h = infoWindow.getMeasuredHeight();
                int y = p[1] - icon.getMeasuredHeight() - h;
                infoWindow.layout(p[0] - w / 2, y, p[0] - w / 2 + w, y + h);
            }
        }

        private int[] toScreen(LatLng point) {
            double size = worldSize(camera.zoom);
            // Longitude is not wrapped here, so a marker across the 180° meridian from the target
            // lands off the view, while Google Maps repeats the world sideways.
            double x = (worldX(point.longitude) - worldX(camera.target.longitude)) * size + getWidth() / 2.0;
            double y = (worldY(point.latitude) - worldY(camera.target.latitude)) * size + getHeight() / 2.0;
            return new int[]{(int) Math.round(x), (int) Math.round(y)};
        }
    }
}
