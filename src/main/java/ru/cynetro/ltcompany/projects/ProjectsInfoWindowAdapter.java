/*
 * Builds the custom info window for a tapped map marker. It fills a layout with the marker's
 * title, uses its snippet as an address line, and shows a picture found by looking up the Marker
 * in markersData. A picture already in the image loader's disk cache is decoded at once. Otherwise
 * it is fetched asynchronously, and the window is reopened once loading completes so the next
 * build can read it from the cache. Each build also replaces the map's single info-window click
 * listener, which passes the title and key of the marker built last to OnProjectClick.
 */
package ru.cynetro.ltcompany.projects;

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

public class ProjectsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	/**
	 * Keyed by Marker instances. A marker with no entry shows no picture and never reaches
	 * onOpenProject.
	 */
	Map<Marker, MapProjectData> markersData;
	LayoutInflater mInflater;
	Context context;
	GoogleMap map;
	OnProjectClick onProkectClickListener;

	public ProjectsInfoWindowAdapter(Map<Marker, MapProjectData> markerData, Context context, GoogleMap map, OnProjectClick onProjectClickListener) {
		this.markersData = markerData;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.map = map;
		this.onProkectClickListener = onProjectClickListener;
	}

	@Override
	public View getInfoContents(final Marker marker) {
		// The map only falls back to this method when getInfoWindow returns null, and
		// getInfoWindow here always returns a view, so this result is not used for the window.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View v = mInflater.inflate(R.layout.map_project_snippet, null);

		TextView title = (TextView) v.findViewById(R.id.textViewMapProjectTitle);
		title.setText(marker.getTitle());

		TextView address = (TextView) v.findViewById(R.id.textViewMapProjectAddress);
		// A null snippet hides the address row with GONE so it takes no space in the window.
		if (marker.getSnippet() != null) {
			address.setText(marker.getSnippet());
		} else {
			address.setVisibility(View.GONE);
		}

		final MapProjectData data = markersData.get(marker);
		final ImageView imageView = (ImageView) v.findViewById(R.id.imageViewMapProjectImage);

		if (data == null || TextUtils.isEmpty(data.image)) {
			imageView.setVisibility(View.GONE);
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			File file = imageLoader.getDiskCache().get("http://mobapp.example/storage" + data.image);
			// On a cache miss the view is returned without a picture. onLoadingComplete then calls
			// showInfoWindow, which runs getInfoWindow again and takes the cached branch below.
			if (!file.exists()) {
				imageLoader.displayImage("http://mobapp.example/storage" + data.image, imageView, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// redraw the info window now that the image is cached
						marker.showInfoWindow();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else {
				// On a cache hit the bitmap is decoded synchronously, so it is set on the
				// ImageView before the view is returned.
				Bitmap bmImg = imageLoader.loadImageSync("http://mobapp.example/storage" + data.image);
				imageView.setImageBitmap(bmImg);
			}
		}
		// The map holds only one such listener, so every window built overwrites the previous one.
		// The handler uses the same non-empty image test as the picture, so markers without an
		// image never open a project.
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker clickedMarker) {
				if (data != null && !TextUtils.isEmpty(data.image))
					onProkectClickListener.onOpenProject(marker.getTitle(), data.key);
			}
		});
		return v;
	}

	/**
	 * Per-marker payload. image is a path appended to the storage base URL, and key is handed to
	 * onOpenProject together with the marker title.
	 */
	public static class MapProjectData {
		String image;
		String key;

		public MapProjectData(String image, String key) {
			this.image = image;
			this.key = key;
		}
	}

	public interface OnProjectClick {
		void onOpenProject(String title, String key);
	}
}
