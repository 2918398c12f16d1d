/*
 * Response of the 3D model list request: a status code and data, which may be null.
 */
package ru.cynetro.ltcompany.restclient.virtualreality;

public class Model3DListResponse {

    private int code;
    private Model3DListData data;

    public int getCode() {
        return code;
    }

    public Model3DListData getData() {
        return data;
    }
}
