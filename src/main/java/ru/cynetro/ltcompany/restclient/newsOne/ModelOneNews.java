/*
 * Response for one news item: a status code and the news data, bound through the setters; unknown
 * JSON fields are ignored.
 */
package ru.cynetro.ltcompany.restclient.newsOne;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelOneNews {

    private int code;
    private ModelOneNewsList data;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ModelOneNewsList getData() {
        return data;
    }

    public void setData(ModelOneNewsList data) {
        this.data = data;
    }
}
