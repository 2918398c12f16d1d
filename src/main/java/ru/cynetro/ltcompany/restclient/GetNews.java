/*
 * Fetches one page of news in the app's current language on a background thread. It passes the
 * page data or the error to ActivityNewsList on the UI thread. getNews builds a PostNews from the
 * language and the pagination token, calls ltRestClient.getNews, and routes the outcome to
 * publishNews or newsUIError.
 */
package ru.cynetro.ltcompany.restclient;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.news.ActivityNewsList;

@EBean
public class GetNews {
	@RootContext
	ActivityNewsList activity;

	@RestService
	LTRestClient ltRestClient;

	@Background
	public void getNews(String pagination) {

		// Starts as "eng", so any language other than the Russian constant also requests English.
		String lang = "eng";

		if (MyApplication.LANG == Constants.LANG_ENG)
			lang = "eng";
		else if (MyApplication.LANG == Constants.LANG_RUS)
			lang = "rus";

		PostNews postObject = new PostNews();
		postObject.setLang(lang);
		postObject.setPagination(pagination);

		try {
			ModelNews ltResult = ltRestClient.getNews(postObject);
			publishNews(ltResult);
		} catch (RestClientException e) {
			newsUIError(e);
		}
	}

	@UiThread
	void newsUIError(Exception e) {
		activity.onNewsGetError(e);
	}

	@UiThread
	public void publishNews(ModelNews modelNews) {
		activity.setNews(modelNews.getData());
	}
}
