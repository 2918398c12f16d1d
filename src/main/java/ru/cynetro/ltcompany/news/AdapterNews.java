/*
 * Binds news items to list rows, showing the formatted date, the title and an image fetched
 * through the shared ImageLoader from the storage path. The list is kept by reference, not copied,
 * so the owner can append to it and call notifyDataSetChanged to show new rows. Rows are recycled,
 * with their child views cached in a ViewHolder stored as the row's tag.
 */
package ru.cynetro.ltcompany.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.restclient.ModelNewsDataList;

public class AdapterNews extends BaseAdapter {

    private List<ModelNewsDataList> newsItems;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public AdapterNews(List<ModelNewsDataList> newsItems, Activity activity) {
        this.newsItems = newsItems;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public ModelNewsDataList getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only valid for the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A new row is inflated only when there is no recycled view; the holder saved in the tag
        // saves later binds from calling findViewById again.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_news, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.date = (TextView) rowView.findViewById(R.id.textViewNewsListDate);
            viewHolder.description = (TextView) rowView.findViewById(R.id.textViewNewsLIstDescription);
            viewHolder.category = (TextView) rowView.findViewById(R.id.textViewNewsListCategory);
            viewHolder.image = (ImageView) rowView.findViewById(R.id.imageViewNewsList);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        ModelNewsDataList newsList = getItem(position);

        holder.date.setText(NewsUtils.getDate(newsList.getCreation_date()));
        // The row's description TextView receives the item title; the category and title fields of
        // the holder are not filled here.
        holder.description.setText(newsList.getTitle());

        String imageUrl = NewsUtils.getImageUrl(newsList.getImage());

        // The path from getImageUrl is joined to the storage base URL; an item without a /news
        // path requests the base URL alone.
        imageUrl = "http://mobapp.client.example/storage" + imageUrl;


        imageLoader.displayImage(imageUrl, holder.image);

        return rowView;
    }

    static class ViewHolder {
        public TextView date, description, category, title;
        public ImageView image;
    }
}
