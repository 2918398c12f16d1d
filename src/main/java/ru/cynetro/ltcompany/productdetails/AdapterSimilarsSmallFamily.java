/*
 * Lists similar product families, one cell per family with title, extended title and photo. Rows
 * reuse a view holder kept in the view's tag, and swapData replaces the backing list.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyBaseAdapter;
import ru.cynetro.ltcompany.database.parser.SmallFamily;

public class AdapterSimilarsSmallFamily extends MyBaseAdapter {

    private LayoutInflater inflater;
    /**
     * The adapter's own list; swapData copies into it, so later changes to the caller's list do
     * not show here.
     */
    private List<SmallFamily> smallFamilies = new ArrayList<SmallFamily>();

    public AdapterSimilarsSmallFamily(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return smallFamilies.size();
    }

    @Override
    public SmallFamily getItem(int position) {
        return smallFamilies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions.
        return position;
    }

    // отображение маленького семейства: заголовок, расширенный заголовок и фото
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Holder lookups run only for new rows; reused rows take their holder from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_small_family, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textTitle = (TextView) vi.findViewById(R.id.textViewSmallFamiliTitle);
            viewHolder.textDescription = (TextView) vi.findViewById(R.id.textViewSmallFamilyDescription);
            viewHolder.imagePhoto = (ImageView) vi.findViewById(R.id.imageViewSmallFamiliPhoto);
            vi.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) vi.getTag();
        SmallFamily smallFamily = getItem(position);
        holder.textTitle.setText(smallFamily.getTitle());
        holder.textDescription.setText(smallFamily.getExtendedtitleParsed());
        // The photo loads through the loader and folder held by the base adapter.
        Utils.displayImage(imageLoader, imageFolder, smallFamily.getPhotoParsed(), holder.imagePhoto);

        return vi;
    }

    static class ViewHolder {
        public TextView textTitle;
        public ImageView imagePhoto;
        public TextView textDescription;
    }

    // свап данных адаптера
    public void swapData(List<SmallFamily> smallFamilyList) {
        // No notifyDataSetChanged is called here, so the new items appear only after the list is
        // refreshed separately.
        this.smallFamilies.clear();
        this.smallFamilies.addAll(smallFamilyList);
    }
}
