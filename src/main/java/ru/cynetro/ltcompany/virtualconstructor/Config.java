/*
 * Jackson fills these four ints through the setters when it reads the config object. Keys the JSON
 * lacks leave a field at 0, and keys the class does not know are skipped because of ignoreUnknown.
 * Nothing here checks or bounds a value, so a negative or oversized frame passes through exactly
 * as read.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Frame layout of a 3D model's pictures: the "config" object of each /d3d/list model.
 * Virtual3DModel copies the four values into its own columns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Config {

    private int frames; // количество кадров (x) при вращении по одной оси
    private int frame; // номер текущего кадра
    private int rows; // количество рядов (y) при вращении по двум осям
    private int row; // номер текущего ряда

    public int getFrames() {
        return frames;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
