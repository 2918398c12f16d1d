/*
 * Top-level JSON reply for the news list, holding a numeric code and the page data; unknown JSON
 * fields are ignored instead of failing the parse.
 */
package ru.cynetro.ltcompany.restclient;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelNews {

    private int code;
    private ModelNewsData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ModelNewsData getData() {
        return data;
    }

    public void setData(ModelNewsData data) {
        this.data = data;
    }

}
