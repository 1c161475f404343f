package mobi.calnotro.cleaner.modules.feedback.jsonbean;

/**
 * JSON body of a feedback post: {"feedback": {"email": ..., "content": ...}}.
 */
public class FeedBackInfo {

    public static class Feedback {
        public FeedbackContent feedback;
    }

    public static class FeedbackContent {
        public String email;
        public String content;
    }
}
