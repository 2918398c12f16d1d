/*
 * Spring RestTemplate interceptor that adds nothing and hands each outgoing request to the rest of
 * the chain unchanged.
 */
package ru.cynetro.ltcompany.restclient;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Interceptor of every LTRestClient call, made with no arguments by LTRestClient_. The app holds no
 * basic-auth user or password, so the request goes on unchanged, without an Authorization header.
 */
public class HttpBasicAuthenticatorInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        // execute passes the request to the next interceptor or to the HTTP client and returns
        // that response. An IOException goes to the caller.
        return execution.execute(request, body);
    }
}
