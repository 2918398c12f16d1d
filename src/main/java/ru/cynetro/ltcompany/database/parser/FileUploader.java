/*
 * Element carrying a topic and a file path, both bound from JSON through their setter names and
 * left null when absent.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploader extends BaseElement<FileUploader> {

    private String topic;
    private String filePath;

    public String getTopic() {
        return topic;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
