/*
 * Holds a 3D model record whose plain fields Jackson fills through their public setters, skipping
 * unknown keys. The title and photo setters unwrap a small JSON string before storing it.
 * setConfig copies the animation counters out of a Config, which is not stored, into int fields
 * that are.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.orm.dsl.Ignore;

import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.virtualconstructor.Config;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Virtual3DModel extends BaseElement<Virtual3DModel> {

    private long size;
    private String version;
    private String url;
    private String photo;
    private String extendedtitle;

    @Ignore
    private Config config;

    private int frames; // общее количество кадров (x) для 3D контрукторов со вращением по 1 оси
    private int frame; // номер текущего кадра (для анимации)
    private int rows; // для 3D контрукторов со вращением по 2 осям (x и y)
    private int row; // номр текущего ряда (у)


    public String getExtendedtitle() {
        return extendedtitle;
    }

    /**
     * Removes every backslash, parses the result as a JSON object and keeps its "text" value, so
     * {\"text\":\"Lamp\"} becomes "Lamp". If parsing fails or the key is absent, the untouched
     * input is stored instead. A null argument throws NullPointerException from replaceAll, which
     * this catch does not handle.
     */
    public void setExtendedtitle(String extendedtitle) {
        try {
            JSONObject jsonObject = new JSONObject(extendedtitle.replaceAll("\\\\",""));
            this.extendedtitle = jsonObject.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
            this.extendedtitle = extendedtitle;

        }

    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Unwraps the value the same way as setExtendedtitle, using the "filepath" key; input that is
     * not JSON, such as a bare path, is stored unchanged.
     */
    public void setPhoto(String photo) {
        try {
            JSONObject jsonObject = new JSONObject(photo.replaceAll("\\\\",""));
            this.photo = jsonObject.getString("filepath");
        } catch (JSONException e) {
            e.printStackTrace();
            this.photo = photo;
        }
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Writes the inherited key field directly instead of delegating to the base setter.
     */
    @Override
    public void setKey(String key) {
        this.key =key;
    }

    /**
     * Copies all four counters from config, overwriting any values set earlier through setFrames,
     * setFrame, setRows or setRow. Only these copies are stored, and config must be non-null.
     */
    public void setConfig(Config config) {
        this.config = config;
        frames = config.getFrames();
        frame = config.getFrame();
        rows = config.getRows();
        row = config.getRow();
    }

    public int getFrames() {
        return frames;
    }

    public int getFrame() {
        return frame;
    }

    public int getRows() {
        return rows;
    }

    public int getRow() {
        return row;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Config getConfig() {
        return config;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
