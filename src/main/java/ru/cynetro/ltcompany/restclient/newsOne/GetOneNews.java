/*
 * Loads one news item by key off the UI thread and hands either the result or the error back to
 * ActivityNewsOne on the UI thread. The language sent with the request follows MyApplication.LANG.
 */
package ru.cynetro.ltcompany.restclient.newsOne;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.news.ActivityNewsOne;
import ru.cynetro.ltcompany.restclient.LTRestClient;

/**
 * класс для получения одной новости
 */
@EBean
public class GetOneNews {

    @Background
    public void getOneNews(String key) {
        // Any LANG value other than the two constants keeps the default "eng".
        String lang = "eng";
        if (MyApplication.LANG == Constants.LANG_ENG) {
            lang = "eng";
        } else if (MyApplication.LANG == Constants.LANG_RUS) {
            lang = "rus";
        }
        PostOneNews p = new PostOneNews();
        p.setLang(lang);
        p.setKey(key);
        // Only RestClientException is routed to the activity; any other exception leaves the
        // method.
        try {
            publishNews(ltRestClient.getOneNews(p));
        } catch (RestClientException e) {
            newsUIError(e);
        }
    }

    @UiThread
    void newsUIError(Exception e) {
        activity.onNewsGetError(e);
    }


    @UiThread
    public void publishNews(ModelOneNews model) {
        activity.setOneNews(model.getData());

    }

    /**
     * Filled only when the root context is an ActivityNewsOne; otherwise it stays unset.
     */
    @RootContext
    ActivityNewsOne activity;
    @RestService
    LTRestClient ltRestClient;


}
