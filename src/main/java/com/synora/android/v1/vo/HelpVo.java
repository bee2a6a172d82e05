package com.synora.android.v1.vo;

/**
 * A vo that contains help info
 */
public class HelpVo {
    /**
     * Neither field has a setter here, so both stay null unless filled from outside the class.
     */
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
