/*
 * Feeds a fixed list of download category models to a grid, one cell per model showing its title
 * and picture. getView reuses convert views and keeps their title and image views in a holder tag,
 * so the view lookups happen once per cell.
 */
package ru.cynetro.ltcompany.downloads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.cynetro.ltcompany.R;

public class AdapterDownloadCategory extends BaseAdapter {

    private List<ModelDownloads> categories;
    private LayoutInflater inflater;

    public AdapterDownloadCategory(List<ModelDownloads> categories, Activity activity) {
        // The list is kept by reference, so the adapter reads whatever the caller's list holds.
        this.categories = categories;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public ModelDownloads getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;
        // Only new cells are inflated and given a holder; recycled cells keep the holder set here.
        if (rowView == null) {
            // Category cells use the application item layout.
            rowView = inflater.inflate(R.layout.item_application, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.textViewApplicationTitle);
            viewHolder.image = (ImageView) rowView.findViewById(R.id.imageViewApplicationImage);
            rowView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        ModelDownloads downloadListCategory = getItem(position);
        holder.title.setText(downloadListCategory.getTitle());
        // getImageRes holds a drawable resource id, set as the background rather than the image
        // source.
        holder.image.setBackgroundResource(downloadListCategory.getImageRes());
        return rowView;
    }

    static class ViewHolder {
        public TextView title;
        public ImageView image;
    }
}
