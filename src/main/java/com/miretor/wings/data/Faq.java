/*
 * Plain mutable holder for one question-and-answer entry with a numeric id and a creation date,
 * filled only through setters. id defaults to 0 and the other fields to null.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.Date;

public class Faq implements Serializable {
    private Date createdDate;
    private long id;
    private String answer;
    private String question;

    public Faq() {
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Returns the stored Date instance itself, so a caller that mutates it changes this object's
     * value.
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
