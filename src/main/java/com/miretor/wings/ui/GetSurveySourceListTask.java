/*
 * Fetches survey-source choices as SelectItem values from PublicService.getSurveySourceList. It
 * uses ProgressDialogTask2 and overrides call(), so no account is involved. The public constructor
 * takes the service and the context, and get() shows the loading dialog, runs execute() and
 * returns the task.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetSurveySourceListTask extends ProgressDialogTask2<List<SelectItem>> {

    PublicService publicService;


    public GetSurveySourceListTask(PublicService service, Context context) {
        super(context);
        publicService = service;
    }


    public GetSurveySourceListTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public List<SelectItem> call() throws IOException, JSONException {
        return publicService.getSurveySourceList();
    }


}
