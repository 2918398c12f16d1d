/*
 * Shows a paged list of news items. onResume either asks the injected GetNews bean for the first
 * page, using an empty cursor, or replays items restored from saved state; both routes end in
 * setDataToInterface. The first item is drawn as a separate header view and the remaining items go
 * through AdapterNews. The adapter shares secondModelNewsLists, so later pages only need
 * notifyDataSetChanged. When scrolling stops at the bottom, the next page is requested with the
 * stored pagination cursor. isNotBack keeps items from being appended twice after a state save,
 * and isFirst makes the header, footer and adapter setup happen once.
 */
package ru.cynetro.ltcompany.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.restclient.GetNews;
import ru.cynetro.ltcompany.restclient.ModelNewsData;
import ru.cynetro.ltcompany.restclient.ModelNewsDataList;

@EActivity
public class ActivityNewsList extends ParentRootMenuActivity {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * All items in display order, including the one shown in the header; used for click lookups
     * and saved into the state bundle.
     */
    private ArrayList<ModelNewsDataList> modelNewsLists = new ArrayList<>();
    /**
     * Items read back in onRestoreInstanceState; it stays empty on a fresh start, which tells
     * onResume to fetch instead.
     */
    private ArrayList<ModelNewsDataList> list = new ArrayList<>();
    /**
     * Backing list handed to the adapter by reference: the same items as modelNewsLists, minus the
     * first one, which is removed once when the header is built.
     */
    private ArrayList<ModelNewsDataList> secondModelNewsLists = new ArrayList<>();
    @Bean
    @NonConfigurationInstance
    GetNews getNews;
    private ViewFlipper viewFlipper;
    private Button buttonRetry;
    private ListView gvMain;
    private AdapterNews adapter;
    /**
     * Cursor for the next page taken from the last fetched page; while it is null no further page
     * is requested.
     */
    private String pagination;
    private ProgressBar pbFooter;
    /**
     * Set by onScroll when the last visible row is the last row overall, counting the header and
     * footer rows.
     */
    private boolean isLast;
    private boolean isFirst = true;
    /**
     * False from onSaveInstanceState until the next setNews or setNewsLocal, which then skip
     * appending because the lists already hold those items when the activity survived.
     */
    private boolean isNotBack = true;
    private int firstVisPos;

