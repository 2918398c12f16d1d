/*
 * REST error handler whose callback does nothing. Once it is set on the client, a failed call
 * simply returns null.
 */
package ru.cynetro.ltcompany.restclient;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class MyErrorHandler implements RestErrorHandler {

    // ошибки REST-запросов игнорируются
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
    }
}
