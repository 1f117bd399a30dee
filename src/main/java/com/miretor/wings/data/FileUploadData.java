/*
 * Describes one uploaded file as returned by the server: name, storage key, content type, numeric
 * id and URL. It is parsed by the JSON constructor or filled directly through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FileUploadData implements Serializable {
    private String fileName;
    private String fileKey;
    private String contentType;
    private Long id;
    private String fileUrl;

    public FileUploadData() {
    }

    /**
     * Uses only opt* lookups, so nothing throws. A missing string becomes an empty string and a
     * missing id becomes 0 rather than null.
     */
    public FileUploadData(JSONObject jsonObject) {

        contentType = jsonObject.optString("content_type");

        // The JSON key name fills fileName, and key fills fileKey.
        fileName = jsonObject.optString("name");

        fileKey = jsonObject.optString("key");

        id = jsonObject.optLong("id", 0);
        fileUrl = jsonObject.optString("url");

    }


    public String getContentType() {
        return contentType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Long getId() {
        return id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
