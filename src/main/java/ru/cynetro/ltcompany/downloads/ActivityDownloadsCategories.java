/*
 * Shows the three fixed download categories in a grid and opens the document list for the one
 * tapped. The category list is built in memory rather than loaded, so the view flipper goes
 * straight to the data child. A tap sends an analytics screen name and starts ActivityDownloads_
 * with the category's title and id as the extras that activity reads.
 */
package ru.cynetro.ltcompany.downloads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.base.Utils;

@EActivity
public class ActivityDownloadsCategories extends ParentRootMenuActivity {
    /**
     * Category ids shared with ActivityDownloads and AdapterDowload, which choose queries, bound
     * columns and the download column by them. The digest id is also the default when the extra is
     * missing.
     */
    public final static int DOWNLOAD_CATEGORY_LT_DIGEST = 0;
    public final static int DOWNLOAD_CATEGORY_CATALOGUE = 1;
    public final static int DOWNLOAD_CATEGORY_INF_MATERIALS = 2;
    public ViewFlipper viewFlipper;
    @ViewById(android.R.id.empty)
    View emptyView;

    @Override
    @AfterViews
    public void initActionBar() {
        super.initActionBar();
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setLogo(R.drawable.ic_square_menu_action_bar);
        ab.setTitle(getString(R.string.mainMenuDownloads));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_cat);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipperDownloadsCat);
        viewFlipper.setDisplayedChild(VIEW_DATA);
        // final so the click listener can read it; positions in this list match grid positions.
        final ArrayList<ModelDownloads> modelDownloadsCategories = getDownloads();
        AdapterDownloadCategory adapter = new AdapterDownloadCategory(modelDownloadsCategories, ActivityDownloadsCategories.this);
        GridView gvDownloads = (GridView) findViewById(R.id.gvDownloads);
        gvDownloads.setEmptyView(emptyView);
        gvDownloads.setAdapter(adapter);
        gvDownloads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ModelDownloads model = modelDownloadsCategories.get(position);
                // Informational materials keep this fallback name, since only the first two ids
                // are mapped.
                String screenName = "Downloads not defined";
                if(model.getIdCategory() == DOWNLOAD_CATEGORY_LT_DIGEST){
                    screenName = "LT Digest";
                }else if(model.getIdCategory() == DOWNLOAD_CATEGORY_CATALOGUE){
                    screenName = "LT Catalogue";
                }
                Utils.sendGAScreenName(screenName, ActivityDownloadsCategories.this);
                // The underscore variant is the AndroidAnnotations subclass that runs the
                // annotated setup. The extra keys below must match the ones ActivityDownloads
                // reads.
                Intent intent = new Intent(ActivityDownloadsCategories.this, ActivityDownloads_.class);
                intent.putExtra("title", model.getTitle());
                intent.putExtra("idCategory", model.getIdCategory());
                startActivity(intent);

            }
        });
    }


    /**
     * The order here sets the grid order: digests, then catalogues, then informational materials.
     */
    private ArrayList<ModelDownloads> getDownloads() {
        ArrayList<ModelDownloads> modelDownloadsCategories = new ArrayList<ModelDownloads>();
        addModel(DOWNLOAD_CATEGORY_LT_DIGEST, getString(R.string.downloadsDidgests), R.drawable.ltdigest, modelDownloadsCategories);
        addModel(DOWNLOAD_CATEGORY_CATALOGUE, this.getString(R.string.downloadsCatalogues), R.drawable.catalogues, modelDownloadsCategories);
        addModel(DOWNLOAD_CATEGORY_INF_MATERIALS, this.getString(R.string.downloadsKnosledgeBase), R.drawable.downloads_category, modelDownloadsCategories);
        return modelDownloadsCategories;
    }

    /**
     * Wraps one category id, title and drawable id in a model and appends it to the given list.
     */
    private void addModel(int idCategory, String title, int image, ArrayList<ModelDownloads> modelDownloadsCategories) {
        ModelDownloads model = new ModelDownloads();
        model.setTitle(title);
        model.setImageRes(image);
        model.setIdCategory(idCategory);
        modelDownloadsCategories.add(model);

    }
}
