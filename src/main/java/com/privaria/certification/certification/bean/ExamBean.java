/*
 * Holds one exam record: id, title, time, score, criteria and pass flag, all as strings with plain
 * accessors. It does not extend BaseBean, so it has no code or description. Score and time are
 * stored as text, so any numeric comparison or sort must parse them first, and passFlag is stored
 * as given without any interpretation here.
 */
package com.privaria.certification.certification.bean;

public class ExamBean {
    private String examId;
    private String examTitle;
    private String examTime;
    private String examScore;
    private String examCriteria;
    private String passFlag;
    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getExamScore() {
        return examScore;
    }

    public void setExamScore(String examScore) {
        this.examScore = examScore;
    }

    public String getExamCriteria() {
        return examCriteria;
    }

    public void setExamCriteria(String examCriteria) {
        this.examCriteria = examCriteria;
    }

    public String getPassFlag() {
        return passFlag;
    }

    public void setPassFlag(String passFlag) {
        this.passFlag = passFlag;
    }
}
