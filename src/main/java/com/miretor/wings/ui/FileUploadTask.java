/*
 * Uploads one file through UserService while a progress dialog is shown, and yields the
 * FileUploadData the service returns.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class FileUploadTask extends ProgressDialogTask2<FileUploadData> {
    private UserService userService;
    private File file;

    public FileUploadTask(Context ctx, UserService service, File _file){
        super(ctx);
        this.file = _file;
        userService = service;
    }


    /**
     * Shows the uploading progress before execute starts the work, and returns this so the caller
     * can keep working with the same task.
     */
    public FileUploadTask upload(){
        showProgressDialog(R.string.uploading);
        execute();
        return this;
    }

    @Override
    public FileUploadData call() throws IOException, JSONException {
        return userService.uploadFile(file);
    }
}
