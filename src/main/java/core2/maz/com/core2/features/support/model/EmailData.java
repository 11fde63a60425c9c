package core2.maz.com.core2.features.support.model;

/**
 * Content of a help e-mail: subject, the user's message and up to two question/answer pairs from
 * the form. An empty label means the pair is not used.
 */
public class EmailData {
    private String subject;
    private String message;
    private String label1;
    private String answer1;
    private String label2;
    private String answer2;

    /**
     * Either label may be empty to leave its pair out; an answer is printed only when its label is
     * set.
     */
    public EmailData(String subject, String message, String label1, String answer1, String label2, String answer2) {
        this.subject = subject;
        this.message = message;
        this.label1 = label1;
        this.answer1 = answer1;
        this.label2 = label2;
        this.answer2 = answer2;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getLabel1() {
        return label1;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getAnswer2() {
        return answer2;
    }
}
