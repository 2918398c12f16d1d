/*
 * Plain holder for one downloads category, filled through its setters; it keeps no other state and
 * checks nothing.
 */
package ru.cynetro.ltcompany.downloads;

/**
 * Категория раздела загрузок: название, картинка (id drawable) и номер категории.
 */
public class ModelDownloads {

    private String title;

    /**
     * id drawable-ресурса картинки категории
     */
    private int imageRes;

    /**
     * The category number, 0 until setIdCategory is called.
     */
    private int idCategory;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(int idCategory) {
        this.idCategory = idCategory;
    }
}
