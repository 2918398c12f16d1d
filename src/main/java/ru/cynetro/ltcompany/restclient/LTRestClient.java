/*
 * Declares the backend calls: each method POSTs its body as JSON to a path under the root URL and
 * maps the JSON reply to its return type. The annotation sets Jackson as the only converter and
 * HttpBasicAuthenticatorInterceptor as the request interceptor; LTRestClient_ implements the
 * calls. Extending RestClientErrorHandling adds setRestErrorHandler, which decides whether
 * failures are thrown or passed to a handler.
 */
package ru.cynetro.ltcompany.restclient;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import ru.cynetro.ltcompany.restclient.model.MassUpdateInfo;
import ru.cynetro.ltcompany.restclient.model.PostDatabaseMassUpdate;
import ru.cynetro.ltcompany.restclient.model.PostDatabaseUpdate;
import ru.cynetro.ltcompany.restclient.model.UpdateInfo;
import ru.cynetro.ltcompany.restclient.newsOne.ModelOneNews;
import ru.cynetro.ltcompany.restclient.newsOne.PostOneNews;
import ru.cynetro.ltcompany.restclient.virtualreality.Model3DListResponse;
import ru.cynetro.ltcompany.restclient.virtualreality.Post3DList;

@Rest(rootUrl = "https://mobile-backend.example/api",
		converters = {MappingJackson2HttpMessageConverter.class},
		interceptors = {HttpBasicAuthenticatorInterceptor.class})
public interface LTRestClient extends RestClientErrorHandling {

	@Post("/d3d/list")
	Model3DListResponse get3DModelsList(Post3DList body);

	@Post("/news/details")
	ModelOneNews getOneNews(PostOneNews body);

	@Post("/news/list")
	ModelNews getNews(PostNews body);

	@Post("/database/update")
	UpdateInfo getUpdateInfo(PostDatabaseUpdate body);

	@Post("/database/massUpdate")
	MassUpdateInfo getMassUpdate(PostDatabaseMassUpdate body);

	// Lets callers inspect or adjust the underlying RestTemplate, or replace it with
	// setRestTemplate.
	RestTemplate getRestTemplate();

	void setRestTemplate(RestTemplate restTemplate);
}
