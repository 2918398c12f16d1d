/*
 * Shows one news item, identified by the "key" intent extra; the "title" extra is used as the
 * action bar title. onResume fetches the item through the GetOneNews bean, or, after recreation,
 * reuses the model restored from saved state. Either way setOneNews fills in the title, date, HTML
 * body and image and then switches to the data view. Saving the model in the bundle means a
 * restored activity does not fetch the item again.
 */
package ru.cynetro.ltcompany.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.restclient.newsOne.GetOneNews;
import ru.cynetro.ltcompany.restclient.newsOne.ModelOneNewsList;

@EActivity
public class ActivityNewsOne extends ParentRootMenuActivity {

    private String keyNews;
    private String title;
    private ViewFlipper viewFlipper;
    private Button buttonRetry;
    private TextView titleHeader, dateHeader, categoryHeader;
    private ImageView image;
    private WebView webView;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Bean
    @NonConfigurationInstance
    GetOneNews getOneNews;
    private ModelOneNewsList modelOne;

    @AfterViews
    @Override
    public void initActionBar() {
        super.initActionBar();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setLogo(R.drawable.ic_square_menu_action_bar);
        // title is read from the intent in onCreate before setContentView, so it already holds a
        // value when the views are ready and this runs.
        ab.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        keyNews = intent.getStringExtra("key");
        title = intent.getStringExtra("title");

        setContentView(R.layout.activity_news_one);
        buttonRetry = (Button) findViewById(R.id.buttonRetry);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        titleHeader = (TextView) findViewById(R.id.tvNewsOneTitle);
        dateHeader = (TextView) findViewById(R.id.textViewNewsOneDate);
        categoryHeader = (TextView) findViewById(R.id.textViewNewsOneCategory);
        image = (ImageView) findViewById(R.id.ivNewsOne);
        webView = (WebView) findViewById(R.id.wvNewsOneDescription);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("modelOne", modelOne);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        modelOne = savedInstanceState.getParcelable("modelOne");
    }

    @Override
    public void onResume() {
        super.onResume();
        // modelOne is only non-null after a restore or a completed load; otherwise the item is
        // fetched by its key.
        if (modelOne == null) {
            getOneNews.getOneNews(keyNews);
        } else {
            setOneNews(modelOne);
        }
    }

    public void onNewsGetError(Exception e) {
        // Unlike the list screen, any error here replaces the whole content, and retry fetches the
        // same key again.
        viewFlipper.setDisplayedChild(VIEW_ERROR);
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setDisplayedChild(VIEW_PROGRESS);
                getOneNews.getOneNews(keyNews);
            }
        });
    }

    public void setOneNews(ModelOneNewsList model) {
        // Kept so onSaveInstanceState can store it for a later restore.
        modelOne = model;

        titleHeader.setText(model.getTitle());
        dateHeader.setText(NewsUtils.getDate(model.getCreation_date()));

        // Unescape the JSON-encoded description and cut out the "text" value
        String descNews = model.getDescription();
        descNews = descNews.replace("\\n", "");
        descNews = descNews.replace("\\t", "");
        descNews = descNews.replace("\\r", "");
        descNews = descNews.replace("\\\"", "\"");
        descNews = descNews.replace("<a href=\\\"", "<a href=\"");
        // Removing this marker leaves the description ending in the closing quote and brace of the
        // "text" value.
        descNews = descNews.replace("\",\"type\":\"html", "");

        int i = descNews.lastIndexOf("\"text\":");
        // i + 8 skips the 7 characters of "text": plus the opening quote, and length - 2 drops the
        // closing quote and brace; example: {"text":"<p>Hi</p>"} becomes <p>Hi</p>.
        descNews = descNews.substring(i + 8, descNews.length() - 2);
        String mimeType = "text/html";
        String encoding = "UTF-8";
        // The body is wrapped in a page with light text on a dark background; the base URL lets
        // relative links and images in the body resolve.
        String data = "<html><head>" +
                "<style type=\"text/css\">body {color: #fff; background-color: #222222;}</style>" +
                "</head><body>" + descNews + "</body></html>";
        String baseUrl = "http://client.example";
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, "");

        String imageUrl = NewsUtils.getImageUrl(model.getImage());

        imageLoader.displayImage("http://mobapp.client.example/storage" + imageUrl, image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On a failed load the large placeholder is shown, centred inside the view.
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setImageResource(R.drawable.no_image_big);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Flips to the data view only after all the fields are filled, so both the fetch path and
        // the restore path end here.
        viewFlipper.setDisplayedChild(VIEW_DATA);
    }
}
