/*
 * A progress-dialog task that sends the chosen survey option id and optional free text through
 * PublicService.updateDeviceSource and yields the Boolean it returns. Callers create an anonymous
 * subclass that overrides onSuccess and onException, as SurveyActivity does, then call get().
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

public class SubmitSurveySourceSourceTask extends ProgressDialogTask2<Boolean> {
    PublicService service;
    Integer surveyId;
    String otherText;
    protected SubmitSurveySourceSourceTask(PublicService service, Context context,Integer surveyId, String otherText) {
        super(context);
        this.service = service;
        this.surveyId = surveyId;
        this.otherText = otherText;
    }

    /**
     * Shows the loading dialog before starting the task, and returns this so a caller can build
     * and start the task in one expression.
     */
    public SubmitSurveySourceSourceTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }
    @Override
    public Boolean call() throws IOException, JSONException {
        return service.updateDeviceSource(surveyId, otherText);
    }
}
