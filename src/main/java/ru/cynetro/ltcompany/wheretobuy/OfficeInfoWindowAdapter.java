/*
 * Builds the custom info window for a map marker. Title and snippet come from the marker, and a
 * picture comes from the MapOfficeData stored for that marker. Offices get a fixed logo. Other
 * entries load an image through Universal Image Loader: synchronously when it is already in the
 * disk cache, otherwise asynchronously, re-showing the window once it arrives. Each rendering also
 * sets the map's info-window click listener, which forwards the marker's title, key and office
 * flag to the OnOfficeClick callback.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Map;

import ru.cynetro.ltcompany.R;

public class OfficeInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Held by reference and looked up on every rendering, so entries the caller adds later are
     * found.
     */
    Map<Marker, MapOfficeData> markersData;
    LayoutInflater mInflater;
    Context context;
    GoogleMap map;
    OnOfficeClick onOfficeClickListener;

    public OfficeInfoWindowAdapter(Map<Marker, MapOfficeData> markerData, Context context, GoogleMap map, OnOfficeClick onOfficeClickListener) {
        markersData = markerData;
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.map = map;
        this.onOfficeClickListener = onOfficeClickListener;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // A fresh view is inflated on each call. The map draws the returned view as a static
        // image, which is why an image arriving later needs showInfoWindow to redraw.
        View v = mInflater.inflate(R.layout.map_project_snippet, null);

        TextView title = (TextView) v.findViewById(R.id.textViewMapProjectTitle);
        title.setText(marker.getTitle());

        TextView address = (TextView) v.findViewById(R.id.textViewMapProjectAddress);
        // Without a snippet the address line is hidden.
        if (marker.getSnippet() != null) {
            address.setText(marker.getSnippet());
        } else {
            address.setVisibility(View.GONE);
        }

        final MapOfficeData data = markersData.get(marker);
        ImageView imageView = (ImageView) v.findViewById(R.id.imageViewMapProjectImage);
        // A picture is shown only when data exists and is either an office or has an image path.
        // Otherwise the image view is hidden.
        if (data != null && (!TextUtils.isEmpty(data.image) || data.isOffice)) {
            if (data.isOffice) {
                imageView.setImageResource(R.drawable.lt_office_logo_square);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The disk cache is checked by the full URL. A cached file lets the image be
                // decoded synchronously within this call.
                final File myFile = imageLoader.getDiskCache().get("http://images.example/storage" + data.image);

                if (myFile.exists()) {
                    Bitmap myBitmap = imageLoader.loadImageSync("http://images.example/storage" + data.image);
                    imageView.setImageBitmap(myBitmap);
                } else {
                    // Not cached: the download runs asynchronously, and the loading callbacks
                    // other than completion do nothing.
                    imageLoader.displayImage("http://images.example/storage" + data.image, imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Re-show so the info window picks up the freshly loaded image
                            marker.showInfoWindow();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        // This is replaced on every rendering, so a click uses the data and marker of the most
        // recently rendered window, not clickedMarker.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker clickedMarker) {
                // Forwards only when the entry has a non-empty image path.
                if (data != null && !TextUtils.isEmpty(data.image)) {
                    onOfficeClickListener.onOfficeClick(marker.getTitle(), data.key, data.isOffice);
                }
            }
        });

        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow supplies the whole window. The map calls
        // getInfoContents only when getInfoWindow returns null.
        return null;
    }

    /**
     * image is a path appended to the storage URL, key is passed on as keyId on click, and
     * isOffice selects the fixed logo.
     */
    public static class MapOfficeData {
        String image;
        String key;
        boolean isOffice;

        public MapOfficeData(String image, String key, boolean isOffice) {
            this.image = image;
            this.key = key;
            this.isOffice = isOffice;
        }
    }

    /**
     * Receives the marker title, the entry key and whether the entry is an office when its info
     * window is clicked.
     */
    public interface OnOfficeClick {
        void onOfficeClick(String officeName, String keyId, boolean isOffice);
    }
}