    @AfterViews
    @Override
    public void initActionBar() {
        super.initActionBar();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setLogo(R.drawable.ic_square_menu_action_bar);
        ab.setTitle(getString(R.string.mainMenuNews));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news_list);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        buttonRetry = (Button) findViewById(R.id.buttonRetry);
        gvMain = (ListView) findViewById(R.id.gvNews);
        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView counts the header as position 0, which lines up with modelNewsLists
                // because its first item is the header item; the footer is added as not
                // selectable, so it does not reach this listener.
                sendOpenActivity(modelNewsLists.get(position).getKey(), modelNewsLists.get(position).getTitle());
            }
        });

        gvMain.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only when scrolling comes to rest with the last row visible.
                if (isLast && scrollState == SCROLL_STATE_IDLE) {
                    if (pagination != null) {
                        pbFooter.setVisibility(View.VISIBLE);
                        getNews.getNews(pagination);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                // Example: firstVisibleItem 8 with 4 visible rows and totalItemCount 12 gives
                // lastItem 12, so isLast becomes true.
                isLast = lastItem == totalItemCount;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the activity is not destroyed, the next delivery in setNews must not re-add items
        // that are already in both lists.
        isNotBack = false;
        firstVisPos = gvMain.getFirstVisiblePosition();
        // The full list is saved, including the header item, so a restore can rebuild both the
        // header and the adapter rows from it.
        outState.putParcelableArrayList("modelNewsLists", modelNewsLists);
        outState.putString("pagination", pagination);
        outState.putInt("firstVisPos", firstVisPos);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isNotBack = true;
        list = savedInstanceState.getParcelableArrayList("modelNewsLists");
        pagination = savedInstanceState.getString("pagination");
        firstVisPos = savedInstanceState.getInt("firstVisPos");
    }

    @Override
    public void onResume() {
        super.onResume();
        // list is only filled by onRestoreInstanceState, so an empty list means nothing is cached
        // and the first page is fetched.
        if (list.size() == 0) {
            getNews.getNews("");
        } else {
            setNewsLocal(list);
        }
    }

    /**
     * Appends a fetched page and keeps its cursor for the next request, then resets isNotBack so
     * that later pages append normally.
     */
    public void setNews(ModelNewsData modelNews) {
        if (isNotBack) {
            pagination = modelNews.getPagination();
            modelNewsLists.addAll(modelNews.getList());
            secondModelNewsLists.addAll(modelNews.getList());
        }
        isNotBack = true;
        setDataToInterface();
    }

    public void setNewsLocal(ArrayList<ModelNewsDataList> list) {
        if (isNotBack) {
            // Restored items go into both lists, exactly as a fetched page would, so
            // setDataToInterface can split off the header item in the usual way.
            modelNewsLists.addAll(list);
            secondModelNewsLists.addAll(list);
        }
        isNotBack = true;

        setDataToInterface();
        // Scrolls back to the first visible position that was saved, once the adapter has been
        // set.
        gvMain.setSelection(firstVisPos);

    }


    /**
     * On the first call it adds the header and footer and creates the adapter; every later call
     * only refreshes the adapter over the shared list.
     */
    public void setDataToInterface() {
        viewFlipper.setDisplayedChild(VIEW_DATA);
        if (isFirst) {
            if (modelNewsLists.size() > 0) {
                gvMain.addHeaderView(makeHeader(modelNewsLists.get(0)));
            }
            // The footer is added on the first pass even when there is no item for a header,
            // because pbFooter only gets its value inside makeFooter.
            gvMain.addFooterView(makeFooter(), null, false);
        }
        // Hides the loading spinner that onScrollStateChanged shows before a next-page request.
        pbFooter.setVisibility(View.GONE);

        // The first item is shown in the header, so the adapter gets the rest
        if (secondModelNewsLists.size() <= 1 && isFirst) {
            secondModelNewsLists.clear();
            isFirst = false;
            adapter = new AdapterNews(secondModelNewsLists, this);
            gvMain.setAdapter(adapter);
        } else if (secondModelNewsLists.size() > 1 && isFirst) {
            isFirst = false;
            secondModelNewsLists.remove(0);
            adapter = new AdapterNews(secondModelNewsLists, this);
            gvMain.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    private View makeFooter() {
        View footer = getLayoutInflater().inflate(R.layout.footer_news, null);
        // Kept in a field so page loads can show the spinner and setDataToInterface can hide it.
        pbFooter = ((ProgressBar) footer.findViewById(R.id.pbFooter));
        return footer;
    }

    private View makeHeader(final ModelNewsDataList modelNewsListFirst) {
        View vHeader = getLayoutInflater().inflate(R.layout.header_news, null);
        TextView titleHeader = (TextView) vHeader.findViewById(R.id.tvNewsHeaderTitle);
        TextView dateHeader = (TextView) vHeader.findViewById(R.id.textViewNewsHeaderDate);
        TextView categoryHeader = (TextView) vHeader.findViewById(R.id.textViewNewsHeaderCategory);
        TextView descriptionHeader = (TextView) vHeader.findViewById(R.id.tvNewsHeaderDescription);
        final ImageView imageHeader = (ImageView) vHeader.findViewById(R.id.ivNewsHeaderBig);
        LinearLayout llHeader = (LinearLayout) vHeader.findViewById(R.id.llNewsMenuHeader);

        titleHeader.setText(modelNewsListFirst.getTitle());
        dateHeader.setText(NewsUtils.getDate(modelNewsListFirst.getCreation_date()));
        descriptionHeader.setText(modelNewsListFirst.getShort_description());

        // The path cut out by NewsUtils.getImageUrl is appended to the storage base URL; if it is
        // empty, the base URL alone is requested.
        String imageUrl = NewsUtils.getImageUrl(modelNewsListFirst.getImage());

        imageLoader.displayImage("http://mobapp.client.example/storage" + imageUrl, imageHeader, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On a failed load the header shows the large placeholder image, centred inside
                // the view.
                imageHeader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageHeader.setImageResource(R.drawable.no_image_big);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        llHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the header opens the same item that the header displays.
                sendOpenActivity(modelNewsListFirst.getKey(), modelNewsListFirst.getTitle());
            }
        });

        viewFlipper.setDisplayedChild(VIEW_DATA);
        return vHeader;
    }

    public void onNewsGetError(Exception e) {
        // The error screen replaces the list only when nothing has been loaded yet; a failed
        // next-page request leaves the list visible.
        if (modelNewsLists.isEmpty()) {
            viewFlipper.setDisplayedChild(VIEW_ERROR);
        }
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the progress screen and fetches from the first page again with an
                // empty cursor.
                viewFlipper.setDisplayedChild(VIEW_PROGRESS);
                getNews.getNews("");
            }
        });
    }

    private void sendOpenActivity(String key, String title) {
        // The key and title extras are read under the same names in ActivityNewsOne.onCreate.
        Intent intent = new Intent(this, ActivityNewsOne_.class);
        intent.putExtra("key", key);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
