/*
 * Implements LTRestClient on a Spring RestTemplate. Each call wraps its body in an HttpEntity,
 * POSTs it to the root URL plus the endpoint path, and returns the decoded reply body. Spring
 * failures extending NestedRuntimeException are rethrown unless an error handler has been set.
 * With a handler set, the handler is notified and the method returns null.
 */
package ru.cynetro.ltcompany.restclient;

import android.content.Context;

import java.util.ArrayList;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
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

public final class LTRestClient_
  implements LTRestClient
{
  /**
   * Each instance owns its own template, and the tasks build a new client in every init_. A rebind
   * therefore starts from a fresh template, and earlier changes do not carry over.
   */
  private RestTemplate restTemplate = new RestTemplate();
  private String rootUrl;
  /**
   * Null until setRestErrorHandler is called; while it is null, every failure propagates to the
   * caller.
   */
  private RestErrorHandler restErrorHandler;

  public LTRestClient_(Context context) {
    rootUrl = "https://mobile-backend.example/api";
    // Clearing first drops the template's default converters, so request and reply bodies go only
    // through the Jackson JSON converter.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    // A new list is installed before adding, so after construction the template holds exactly this
    // one interceptor.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    restTemplate.getInterceptors().add(new HttpBasicAuthenticatorInterceptor());
  }

  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  public void setRestTemplate(RestTemplate restTemplate) {
    // Replaces the template outright, so the constructor's converter and interceptor apply only if
    // the new template has them too.
    this.restTemplate = restTemplate;
  }

  public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
    this.restErrorHandler = restErrorHandler;
  }

  public Model3DListResponse get3DModelsList(Post3DList body) {
    Model3DListResponse result_ = null;
    try {
      HttpEntity<Post3DList> request_ = new HttpEntity<Post3DList>(body);
      // exchange returns a ResponseEntity; getBody yields the decoded JSON object.
      result_ = restTemplate.exchange(rootUrl.concat("/d3d/list"), HttpMethod.POST, request_, Model3DListResponse.class).getBody();
    } catch (NestedRuntimeException e) {
      // Once the handler is notified, the exception is swallowed and result_ stays null, so the
      // caller receives null instead of an exception.
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result_;
  }

  public ModelOneNews getOneNews(PostOneNews body) {
    ModelOneNews result_ = null;
    try {
      HttpEntity<PostOneNews> request_ = new HttpEntity<PostOneNews>(body);
      result_ = restTemplate.exchange(rootUrl.concat("/news/details"), HttpMethod.POST, request_, ModelOneNews.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result_;
  }

  public ModelNews getNews(PostNews body) {
    ModelNews result_ = null;
    try {
      HttpEntity<PostNews> request_ = new HttpEntity<PostNews>(body);
      result_ = restTemplate.exchange(rootUrl.concat("/news/list"), HttpMethod.POST, request_, ModelNews.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result_;
  }

  public UpdateInfo getUpdateInfo(PostDatabaseUpdate body) {
    UpdateInfo result_ = null;
    try {
      HttpEntity<PostDatabaseUpdate> request_ = new HttpEntity<PostDatabaseUpdate>(body);
      result_ = restTemplate.exchange(rootUrl.concat("/database/update"), HttpMethod.POST, request_, UpdateInfo.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result_;
  }

  public MassUpdateInfo getMassUpdate(PostDatabaseMassUpdate body) {
    MassUpdateInfo result_ = null;
    try {
      HttpEntity<PostDatabaseMassUpdate> request_ = new HttpEntity<PostDatabaseMassUpdate>(body);
      result_ = restTemplate.exchange(rootUrl.concat("/database/massUpdate"), HttpMethod.POST, request_, MassUpdateInfo.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result_;
  }

}
